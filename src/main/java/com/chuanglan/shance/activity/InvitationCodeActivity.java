/*
 * Lets the user submit an invitation code or skip to MainActivity. Submitting trims the input,
 * gathers the stored account number, token and phone plus the current time, and signs them with a
 * key derived from the app's package signature. The signed request is sent asynchronously. On
 * retCode 0 the code is saved to preferences and the screen closes, and otherwise the server
 * message or a generic error is shown as a toast. Opening the screen also writes a "1" flag to
 * preferences under the stored account number.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.MainActivity;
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
 * @description: 闪测邀请码界面
 */
public class InvitationCodeActivity extends BaseActivity {

    private RelativeLayout backLayout;  //返回键
    private EditText codeEdit;
    private Button commitBtn;
    private TextView skipTv;
    private View loadingLayout;
    /**
     * One request helper per activity, reused for every submit.
     */
    private RequestExample example = new RequestExample();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        initViews();
        setListener();
    }

    private void initViews() {
        backLayout = findViewById(R.id.cl_code_return_root);
        codeEdit = findViewById(R.id.cl_invitation_code);
        commitBtn = findViewById(R.id.cl_code_commit);
        skipTv = findViewById(R.id.cl_code_skip);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);
        // The loading view stays hidden until a submit starts.
        loadingLayout.setVisibility(View.GONE);

        // The stored account number becomes the preference key; if none is stored, the key is the
        // literal "userid".
        String userid = SPTool.getString(getApplicationContext(), "accountNo", "userid");
        SPTool.putString(getApplicationContext(), userid, "1");

    }

    private void setListener() {
        backLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        skipTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // MainActivity is opened before this screen closes, so skipping continues into the
                // app.
                openActivity(MainActivity.class);
                closeActivity();
            }
        });
        commitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                commitInviteCode();
            }
        });
    }

    private void commitInviteCode() {
        // Trimming makes a whitespace-only entry count as empty.
        String inviteCode = codeEdit.getText().toString().trim();
        if (StringUtils.isNotEmpty(inviteCode)) {
            loadingLayout.setVisibility(View.VISIBLE);

            // The same millisecond timestamp goes into the signed map and the request, so both
            // must use this one value.
            String time = System.currentTimeMillis() + "";
            String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
            String token = SPTool.getString(getApplicationContext(), "token", "");
            String phone = SPTool.getString(getApplicationContext(), "account_phone_number", "");
            // The map must hold exactly the values passed to setInviteCode below; a parameter
            // added to one but not the other would make the signature differ from the request.
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("accountNo", accountNo);
            paramMap.put("inviteCode", inviteCode);
            paramMap.put("phone", phone);
            paramMap.put("time", time);
            paramMap.put("token", token);
            // The signing key is the MD5 of the lowercased package signature, and getSign combines
            // it with the map.
            String superSign = SignUtils.getPackageSign(getApplicationContext()).toLowerCase();
            String md5Sign = SignUtils.md5(superSign);
            String sign = SignUtils.getSign(paramMap, md5Sign);

            // The reply arrives later through FlashTestCallBack, so the loading view stays until
            // onSuccess or onFailure hides it.
            example.setInviteCode(accountNo, token, inviteCode, phone, time, sign)
                    .enqueue(new FlashTestCallBack<ResponseBody>(this) {

                        @Override
                        public void onSuccess(Call<ResponseBody> call, String responseBody) {
                            try {
                                loadingLayout.setVisibility(View.GONE);
                                JSONObject json = new JSONObject(responseBody);
                                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "commitInviteCode===json=" + json.toString());
                                // optInt returns 0 when retCode is missing, so such a reply goes
                                // down the success branch.
                                int code = json.optInt("retCode");
                                String message = json.optString("retMsg");
                                if (code == 0) {
                                    AbScreenUtils.showToast(getApplicationContext(),"提交成功");
                                    // The accepted code is kept in preferences under "inviteCode".
                                    SPTool.putString(getApplicationContext(), "inviteCode", inviteCode);
                                    closeActivity();
                                } else {
                                    AbScreenUtils.showToast(getApplicationContext(), message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingLayout.setVisibility(View.GONE);
                                // A body that is not valid JSON ends here with the generic
                                // exception message.
                                AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===e=" + e);
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Transport failures only toast and hide the loading view, so the user
                            // can retry with the same input.
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===onFailure()call=" + t.toString());
                            AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });


        } else {
            // Nothing is sent for an empty code.
            AbScreenUtils.showToast(getApplicationContext(),"邀请码为空");
        }

    }

}
