/*
 * Shows a settings screen whose rows go back, log out, clear the cache or open account deletion.
 * Logging out blanks the stored account number and reopens the one-key login page through
 * OneKeyLoginManager. The token it returns flows through dataProcessing, which signs it, then
 * getPhone, which decrypts the phone number, then loginShanCe. A successful login ends in
 * startResultActivity, while failures along the chain open OtherLoginActivity or close the screen.
 * The shown cache size is kept in cacheSize and cacheText, filled by setData and reset by the
 * clear-cache row.
 */
package com.chuanglan.shance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.chuanglan.shance.utils.DataCleanUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.CustomDialog;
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

/**
 * 功能描述:设置
 */

public class SettingActivity extends BaseActivity {

    private RelativeLayout back;
    private RelativeLayout exit;
    private RelativeLayout cl_rl_clear_account;
    private RelativeLayout loadingView;
    private TextView cacheText;
    private RelativeLayout cacheRoot;

    /**
     * Request helper used by both getPhone and loginShanCe; each of its calls returns a Call that
     * is enqueued with a FlashTestCallBack bound to this activity.
     */
    private RequestExample example = new RequestExample();

    /**
     * Stays at this default when the computed size equals "0.0KB" or the lookup throws; the
     * clear-cache click compares the label against this same string to decide whether there is
     * anything to clear.
     */
    private String cacheSize = "0.00KB";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before setData and setListener, because both use the view fields assigned here.
        initViews();
        setData();
        setListener();
    }

    private void setData() {
        try {
            // The size is computed once for the comparison and again to store it; any exception
            // from the lookup is only printed and the default is shown.
            if(!"0.0KB".equals(DataCleanUtils.getTotalCacheSize(getApplicationContext()))){
                cacheSize = DataCleanUtils.getTotalCacheSize(getApplicationContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cacheText.setText(cacheSize);
    }

    private void initViews() {
        back = findViewById(R.id.cl_setting_return_root);
        exit = findViewById(R.id.cl_rl_exit);
        cl_rl_clear_account = findViewById(R.id.cl_rl_clear_account);
        loadingView = findViewById(R.id.cl_shance_my_dialog_layout);
        cacheText = findViewById(R.id.cl_tv_cache_size);
        cacheRoot = findViewById(R.id.cl_rl_cache);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only the confirm button acts; cancel merely dismisses the dialog.
                    final CustomDialog customDialog =new CustomDialog(SettingActivity.this).builder().setTitle("是否退出登录？");
                    customDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blanks the stored account number before the new login;
                            // startResultActivity later reads this key to find the per-account
                            // flag.
                            SPTool.putString(getApplicationContext(),"accountNo","");
                            MobclickAgent.onProfileSignOff();
                            //回到登录界面
                            againLogin();
                            // The overlay is shown after the auth page is requested and is hidden
                            // again by either againLogin callback or by onDestroy.
                            loadingView.setVisibility(View.VISIBLE);
                            customDialog.dismiss();
                        }
                    });
                    customDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();

                        }
                    });
                    customDialog.show();

            }
        });
        cacheRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the label text, not the real cache; after clearing, the label is
                // set back to "0.00KB", so a second tap only shows the nothing-to-clean toast.
                if ("0.00KB".equals(cacheText.getText().toString())) {
                    AbScreenUtils.showToast(getApplicationContext(), "暂无数据清理");
                } else {
                    DataCleanUtils.clearAllCache(getApplicationContext());
                    AbScreenUtils.showToast(getApplicationContext(), "数据清理完成");
                    cacheSize = "0.00KB";
                    cacheText.setText(cacheSize);
                }

            }
        });
        cl_rl_clear_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,DestroyAccountActivity.class);
                startActivity(intent);


            }
        });
    }

    private void againLogin() {
        // The auth page theme is applied before openLoginAuth, and the first listener reports
        // whether the page opened while the second reports what the user did on it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int _code, String _result) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (ConfigConstants.NET_REQUEST_SUCCESS == _code) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"拉起授权页成功：" + " _code==" + _code + "   _result==" + _result);
                } else {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"拉起授权页失败：" + " _code==" + _code + "   _result==" + _result);
                    openActivity(OtherLoginActivity.class);
                }
                // Whether or not the page opened, the main screen (reached through a weak
                // reference that may already be empty), every activity tracked by
                // ActivityCollector and this screen are all finished.
                if (MainActivity.weakReference != null && MainActivity.weakReference.get() != null) {
                    MainActivity.weakReference.get().finish();
                }
                ActivityCollector.finishAll();
                SettingActivity.this.closeActivity();
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // A back press on the auth page hides the SDK loading and returns without closing
                // this screen; the success and failure branches fall through to closeActivity
                // below.
                if (ConfigConstants.ONE_KEY_LOGIN_BACK == _code) {

                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"用户点击授权页返回：" + " _code==" + _code + "   _result==" + _result);
                    return;
                } else if (ConfigConstants.NET_REQUEST_SUCCESS == _code) {

                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"用户点击登录获取token成功：" + " _code==" + _code + "   _result==" + _result);
                    dataProcessing(_result);
                } else {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"用户点击登录获取token失败：" + " _code==" + _code + "   _result==" + _result);
                    AbScreenUtils.showToast(getApplicationContext(), _result);
                    openActivity(OtherLoginActivity.class);
                }
                SettingActivity.this.closeActivity();
            }
        });
    }
    private void dataProcessing(String _result) {
        try {
            // optString gives an empty token when the key is absent; any JSON parse exception is
            // printed and the fallback login screen opens instead.
            org.json.JSONObject jsonResult = new org.json.JSONObject(_result);
            String token = jsonResult.optString("token");
            Map<String , Object> map = new HashMap<>();
            map.put("token",token);
            map.put("appId","YOUR_APP_ID");
            // The signature covers exactly the two entries put in the map, and the same appId and
            // token are then sent with it.
            String sign = SignUtils.getSign(map, "YOUR_APP_KEY");
            getPhone("YOUR_APP_ID",token,sign);
        } catch (Exception e) {
            e.printStackTrace();
            openActivity(OtherLoginActivity.class);
        }
    }
    private void getPhone(String appId,String token,String sign) {
        example.getOneKeyLoginMobile(appId,token,sign).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String json) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(json);
                    int code = object.optInt("code");
                    // The phone number arrives encrypted in data.mobileName; a missing "data"
                    // object makes data null, and the resulting exception lands in the catch,
                    // which hides the SDK loading and opens the fallback screen.
                    if (code == ConfigConstants.WS_REQUEST_SUCCESS) {
                        org.json.JSONObject data = object.optJSONObject("data");
                        String mobileName = data.optString("mobileName");
                        String md5Key = SignUtils.md5("YOUR_APP_KEY");
                        // Both values come from one md5 of the app key: characters 0 to 15 form
                        // the key argument and everything from index 16 on forms the third
                        // argument.
                        String phone = AESUtils.decrypt(mobileName, md5Key.substring(0,16), md5Key.substring(16));
                        loginShanCe(phone);
                    } else {
                        String message = object.optString("message");
                        AbScreenUtils.showToast(getApplicationContext(),message);
                        openActivity(OtherLoginActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    openActivity(OtherLoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"getPhone===onFailure()call="+ t.toString());
                AbScreenUtils.showToast(getApplicationContext(),"网络异常，请重试");
                openActivity(OtherLoginActivity.class);
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
            }
        });
    }
    /**
     * 闪测登录
     */
    private void loginShanCe(final String numberStr) {
        // The time and type sent to getLoginSc are the same strings that were signed, so the
        // request carries exactly the signed values.
        String time = System.currentTimeMillis() + "";
        Map<String, Object> map = new HashMap<>();
        map.put("phone",numberStr);
        // 当前时间毫秒数
        map.put("time",time);
        map.put("type","0");
        // The signing key is the md5 of the lowercased package signature, so it changes with the
        // signing certificate.
        final String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        example.getLoginSc(numberStr, time,"0", "", sign).enqueue(new FlashTestCallBack<ResponseBody>(SettingActivity.this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String json) {
                try {
                    // The SDK loading is hidden first, before any parsing can throw.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===json=" + jsonObject.toString());
                    int retCode = jsonObject.optInt("retCode");
                    if (retCode == 0) {
                        // Unlike optJSONObject, getJSONObject throws when "data" is missing,
                        // sending control to the catch, which shows the generic exception text and
                        // finishes.
                        org.json.JSONObject result = jsonObject.getJSONObject("data");
                        UserInfoBean bean = new Gson().fromJson(result.toString(), UserInfoBean.class);
                        UserInfoUtils.saveUserInfo( getApplicationContext(),bean,true);
                        // Stores the plain number under "account_phone_number", the key
                        // ShowAllActivity reads to show the masked account.
                        SPTool.putString(getApplicationContext(), "account_phone_number", numberStr);
                        startResultActivity();
                    } else {
                        String retMsg = jsonObject.optString("retMsg");
                        AbScreenUtils.showToast(getApplicationContext(),retMsg);
                        closeActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(),getString(R.string.cl_shance_exception));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"loginShanCe===onFailure()call="+ t.toString());
                AbScreenUtils.showToast(getApplicationContext(),"网络异常，请重试");
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                closeActivity();
            }
        });
    }
    /**
     * 跳转到邀请码界面或主界面
     */
    private void startResultActivity() {
        String inviteCode = SPTool.getString(getApplicationContext(), "inviteCode", "");
        String accountNo = SPTool.getString(getApplicationContext(),"accountNo","userid");
        String accountFlag = SPTool.getString(getApplicationContext(),accountNo,"0");
        // For example, an empty inviteCode and a flag of "0" open InvitationCodeActivity, while a
        // flag of "1" or a stored invite code opens MainActivity; the flag is stored under a key
        // equal to the account number.
        if(!StringUtils.isNotEmpty(inviteCode) && !"1".equals(accountFlag)){
            openActivity(InvitationCodeActivity.class);
        }else {
            openActivity(MainActivity.class);
        }
        // The SDK listeners are removed and the auth page is finished only after the next screen
        // has been opened.
        OneKeyLoginManager.getInstance().removeAllListener();
        OneKeyLoginManager.getInstance().finishAuthActivity();

        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay in case this screen closes while a login request is still pending.
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }

    }
}
