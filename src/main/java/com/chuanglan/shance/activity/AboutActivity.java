/*
 * Shows the About screen and wires its rows to actions: two rows open the protocol web page with
 * different url and title extras, one offers to dial the hotline, and one checks for an app
 * update. The update check sends a signed request and parses the reply into a CheckAppVersionBean
 * kept in a field. If the server version differs from the hard-coded one, it asks for storage
 * permission on API 23 and above. The update dialog is shown either directly on older devices or
 * from onRequestPermissionsResult after a grant, reading the bean from that same field.
 */
package com.chuanglan.shance.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.CheckAppVersionBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.fragment.UpdateDialog;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.view.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 关于闪测的页面。
 */
public class AboutActivity extends BaseActivity {
    private TextView versionTv;

    /**
     * Builds the Retrofit call for the upgrade query; one instance is held for the lifetime of the
     * screen.
     */
    private RequestExample example = new RequestExample();
    /**
     * Set in the upgrade callback before the permission request is made, because
     * onRequestPermissionsResult receives no bean and reads this field to fill the dialog.
     */
    private CheckAppVersionBean checkAppVersionBean;
    /**
     * Created once and reused, so repeated taps on the update row never stack several dialogs.
     */
    private UpdateDialog updateDialog;
    /**
     * Matched in onRequestPermissionsResult; results that carry any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private RelativeLayout back, userUrl, privacyUrl, hotLine, update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        setListener();
    }

    private void setListener() {
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        //用户协议
        userUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both protocol rows start the same activity; only the url and title extras
                // differ, and the title is shown as given.
                Intent intent = new Intent(AboutActivity.this, PrivacyProtocolActivity.class);
                String url = "https://docs.example/doc/agreement.html";
                intent.putExtra("url", url);
                intent.putExtra("title", "用户协议");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //隐私条款
        privacyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, PrivacyProtocolActivity.class);
                String url = "https://docs.example/doc/privacy.html";
                intent.putExtra("url", url);
                intent.putExtra("title", "隐私条款");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //客服热线
        hotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title shows the hotline number, and the positive button dials that
                // same number, so both literals must change together.
                CustomDialog customDialog = new CustomDialog(AboutActivity.this).builder().setTitle("400-000-0000");
                customDialog.setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed here.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + "400-000-0000"));
                        startActivity(intent);
                        // The dialog is dismissed after the dialer is started, so it is gone when
                        // the user returns to this screen.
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
        //版本更新
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测服务器是否有新版本
                checkAppVersion();
            }
        });
    }

    private void initViews() {
        back = findViewById(R.id.cl_accept_details_return_root);
        userUrl = findViewById(R.id.cl_rl_user_url);
        privacyUrl = findViewById(R.id.cl_rl_privacy_policy);
        hotLine = findViewById(R.id.cl_rl_customer_hotline);
        update = findViewById(R.id.cl_rl_update);
        versionTv = findViewById(R.id.cl_shance_about_version);
        // This displayed version literal must match the "2.0.3" compared in checkAppVersion;
        // otherwise the screen shows one version while the update check treats the install as
        // another.
        versionTv.setText("版本号：2.0.3");
    }

    /**
     * 检查是否有新版本
     */
    private void checkAppVersion() {
        // The millisecond time is turned into a decimal string once, so the signed value and the
        // value sent are the same string.
        long time = System.currentTimeMillis();

        String timestamp = "" + time;

        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("time", timestamp);
        map.put("token", token);
        // The signature covers exactly the three values put in the map, keyed with the md5 of the
        // lowercased package signature; they are the same accountNo, token and timestamp passed to
        // getUpgradedInfo below.
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        // 发送检测请求
        example.getUpgradedInfo(accountNo, token, timestamp, sign).enqueue(
                new FlashTestCallBack<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, String json) {
                        // FlashTestCallBack hands over the response body as a string, which is
                        // parsed here by hand.
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion===json=" + jsonObject.toString());
                            // optInt yields 0 when retCode is missing, so a body without that
                            // field is treated as success.
                            int retCode = jsonObject.optInt("retCode");
                            String retMsg = jsonObject.optString("retMsg");
                            if (retCode == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // If data is absent, optJSONObject returns null and toString
                                // throws; the catch below then shows the generic exception toast.
                                checkAppVersionBean = gson.fromJson(data.toString(), new TypeToken<CheckAppVersionBean>() {
                                }.getType());
                                String version = checkAppVersionBean.getVersion();
                                // The check is an exact string match, so any other server version,
                                // older or newer, takes the update path.
                                if ("2.0.3".equals(version)) {
                                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_about_update_new));
                                } else {
                                    // 运行时权限检查
                                    requestPermissions(checkAppVersionBean);
                                }
                            } else {
                                AbScreenUtils.showToast(getApplicationContext(), retMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion===e=" + e);
                            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        // The base callback's failure handling runs first; the toast and log here
                        // are added on top of it.
                        super.onFailure(call, e);
                        AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "checkAppVersion()" + "====" + "onFailure()" + "call=" + e.toString());
                    }
                });

    }

    /**
     * 请求权限
     *
     * @param checkAppVersionBean 检测版本的bean
     */
    private void requestPermissions(CheckAppVersionBean checkAppVersionBean) {
        // 只有在6.0以上才需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请WRITE_EXTERNAL_STORAGE权限，结果在onRequestPermissionsResult中处理
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            // Below API 23 storage permission is granted at install time, so the dialog opens at
            // once; on API 23 and above it opens only from onRequestPermissionsResult after a
            // grant.
            showUpdateDialog(checkAppVersionBean);
        }
    }

    /**
     * 显示更新对话框
     *
     * @param checkAppVersionBean 检测版本的bean
     */
    private void showUpdateDialog(CheckAppVersionBean checkAppVersionBean) {
        // Lazily created on the first update that is found and kept in the field afterwards.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog();
        }
        // 显示对话框
        if (!updateDialog.isAdded()) {
            // The isAdded guard skips showing a fragment that is already attached, for example
            // after a second quick tap; new arguments carrying the latest bean are set only when
            // it is not attached.
            Bundle bundle = new Bundle();
            bundle.putSerializable("checkAppVersionBean", checkAppVersionBean);
            updateDialog.setArguments(bundle);
            updateDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 处理运行时权限的返回结果
     *
     * @param requestCode  权限请求码
     * @param permissions  权限组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The base call runs first so that fragments hosted by this activity still receive the
        // result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry is checked: it must be the storage permission and must be
                // granted. Empty arrays, which can occur when the request is interrupted, fall to
                // the denial branch.
                if (permissions != null && permissions.length > 0
                        && grantResults != null && grantResults.length > 0
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showUpdateDialog(checkAppVersionBean);
                } else {
                    // On denial no dialog is shown; tapping the update row again repeats the whole
                    // server check and permission request.
                    Toast.makeText(AboutActivity.this, "请授予存储权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
