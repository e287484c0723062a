package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.chuanglan.shance.R;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 意见反馈：建议必填，联系方式选填
 */
public class FeedbackActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private EditText suggestEdit;
    private EditText contactEdit;
    private Button submitBtn;
    private RequestExample example = new RequestExample();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        setListener();
    }

    private void initViews() {
        backLayout = findViewById(R.id.cl_feedback_return_root);
        suggestEdit = findViewById(R.id.cl_feedback_suggest);
        contactEdit = findViewById(R.id.cl_feedback_contact);
        submitBtn = findViewById(R.id.cl_feedback_submit);
    }

    private void setListener() {
        backLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeActivity();
            }
        });
        submitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String suggest = suggestEdit.getText().toString().trim();
                if (StringUtils.isEmpty(suggest)) {
                    AbScreenUtils.showToast(getApplicationContext(), "请输入您的建议");
                } else {
                    submitFeedback(suggest, contactEdit.getText().toString().trim());
                }
            }
        });
    }

    private void submitFeedback(String suggest, String contact) {
        String time = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        // 签名覆盖这五个字段，值须与 feedbackSubmit 发送的一致
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("suggest", suggest);
        map.put("contact", contact);
        map.put("time", time);
        map.put("token", token);
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        submitBtn.setEnabled(false);
        example.feedbackSubmit(accountNo, suggest, contact, time, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                submitBtn.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "submitFeedback===json=" + json.toString());
                    if (json.optInt("retCode") == 0) {
                        AbScreenUtils.showToast(getApplicationContext(), "提交成功，感谢您的反馈");
                        closeActivity();
                    } else {
                        AbScreenUtils.showToast(getApplicationContext(), json.optString("retMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    LogUtils.d("ExceptionFlashTestTask", "submitFeedback() e=" + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                submitBtn.setEnabled(true);
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "submitFeedback===onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
            }
        });
    }
}
