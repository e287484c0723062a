/*
 * Shows three tappable rows: one closes the screen, one opens an online chat session through the
 * Udesk SDK for the stored account number, and one shows a confirmation dialog before handing a
 * phone number to the system dialer. onCreate must look the rows up in initViews before
 * setListener attaches their handlers, because setListener reads the fields that initViews fills.
 */
package com.chuanglan.shance.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.chuanglan.shance.R;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线客服
 */
public class CustomerServiceActivity extends BaseActivity {

    /**
     * Back, online chat and hotline rows; they stay null until initViews runs.
     */
    private RelativeLayout customerBack,onLineCustomer,hotLineCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initViews();
        setListener();
    }

    private void initViews() {
        customerBack = findViewById(R.id.cl_customer_return_root);
        onLineCustomer = findViewById(R.id.cl_online_customer);
        hotLineCustomer = findViewById(R.id.cl_online_call);
    }

    private void setListener() {
        customerBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                closeActivity();
            }
        });

        // The account number is read at tap time rather than in onCreate, so a login that changed
        // it after the screen opened is still picked up.
        onLineCustomer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Falls back to an empty string when no account number is stored; chat is then
                // entered with that empty value.
                String accountNo = SPTool.getString(getApplicationContext(), "accountNo","");
                Map<String, String> info = new HashMap<>();
                // 设置自定义字段名
                info.put("sdk_token", accountNo);
                // 创建配置建造器
                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                // 设置用户参数
                builder.setDefualtUserInfo(info);
                // The same account number goes both into the sdk_token user field and in as the
                // chat identifier, so the two always match.
                UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), accountNo);
            }
        });

        hotLineCustomer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                CustomDialog customDialog = new CustomDialog(CustomerServiceActivity.this).builder().setTitle("400-1234-567");
                customDialog.setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //用intent启动拨打电话
                        Intent intent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:400-1234-567"));
                        startActivity(intent);
                        // The dialog is dismissed only after the dialer intent is started; cancel
                        // just dismisses it.
                        customDialog.dismiss();
                    }
                });

                customDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });

                customDialog.show();
            }
        });
    }
}
