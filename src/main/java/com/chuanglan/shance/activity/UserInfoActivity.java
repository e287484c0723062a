/*
 * Shows the signed-in user's profile and lets the user edit the nickname, email and company
 * through input dialogs. Values come from local preferences through SPTool and UserInfoUtils:
 * onCreate fills every field once through setData, and onResume re-reads the real-name status and
 * invite code each time the screen comes back to the foreground, so changes made in the
 * authentication or invite-code screens appear. Each confirmed dialog calls updateUserInfo with
 * key "1", "2" or "3". That method checks the text, sends a signed request through RequestExample
 * and, when retCode is zero, writes the new value into the matching label.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.InputDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class UserInfoActivity extends BaseActivity {

    /**
     * Request helper created once per activity instance and reused by every updateUserInfo call.
     */
    private RequestExample example;

    private RelativeLayout back;
    private RelativeLayout nackNameRoot,mailBoxRoot, companyRoot;
    private RelativeLayout identityAuthenticationRoot;
    private RelativeLayout inviteCodeRoot;
    private TextView nackNameTv, phoneNumberTv, mailBoxTv, companyNameTv;
    private TextView identityAuthenticationTv;
    private TextView inviteCodeTv;
    private ImageView inviteCodeImage;

    /**
     * Built in the constructor, so example is already set before any lifecycle callback or click
     * handler can use it.
     */
    public UserInfoActivity(){
        example = new RequestExample();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Views must be bound before setData and setListener run, because both use the fields that
        // initViews assigns; any other order would dereference null views.
        initViews();
        setData();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume because the authentication screen opened from this activity
        // may change this preference. Only the exact stored value "1" shows the verified label;
        // anything else, including the empty default, shows unverified.
        String identityAuthenticationStatus = SPTool.getString(getApplicationContext(), "identityAuthenticationStatus", "");
        if (StringUtils.isNotEmpty(identityAuthenticationStatus) && "1".equals(identityAuthenticationStatus))
            identityAuthenticationTv.setText("已实名");
        else
            identityAuthenticationTv.setText("未实名");

        String inviteCode = SPTool.getString(getApplicationContext(), "inviteCode", "");
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onResume===inviteCode=" + inviteCode);
        // A stored invite code is shown and locks the row: the status image is hidden and the row
        // disabled, so the invite-code screen cannot be opened again. With no code the row stays
        // clickable and the text is set to the empty string.
        if (StringUtils.isNotEmpty(inviteCode)){
            inviteCodeTv.setText(inviteCode);
            inviteCodeImage.setVisibility(View.GONE);
            inviteCodeRoot.setEnabled(false);
        } else {
            inviteCodeTv.setText(inviteCode);
            inviteCodeImage.setVisibility(View.VISIBLE);
            inviteCodeRoot.setEnabled(true);
        }
    }

    /**
     * Looks up each view in activity_user_info; every id must exist in that layout, or
     * findViewById returns null and later calls on the field fail.
     */
    private void initViews() {
        back = findViewById(R.id.cl_user_info_return_root);
        nackNameRoot = findViewById(R.id.cl_rl_nickname);
        nackNameTv = findViewById(R.id.cl_tv_nickname_number);
        phoneNumberTv = findViewById(R.id.cl_tv_number);
        mailBoxTv = findViewById(R.id.cl_tv_mailbox_path);
        mailBoxRoot = findViewById(R.id.cl_rl_mailbox);
        companyRoot = findViewById(R.id.cl_rl_company);
        companyNameTv = findViewById(R.id.cl_tv_company_name);
        identityAuthenticationRoot = findViewById(R.id.cl_rl_id_auth);
        identityAuthenticationTv = findViewById(R.id.cl_tv_id_auth_status);

        inviteCodeRoot = findViewById(R.id.cl_rl_invite_code);
        inviteCodeTv = findViewById(R.id.cl_tv_invite_code_status);
        inviteCodeImage = findViewById(R.id.cl_invite_code_status);
    }

    private void setListener() {
        // The three editable rows follow one pattern. Each click builds a fresh InputDialog; its
        // confirm button passes the typed result and the row's key to updateUserInfo and then
        // dismisses, and its cancel button only dismisses.
        nackNameRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InputDialog nakeNameInputDialog = new InputDialog(UserInfoActivity.this).builder()
                        .setTitle("设置昵称")
                        .setEditText("请输入你的昵称");
                nakeNameInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key "1" selects the nickname; the dialog closes even when updateUserInfo
                        // rejects the input, because dismiss runs after the call either way.
                        updateUserInfo("1", nakeNameInputDialog.getResult());
                        nakeNameInputDialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nakeNameInputDialog.dismiss();
                    }
                });
                nakeNameInputDialog.show();
            }
        });

        mailBoxRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InputDialog mailBoxInputDialog = new InputDialog(UserInfoActivity.this).builder()
                        .setTitle("设置邮箱")
                        .setEditText("请输入你的邮箱");
                mailBoxInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key "2" is the only key that also goes through the email format check in
                        // updateUserInfo.
                        updateUserInfo("2", mailBoxInputDialog.getResult());
                        mailBoxInputDialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mailBoxInputDialog.dismiss();
                    }
                });
                mailBoxInputDialog.show();
            }
        });

        companyRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InputDialog companyInputDialog = new InputDialog(UserInfoActivity.this).builder()
                        .setTitle("设置公司")
                        .setEditText("请输入你的公司");
                companyInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key "3" reaches the final else branch of the success handler, which
                        // updates the company label.
                        updateUserInfo("3", companyInputDialog.getResult());
                        companyInputDialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companyInputDialog.dismiss();
                    }
                });
                companyInputDialog.show();
            }
        });

        back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeActivity();
            }
        });

        identityAuthenticationRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the user returns from this screen, onResume refreshes the real-name label.
                openActivity(AuthenticationActivity.class);
            }
        });

        inviteCodeRoot.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reachable only while no invite code is stored, because setData and onResume
                // disable this row once one exists.
                openActivity(InvitationCodeSecondActivity.class);
            }
        });
    }

    private void setData() {
        // Nickname, company and email come from the cached user info bean. The phone number is
        // read separately from preferences and passed through blurPhone before display; with no
        // stored number, the layout's own text stays.
        UserInfoBean userInfoBean = UserInfoUtils.getUserInfo(getApplicationContext());
        nackNameTv.setText(userInfoBean.getNickName());
        String account_phone_number = SPTool.getString(getApplicationContext(), "account_phone_number", "");
        if (StringUtils.isNotEmpty(account_phone_number))
            phoneNumberTv.setText(UserInfoUtils.blurPhone(account_phone_number));
        companyNameTv.setText(userInfoBean.getCompany());
        mailBoxTv.setText(userInfoBean.getEmail());

        // Same status and invite-code rules as onResume; both run on first launch, since onResume
        // follows onCreate.
        String identityAuthenticationStatus = SPTool.getString(getApplicationContext(), "identityAuthenticationStatus", "");
        if (StringUtils.isNotEmpty(identityAuthenticationStatus) && "1".equals(identityAuthenticationStatus))
            identityAuthenticationTv.setText("已实名");
        else
            identityAuthenticationTv.setText("未实名");

        String inviteCode = SPTool.getString(getApplicationContext(), "inviteCode", "");
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "setData===inviteCode="+inviteCode);
        if (StringUtils.isNotEmpty(inviteCode)){
            inviteCodeTv.setText(inviteCode);
            inviteCodeImage.setVisibility(View.GONE);
            inviteCodeRoot.setEnabled(false);
        } else {
            inviteCodeTv.setText(inviteCode);
            inviteCodeImage.setVisibility(View.VISIBLE);
            inviteCodeRoot.setEnabled(true);
        }
    }

    /**
     * 修改用户信息：key 为 1 昵称、2 邮箱、3 公司；签名参数中的 value 使用 md5
     */
    private void updateUserInfo(String key, String value){
        // Input that StringUtils.isEmpty rejects stops here with a toast, before any preference
        // read or network call.
        if (StringUtils.isEmpty(value)) {
            AbScreenUtils.showToast(getApplicationContext(), "修改内容不能为空");
            return;
        }
        if ("2".equals(key)) {
            // Only the email key is format-checked, and the check uses trimmed text; the untrimmed
            // value is still the one sent and displayed.
            if (!UserInfoUtils.isEmail(value.trim())) {
                AbScreenUtils.showToast(getApplicationContext(), "邮箱格式不正确");
                return;
            }
        }
        // Current time in milliseconds turned into a decimal string. The same string goes into the
        // signed map and the request, so both carry an identical value.
        String time = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");

        // The map serves only to compute the signature. It holds the fields sent to the server,
        // except that value is replaced by its md5 hash, and sign itself is absent.
        Map<String, Object> params = new HashMap<>();
        params.put("accountNo", accountNo);
        params.put("key", key);
        params.put("value",SignUtils.md5(value));
        params.put("time", time);
        params.put("token", token);
        // The signing key is the app's package signature, lower-cased and then md5-hashed;
        // SignUtils.getSign combines it with the parameter map.
        String sign = SignUtils.getSign(params, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));

        // The plain value, not its hash, is passed as the request argument alongside the computed
        // sign.
        example.updateUserInfoData(accountNo, key,value, time, sign, token)
                .enqueue(new FlashTestCallBack<ResponseBody>(this) {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, String result) {
                        try{
                            JSONObject json = new JSONObject(result);
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserInfo===json=" + json.toString());
                            // optInt returns 0 when retCode is missing, so a response without that
                            // field takes the success branch.
                            int retCode = json.optInt("retCode");
                            String retMsg = json.optString("retMsg");
                            if (retCode == 0) {
                                // key is captured from the enclosing call, so the label that
                                // changes matches the dialog that sent the request; any key other
                                // than "1" or "2" updates the company label.
                                if("1".equals(key))
                                    nackNameTv.setText(value);
                                else if("2".equals(key))
                                    mailBoxTv.setText(value);
                                else
                                    companyNameTv.setText(value);
                            } else {
                                // A nonzero code shows the server's retMsg as a toast and leaves
                                // the labels unchanged.
                                AbScreenUtils.showToast(UserInfoActivity.this.getApplicationContext(), retMsg);
                            }
                        }catch (Exception e){
                            // A response that is not valid JSON is only logged; the user sees no
                            // message.
                            e.printStackTrace();
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===e=" + e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===onFailure()call=" + t.toString());
                        // Transport failures show a generic network-error toast asking the user to
                        // retry.
                        AbScreenUtils.showToast(UserInfoActivity.this.getApplicationContext(), "网络异常，请重试");
                    }
                });
    }
}
