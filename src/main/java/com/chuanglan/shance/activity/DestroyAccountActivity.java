/*
 * Lets a signed-in user delete their account and then sends them back through login. The screen
 * shows a masked form of the stored phone number, and the destroy button sends a signed request.
 * On success it clears the stored account number and opens the one-key login authorization page. A
 * token from that page then passes through dataProcessing, getPhone and loginShanCe, each a
 * network call whose callback starts the next, and ends in startResultActivity. A failure at any
 * step falls back to OtherLoginActivity or closes the screen, and loadingView covers the screen
 * while the destroy request is pending.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.MainActivity;
import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.ActivityCollector;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AESUtils;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.ConfigUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class DestroyAccountActivity extends BaseActivity{

    private RelativeLayout back;
    private Button btnDestroy;
    private TextView tvAccountInfo;
    /**
     * One request helper is shared by the destroy, phone lookup and login calls.
     */
    private RequestExample example = new RequestExample();
    /**
     * Loading overlay: shown in requestExitLogin and hidden on every failure path, in the
     * authorization callbacks and in onDestroy.
     */
    private RelativeLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account);
        back = findViewById(R.id.cl_setting_return_root);
        btnDestroy = findViewById(R.id.btnDestroy);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        loadingView = findViewById(R.id.cl_shance_my_dialog_layout);

        tvAccountInfo.setText(getAccountInfo());
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        btnDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestExitLogin();
            }
        });
    }

    private String getAccountInfo() {
        String phoneNumber = SPTool.getString(getApplicationContext(), "account_phone_number", "");
        // A stored number is masked by UserInfoUtils.blurPhone before display; with none stored
        // the label reads as unknown.
        if (StringUtils.isNotEmpty(phoneNumber)){
            phoneNumber = "当前账号：" + UserInfoUtils.blurPhone(phoneNumber);
        }else {
            phoneNumber = "当前账号：" + "未知";
        }

        return phoneNumber;
    }

    private void requestExitLogin() {
        loadingView.setVisibility(View.VISIBLE);
        // The time is the current epoch in milliseconds as a decimal string, and the same string
        // is both signed and sent.
        final String time = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo","");
        String token = SPTool.getString(getApplicationContext(), "token","");

        Map<String, Object> smap = new HashMap<>();
        smap.put("accountNo", accountNo);
        smap.put("time", time);
        smap.put("token", token);
        // The signing key is the MD5 of the lowercased package signature; loginShanCe derives its
        // key the same way.
        String signKey = SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase());
        // The signature covers exactly accountNo, time and token, which are also the values passed
        // with it in the request.
        String sign = SignUtils.getSign(smap, signKey);

        example.getDestroyAccountInfo(accountNo, token, time, sign)
                .enqueue(new FlashTestCallBack<ResponseBody>(DestroyAccountActivity.this) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion===json=" + json.toString());
                            // A retCode of 0 means the account was destroyed; any other code shows
                            // retMsg and clears the overlay.
                            int code = json.optInt("retCode");
                            String message = json.optString("retMsg");

                            if (code == 0) { //销毁成功
                                // The overlay is left visible on success, so it is the
                                // authorization callbacks in againLogin that hide it.
                                SPTool.putString(getApplicationContext(), "accountNo", "");
                                MobclickAgent.onProfileSignOff();
                                againLogin();
                            } else {
                                loadingView.setVisibility(View.GONE);
                                AbScreenUtils.showToast(getApplicationContext(), message);
                            }

                        } catch (Exception e) {
                            // A body that cannot be parsed hides the overlay and shows the generic
                            // exception text.
                            e.printStackTrace();
                            loadingView.setVisibility(View.GONE);
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion===e=" + e);
                            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);

                        loadingView.setVisibility(View.GONE);
                        AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion()====onFailure()call=" + t.toString());
                    }
                });
    }


    // 注销后重新拉起一键登录授权页
    private void againLogin() {
        // The theme config is applied before openLoginAuth, so the page opens with this styling.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()));
        // The first listener reports whether the authorization page could be opened; the second
        // reports what the user then did on that page.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (loadingView!=null){
                    loadingView.setVisibility(View.GONE);
                }
                // If the page fails to open, OtherLoginActivity is offered instead.
                if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "拉起授权页失败： _code==" + code + "   _result==" + result);
                    openActivity(OtherLoginActivity.class);
                }

                // MainActivity is reached through a weak reference that may be unset or already
                // cleared, so both are checked before finishing it.
                if (MainActivity.weakReference!=null && MainActivity.weakReference.get()!=null){
                    MainActivity.weakReference.get().finish();
                }

                // Whether or not the page opened, every collected activity and this one are
                // finished, which leaves the authorization page or OtherLoginActivity in front.
                ActivityCollector.finishAll();
                closeActivity();
            }

        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (loadingView!=null){
                    loadingView.setVisibility(View.GONE);
                }
                // A back press only hides the SDK loading and returns without closing this
                // activity.
                if (ConfigConstants.ONE_KEY_LOGIN_BACK == code) {
                    //表示点击授权页返回
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "用户点击授权页返回： _code==" + code + "   _result==" + result);
                    return;
                }
                if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "用户点击登录获取token成功： _code==" + code);
                    // On success, result is a JSON string whose token field starts the phone
                    // lookup.
                    dataProcessing(result);
                } else {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    AbScreenUtils.showToast(getApplicationContext(), result);
                    openActivity(OtherLoginActivity.class);
                }

                // This activity closes right after the asynchronous lookup is queued, so the later
                // callbacks run while it is already finishing.
                closeActivity();
            }
        });
    }

    private void dataProcessing(String result) {
        try {
            // A result that is not valid JSON throws here and falls back to OtherLoginActivity.
            String token = new JSONObject(result).optString("token");
            Map<String, Object> smap = new HashMap<>();
            smap.put("token", token);
            smap.put("appId", "YOUR_APP_ID");
            // This signature covers token and appId and is made with the app key, not with the
            // package-signature key used for the account requests.
            String sign = SignUtils.getSign(smap, "YOUR_APP_KEY");
            getPhone("YOUR_APP_ID", token, sign);
        } catch (Exception e) {
            e.printStackTrace();
            openActivity(OtherLoginActivity.class);
        }
    }
    /**
     * 获取手机号码
     */
    private void getPhone(String appId, String token, final String sign) {
        example.getOneKeyLoginMobile(appId, token, sign).enqueue(new FlashTestCallBack<ResponseBody>(DestroyAccountActivity.this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    int code = json.optInt("code");

                    // This endpoint reports success through code compared with WS_REQUEST_SUCCESS,
                    // unlike the retCode checks used by the other two requests.
                    if (code == ConfigConstants.WS_REQUEST_SUCCESS) {
                        // data.mobileName holds the encrypted phone number; a missing data object
                        // throws inside this try and falls back to OtherLoginActivity.
                        JSONObject jsonObject = json.optJSONObject("data");
                        String mobileName = jsonObject.optString("mobileName");
                        String md5Key = SignUtils.md5("YOUR_APP_KEY");
                        // The first 16 characters of the app-key digest become the AES key and the
                        // rest becomes the IV, so the decrypt step depends on this exact split.
                        String key = md5Key.substring(0, 16);
                        String iv = md5Key.substring(16);
                        String phone = AESUtils.decrypt(mobileName, key, iv);
                        loginShanCe(phone);
                    } else {
                        // 获取手机号码失败 弹二验
                        String message = json.optString("message");
                        AbScreenUtils.showToast(getApplicationContext(), message);
                        openActivity(OtherLoginActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The SDK loading is hidden on this path, because the authorization page may
                    // still be showing.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    openActivity(OtherLoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getPhone===onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                openActivity(OtherLoginActivity.class);
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
            }
        });
    }
    /**
     * 闪测账号登录
     *
     * @param phone 手机号码
     */
    private void loginShanCe(final String phone) {
        // Type "0" and an empty fourth argument are sent, but only phone, time and type go into
        // the signature.
        final String time = System.currentTimeMillis() + "";
        String type = "0";

        Map<String, Object> smap = new HashMap<>();
        smap.put("phone", phone);
        smap.put("time", time);
        smap.put("type", type);

        String signKey = SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase());
        String sign = SignUtils.getSign(smap, signKey);
        example.getLoginSc(phone, time, type, "", sign).enqueue(new FlashTestCallBack<ResponseBody>(DestroyAccountActivity.this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    // The SDK loading is hidden before parsing, so it clears on every response
                    // that arrives.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);

                    JSONObject json = new JSONObject(response);

                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "loginShanCe===json=" + json.toString());

                    int code = json.optInt("retCode");
                    if (code == 0) {
                        // getJSONObject throws when data is missing, which sends control to the
                        // exception branch.
                        JSONObject data = json.getJSONObject("data");
                        UserInfoBean userInfoBean = new Gson().fromJson(data.toString(), UserInfoBean.class);
                        // The user info is saved first, and the phone number is stored so that
                        // getAccountInfo can show it later.
                        UserInfoUtils.saveUserInfo(getApplicationContext(), userInfoBean, true);
                        SPTool.putString(getApplicationContext(), "account_phone_number", phone);

                        startResultActivity();
                    } else { //登录失败
                        String message = json.optString("retMsg");
                        AbScreenUtils.showToast(getApplicationContext(), message);
                        closeActivity();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "loginShanCe===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "loginShanCe===onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                closeActivity();
            }
        });
    }

    /**
     * 跳转界面
     */
    private void startResultActivity() {
        // Example: with no stored invite code and the per-user flag at its default "0", the user
        // goes to InvitationCodeActivity; either a stored invite code or a flag of "1" leads to
        // MainActivity.
        String inviteCode = SPTool.getString(getApplicationContext(), "inviteCode", "");
        String userId = SPTool.getString(getApplicationContext(), "accountNo", "userid");
        // The flag is stored under a key equal to the account number itself.
        String hasInputCode = SPTool.getString(getApplicationContext(), userId, "0");
        if (StringUtils.isNotEmpty(inviteCode) || "1".equals(hasInputCode)) {
            openActivity(MainActivity.class);
        } else {
            openActivity(InvitationCodeActivity.class);
        }
        // Listeners are removed before the authorization page is finished, so closing that page
        // triggers no more callbacks here.
        OneKeyLoginManager.getInstance().removeAllListener();
        OneKeyLoginManager.getInstance().finishAuthActivity();
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is hidden on destroy as well, since the success path leaves it showing.
        if (loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
    }
}
