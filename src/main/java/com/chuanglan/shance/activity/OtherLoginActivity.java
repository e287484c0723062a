package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chuanglan.shance.R;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.StringUtils;

/**
 * 手机号登录页：一键登录不可用时的入口。输入 11 位手机号后进入验证码登录页
 */
public class OtherLoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login);
        initViews();
        setListener();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.cl_other_login_phone);
        nextBtn = findViewById(R.id.cl_other_login_next);
    }

    private void setListener() {
        nextBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    AbScreenUtils.showToast(getApplicationContext(), "请输入手机号");
                } else if (!phone.matches("^\\d{11}$")) {
                    AbScreenUtils.showToast(getApplicationContext(), "手机号格式不对");
                } else {
                    // 验证码登录页用 "phone" 显示号码、请求验证码并登录
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    openActivity(LoginVerificationActivity.class, bundle);
                }
            }
        });
    }
}
