package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.MainActivity;
import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.CustomClickableSpan;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen for the phone number passed in by the previous screen. It requests an SMS code for
 * that number and signs in with it.
 */
public class LoginVerificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneNumber;
    private String phoneNum;
    private TextView getVerificationCode;
    private EditText etVerificationCode;
    private Button btnLogin;
    private TextView privacyTv;
    private RequestExample example = new RequestExample();
    private MyCountDownTimer mCountDownTimer;
    private CheckBox checkBox;
    private RelativeLayout checkBoxRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification);
        initViews();
        setData();
        setListener();
    }

    private void initViews() {
        phoneNumber = findViewById(R.id.cl_phone_number);
        getVerificationCode = findViewById(R.id.cl_get_verification_code);
        etVerificationCode = findViewById(R.id.cl_verification_code);
        btnLogin = findViewById(R.id.cl_btn_login);
        privacyTv = findViewById(R.id.cl_shance_privacy_text);
        checkBoxRoot = findViewById(R.id.cl_shance_privacy_checkbox_rootlayout);
        checkBox = findViewById(R.id.cl_shance_privacy_checkbox);
    }

    private void setData() {
        // The "phone" extra is used as is for display, the SMS request, the signed login and the
        // saved account number.
        phoneNum = getIntent().getStringExtra("phone");
        phoneNumber.setText(phoneNum);
        CustomClickableSpan.setAgreementConfig(getApplicationContext(), privacyTv, "登录即代表阅读并同意", "用户协议", "隐私条款", "file:///android_asset/shance_user_protocol.html", "file:///android_asset/shance_user_privacy.html", 0xff0085d0, 0xff666666);
    }

    private void setListener() {
        getVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Tapping anywhere on the row toggles the box. performClick changes the checked state and
        // fires the listener below.
        checkBoxRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.performClick();
            }
        });
        // Only the background image shows the checked state, so it must follow every change.
        checkBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    checkBox.setBackgroundResource(R.drawable.sysdk_dialog_check);
                }else {
                    checkBox.setBackgroundResource(R.drawable.sysdk_dialog_uncheck);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login checks run in this order: agreement ticked, code not empty, then exactly six
        // digits. A request is sent only after all three pass.
        switch (v.getId()) {
            case R.id.cl_btn_login:
                try {
                    if (MultiClickUtils.isFastClick(getApplicationContext())) {
                        if (checkBox.isChecked()) {
                            String verificationCode = etVerificationCode.getText().toString();
                            if (StringUtils.isEmpty(verificationCode)) {
                                AbScreenUtils.showToast(getApplicationContext(), "请输入验证码");
                            } else {
                                // \d in Java matches ASCII 0-9 only, so "123456" passes while
                                // "12345" or "1234567" do not.
                                if (verificationCode.matches("^\\d{6}$")) {
                                    login(verificationCode);
                                } else {
                                    AbScreenUtils.showToast(getApplicationContext(), "验证码格式不对");
                                }
                            }
                        }else{
                            AbScreenUtils.showToast(getApplicationContext(), "请勾选协议");
                        }
                    }
                }catch (Exception e){
                    AbScreenUtils.showToast(getApplicationContext(), "验证码格式不对");
                }
                break;
            case R.id.cl_get_verification_code:
                if (MultiClickUtils.isFastClick(getApplicationContext())) {
                    requestSmsVerify();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Created along with the activity, so it runs on that thread's looper, which CountDownTimer
     * needs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // obj must hold whole seconds as text, e.g. "60" gives a 60000 ms timer ticking
                // each second.
                String countDown = (String) msg.obj;
                long seconds = Long.parseLong(countDown);
                // A new code restarts the countdown instead of running a second one beside it.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer = new MyCountDownTimer((seconds * 1000), 1000);
                mCountDownTimer.start();
            }
        }
    };

    /**
     * Counts down on the code button. The button stays disabled until onFinish enables it again.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "验证码失效");
            getVerificationCode.setEnabled(true);
            getVerificationCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows "59s".
            getVerificationCode.setText((millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * Sends the phone, the code and a signature computed over the same four fields.
     */
    private void login(String verificationCode) {
        String time = System.currentTimeMillis() + "";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phoneNum);
        map.put("time", time);
        map.put("sms", verificationCode);
        map.put("type", "1");
        // The key is the MD5 of the lowercased package signature, so a different signing
        // certificate gives a different sign.
        String signKey = SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase());
        // sign covers only the map, so its values must stay equal to the arguments passed to
        // getLoginSc.
        String sign = SignUtils.getSign(map, signKey);
        Call<ResponseBody> loginSc = example.getLoginSc(phoneNum, time, "1", verificationCode, sign);
        loginSc.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for a non-2xx reply. The resulting exception ends
                    // in the catch below.
                    String string = new String(response.body().bytes());
                    JSONObject json = new JSONObject(string);
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "login()====json==" + json.toString());
                    int retCode = json.optInt("retCode");
                    // A missing retCode also reads as 0 through optInt. In that case getJSONObject
                    // throws if "data" is absent.
                    if (retCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        Gson gson = new Gson();
                        UserInfoBean userInfoBean = gson.fromJson(data.toString(), UserInfoBean.class);
                        startHomePageActivity(userInfoBean);
                    } else {
                        String retMsg = json.optString("retMsg");
                        AbScreenUtils.showToast(getApplicationContext(), "code=" + retCode+"retMsg="+retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask", "login() e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    getVerificationCode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "login()====onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                getVerificationCode.setEnabled(true);
            }
        });
    }

    /**
     * The code button is disabled only after the server accepts the request, and every failure
     * path enables it again.
     */
    private void requestSmsVerify() {
        Call<ResponseBody> smsVerify = example.getSmsVerify(phoneNum);
        smsVerify.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = new String(response.body().bytes());
                    JSONObject json = new JSONObject(string);
                    int retCode = json.optInt("retCode");
                    if (retCode == 0) {
                        getVerificationCode.setEnabled(false);
                        JSONObject data = json.getJSONObject("data");
                        String countDown = data.optString("countDown");
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = countDown;
                        mHandler.sendMessage(msg);
                    } else {
                        String retMsg = json.optString("retMsg");
                        AbScreenUtils.showToast(getApplicationContext(), retMsg + "");
                        getVerificationCode.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("ExceptionFlashTestTask", "requestSmsVerify() e=" + e);
                    getVerificationCode.setEnabled(true);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "requestSmsVerify()====onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                getVerificationCode.setEnabled(true);
            }
        });
    }

    /**
     * Stores the user and the phone number before opening the main screen. finish removes this
     * screen from the back stack.
     */
    private void startHomePageActivity(UserInfoBean userInfoBean) {
        UserInfoUtils.saveUserInfo(getApplicationContext(), userInfoBean, true);
        SPTool.putString(getApplicationContext(), "account_phone_number", phoneNum);
        MobclickAgent.onProfileSignIn(userInfoBean.getAccountNo());
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update views after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void exitApp() {
        finishAll();
    }

}
