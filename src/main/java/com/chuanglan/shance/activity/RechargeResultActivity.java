/*
 * Shows the result of a completed recharge using the extras it was started with. It fills in the
 * amount and time from the serialized PayResultBean, the usable count passed as number, and the
 * stored account phone number passed through blurPhone. onCreate finds the views, fills them once
 * from the intent and sets up the back button; nothing is updated after that.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.PayResultBean;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;

/**
 * 充值成功的界面
 **/
public class RechargeResultActivity extends BaseActivity {
    private RelativeLayout relativeLayoutBack;
    private TextView transactionAccountTv;
    private TextView transactionMoneyTv;
    private TextView transactionTypeTv;
    private TextView transactionTimeTv;
    private TextView transactionSmsTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        initViews();
        setData();
        setListener();

    }

    private void initViews(){
        relativeLayoutBack = findViewById(R.id.cl_recharge_result_return_root);
        transactionAccountTv = findViewById(R.id.cl_recharge_result_account_number);
        transactionMoneyTv = findViewById(R.id.cl_recharge_result_money);
        transactionSmsTv = findViewById(R.id.cl_recharge_result_sms_number);
        transactionTypeTv = findViewById(R.id.cl_recharge_result_ali_pay);
        transactionTimeTv = findViewById(R.id.cl_recharge_result_time);
    }

    private void setData(){
        Bundle bundle = getIntent().getExtras();
        // The starting intent is expected to carry a serializable extra named payResultBean, which
        // is cast straight to PayResultBean.
        PayResultBean payResultBean = (PayResultBean) bundle.getSerializable("payResultBean");
        // Bundle.getInt returns 0 when the number extra is missing, so the count then shows 0.
        int number = bundle.getInt("number");

        //充值金额
        transactionMoneyTv.setText(payResultBean.getTotal_amount());
        //可用次数
        transactionSmsTv.setText(number + "");
        //交易时间
        transactionTimeTv.setText(payResultBean.getTimestamp());
        //充值帐户
        String phoneNumber = SPTool.getString(getApplicationContext(), "account_phone_number", "");
        // If no phone number is stored, the account field keeps the text the layout gives it.
        if (StringUtils.isNotEmpty(phoneNumber)) {
            transactionAccountTv.setText(UserInfoUtils.blurPhone(phoneNumber));
        }

    }

    private void setListener(){
        relativeLayoutBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeActivity();
            }
        });
    }
}
