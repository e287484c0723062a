/*
 * Shows the full text of one message received in the launching Intent as a HistoryDataBean under
 * "data", next to the account phone number masked by UserInfoUtils.blurPhone; the back row closes
 * the screen.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.HistoryDataBean;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.UserInfoUtils;

/**
 * 描述: 短信详情
 */

public class ShowAllActivity extends BaseActivity {

    private RelativeLayout back;

    private TextView showAllSms;

    private TextView accountNumber;

    private HistoryDataBean historyDataBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all);
        initViews();
        setData();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  closeActivity();
            }
        });
    }

    private void setData() {
        // Requires the caller to put a HistoryDataBean under "data"; the phone comes from
        // "account_phone_number", written at login, with an empty default.
        historyDataBean = (HistoryDataBean) getIntent().getSerializableExtra("data");
        showAllSms.setText(historyDataBean.getMsgContent());
        String phoneNumber = SPTool.getString(getApplicationContext(), "account_phone_number","");
        accountNumber.setText(UserInfoUtils.blurPhone(phoneNumber));
    }

    /**
     * Runs before setData and setListener, which use these fields.
     */
    private void initViews() {
        back = findViewById(R.id.cl_show_all_return_root);
        showAllSms = findViewById(R.id.cl_show_all_sms);
        accountNumber = findViewById(R.id.cl_account_phone);
    }

}
