/*
 * Decides where the app goes after launch: a stored account number skips straight to routing,
 * otherwise a three-second skippable countdown runs. When the countdown ends or the skip text is
 * tapped, privacy consent is checked first, and PrivacyDialog is shown until its accept callback
 * stores the flag. With no account, a one-key login page is opened through OneKeyLoginManager. Its
 * token is signed and exchanged for an encrypted phone number, which is decrypted and sent to the
 * login request. A successful login saves the user and ends in startResultActivity, which picks
 * MainActivity or InvitationCodeActivity and finishes this screen; most failures fall back to
 * OtherLoginActivity.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shance.MainActivity;
import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.fragment.PrivacyDialog;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 *  启动页面
 *
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created only when no account is stored and stays null otherwise, which is why the tap
     * handler and onDestroy check it before cancelling.
     */
    private MyCountDownTimer mCountDownTimer;
    private TextView mCountDownTextView;
    //记录上次点击登录按钮的时间
    private long lastClickTime;

    private RequestExample example = new RequestExample();
    /**
     * Read once in setData. Empty selects the login path in every branch below; non-empty selects
     * startResultActivity.
     */
    private String accountNo;
    /**
     * Set in initViews, this exposes the running instance statically without keeping it from being
     * garbage collected once it is destroyed.
     */
    public static WeakReference<SplashActivity> weakReference;
    private View loadingLayout;

    private final static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Created lazily by showPrivacyDialog and then reused for every later show.
     */
    private PrivacyDialog privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
        setListener();
        setData();

    }

    private void setData() {
        accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        LogUtils.e(ConfigConstants.FLASH_TEST_TAG,"accountNo="+accountNo);
        if(StringUtils.isEmpty(accountNo)) {
            // Runs 3000 ms in total with a tick every 1000 ms. onTick rewrites the label, and
            // onFinish runs the same consent-then-route logic as a tap.
            mCountDownTimer = new MyCountDownTimer(3000, 1000);
            mCountDownTimer.start();
        } else {
            mCountDownTextView.setVisibility(View.GONE);
            startResultActivity();
        }
    }

    private void setListener() {
        mCountDownTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A tap takes over from the countdown, so its finish does not open login again.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // The default "0" means consent has not been given yet. Only the accept callback
                // below writes "1", and after that the dialog is skipped on every later launch.
                String isClickPrivacy = SPTool.getString(getApplicationContext(), "first_privacy_dialog", "0");
                if("1".equals(isClickPrivacy)) {
                    if(StringUtils.isEmpty(accountNo)) {
                        openLoginActivity();
                    } else {
                        startResultActivity();
                    }
                    return;
                }
                try {
                    showPrivacyDialog();
                    // Accepting stores the flag and then routes exactly as the consented branch
                    // above does, so routing waits for the user's choice.
                    privacyDialog.setOnPrivacyClickListener(new PrivacyDialog.OnClickPrivacyListener() {
                        @Override
                        public void onClickPrivacy() {
                            SPTool.putString(getApplicationContext(), "first_privacy_dialog", "1");
                            if(StringUtils.isEmpty(accountNo)) {
                                openLoginActivity();
                            } else {
                                startResultActivity();
                            }
                        }
                    });
                } catch (Exception e) {
                    // If showing the dialog throws, consent is not recorded but the user is still
                    // routed, so the dialog is attempted again next time.
                    LogUtils.d("ExceptionFlashTestTask","accountNo="+accountNo);
                    if(StringUtils.isEmpty(accountNo)) {
                        openLoginActivity();
                    } else {
                        startResultActivity();
                    }
                }
            }
        });
    }

    private void initViews() {
        mCountDownTextView = findViewById(R.id.cl_start_skip_count_down);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);
        mCountDownTextView.setText("3s 跳过");
        weakReference = new WeakReference<>(this);
    }

    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Same decision as the skip tap: stored consent routes immediately, otherwise the
            // dialog is shown and routing waits for its accept callback.
            String isClickPrivacy = SPTool.getString(getApplicationContext(), "first_privacy_dialog", "0");
            if("1".equals(isClickPrivacy)) {
                if(StringUtils.isEmpty(accountNo)) {
                    openLoginActivity();
                } else {
                    startResultActivity();
                }
                return;
            }
            try {
                showPrivacyDialog();
                privacyDialog.setOnPrivacyClickListener(new PrivacyDialog.OnClickPrivacyListener() {
                    @Override
                    public void onClickPrivacy() {
                        SPTool.putString(getApplicationContext(), "first_privacy_dialog", "1");
                        if(StringUtils.isEmpty(accountNo)) {
                            openLoginActivity();
                        } else {
                            startResultActivity();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.d("ExceptionFlashTestTask","accountNo="+accountNo);
                if(StringUtils.isEmpty(accountNo)) {
                    openLoginActivity();
                } else {
                    startResultActivity();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 2990 ms shows "2s" and one at 1998 ms shows
            // "1s".
            mCountDownTextView.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }


    private void openLoginActivity() {
        // lastClickTime starts at 0, so the first call always passes. A second call 400 ms later
        // gives 400 < 1000 and is ignored, which keeps the auth page from being opened twice.
        long currentClickTime = System.currentTimeMillis();
        /*防止1000ms内点击多次拉起授权页*/
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            openShanYanActivity();
        }
    }

    /**
     * 闪验一键登录
     */
    private void openShanYanActivity() {
        // The loading layout stays visible until the first callback reports whether the auth page
        // opened.
        loadingLayout.setVisibility(View.VISIBLE);
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // If the page fails to open, the user is sent to OtherLoginActivity and this
                // screen ends. In both cases the loading layout is hidden afterwards.
                if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "拉起授权页成功： _code==" + code + "   _result==" + result);
                } else {
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "拉起授权页失败： _code==" + code + "   _result==" + result);
                    openActivity(OtherLoginActivity.class);
                    closeActivity();
                }
                loadingLayout.setVisibility(View.GONE);
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // This second callback reports what the user did on the auth page. Back closes
                // this screen, and success hands the SDK result JSON to dataProcessing. Any other
                // code shows the message and opens OtherLoginActivity without closing this screen.
                if (ConfigConstants.ONE_KEY_LOGIN_BACK == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    closeActivity();
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "用户点击授权页返回： _code==" + code + "   _result==" + result);
                } else if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    dataProcessing(result);
                } else {
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
                    AbScreenUtils.showToast(getApplicationContext(), result);
                    openActivity(OtherLoginActivity.class);
                }

            }
        });
    }

    private void startResultActivity() {
        String inviteCode = SPTool.getString(getApplicationContext(), "inviteCode", "");
        // The stored account number doubles as the key of a per-user state. Any stored invite
        // code, or "1" under that key, opens MainActivity; for example, inviteCode "" with state
        // "0" opens InvitationCodeActivity.
        String userId = SPTool.getString(getApplicationContext(), "accountNo", "userid");
        String userState = SPTool.getString(getApplicationContext(), userId, "0");
        if(StringUtils.isNotEmpty(inviteCode) || "1".equals(userState)) {
            openActivity(MainActivity.class);
        } else {
            openActivity(InvitationCodeActivity.class);
        }
        // Releases the one-key login listeners and closes its auth page before this screen closes,
        // so the SDK page does not stay above the chosen screen.
        OneKeyLoginManager.getInstance().removeAllListener();
        OneKeyLoginManager.getInstance().finishAuthActivity();
        closeActivity();

    }


    /**
     * 使用手机号登录并保存用户信息
     */
    private void loginShanCe(final String phone) {
        // Phone, time and type "0" are signed with a key equal to the md5 of the lower-cased
        // package signature. The same values go out as request parameters, so they must match what
        // was signed.
        String time = System.currentTimeMillis() + "";
        Map<String, Object> map=new HashMap<>();
        map.put("phone",phone);
        map.put("time",time);
        map.put("type","0");
        String registerKey= SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase());
        String sign= SignUtils.getSign(map,registerKey);

        example.getLoginSc( phone, time, "0", "", sign).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    JSONObject json = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===json="+json.toString());
                    // A retCode of 0 means success. The data object is mapped to UserInfoBean,
                    // saved, reported to MobclickAgent as the signed-in account, and the phone is
                    // stored before routing. Any other code shows retMsg and closes this screen.
                    if (json.optInt("retCode") == 0) {
                        JSONObject json_res = json.getJSONObject("data");

                        Gson gson = new Gson();
                        UserInfoBean user  = gson.fromJson(json_res.toString(),UserInfoBean.class);
                        UserInfoUtils.saveUserInfo(getApplicationContext(),user, true);
                        MobclickAgent.onProfileSignIn(user.getAccountNo());
                        SPTool.putString(getApplicationContext(), "account_phone_number", phone);
                        startResultActivity();
                    } else {
                        String retMsg = json.optString("retMsg");
                        AbScreenUtils.showToast(getApplicationContext(), retMsg);
                        closeActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===e="+e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    closeActivity();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===onFailure()call="+t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                closeActivity();
            }
        });
    }


    /**
     * Takes the token from the SDK's JSON result, which is empty when absent because optString is
     * used. It signs the token and appId with the secret and passes all three to getPhone; a
     * malformed result opens OtherLoginActivity.
     */
    private void dataProcessing(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String token = json.optString("token");
            String appId = "YOUR_APP_ID";
            String secret = "YOUR_APP_KEY";
            Map<String, Object> map = new HashMap<>();
            map.put("token", token);
            map.put("appId", appId);
            String sign = SignUtils.getSign(map, secret);
            getPhone(appId, token, sign);
        } catch (Exception e) {
            e.printStackTrace();
            openActivity(OtherLoginActivity.class);
        }
    }

    private void getPhone(String appId, String token, String sign) {

        example.getOneKeyLoginMobile(appId, token, sign).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The mobile number arrives AES-encrypted. The md5 of the secret is split so
                    // that its first 16 characters are the key and the remaining characters the
                    // IV, and these must match how the server encrypted it.
                    if (json.optInt("code") == ConfigConstants.WS_REQUEST_SUCCESS) {
                        json = json.optJSONObject("data");
                        String phone = json.optString("mobileName");
                        String secret = "YOUR_APP_KEY";
                        String md5Key = SignUtils.md5(secret);
                        String key = md5Key.substring(0, 16);
                        String iv = md5Key.substring(16);
                        phone = AESUtils.decrypt(phone, key, iv);
                        loginShanCe(phone);
                    } else {
                        // Non-success codes show the server message, fall back to
                        // OtherLoginActivity and hide the SDK loading view.
                        String error_msg = json.optString("message");
                        AbScreenUtils.showToast(getApplicationContext(), error_msg);
                        openActivity(OtherLoginActivity.class);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openActivity(OtherLoginActivity.class);
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"getPhone===onFailure()call="+t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                openActivity(OtherLoginActivity.class);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from showing the dialog or starting activities after
        // this screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showPrivacyDialog() {
        // A single dialog instance is reused, and show is skipped while it is already added, so a
        // tap and the countdown finish cannot both add it.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog();
        }

        if (!privacyDialog.isAdded()) {
            privacyDialog.show(getSupportFragmentManager(), "");
        }
    }

}
