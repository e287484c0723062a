package com.chuanglan.shance;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chuanglan.shance.activity.BaseActivity;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.fragment.MineFragment;
import com.chuanglan.shance.fragment.StatisticsFragment;
import com.chuanglan.shance.fragment.VerticalFragment;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.tools.SmsContentObserver;
import com.chuanglan.shance.utils.AppSysMgr;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 主页面：检测、历史、我的三个标签，底部栏切换时只显示/隐藏，不重建 Fragment
 */
public class MainActivity extends BaseActivity {

    /**
     * 设置和注销账号页面通过它关闭主页面
     */
    public static WeakReference<MainActivity> weakReference;

    private TextView[] tabs;
    private Fragment[] fragments;
    private SmsContentObserver smsContentObserver;
    private RequestExample example = new RequestExample();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        weakReference = new WeakReference<>(this);
        initViews();
        setData();
        setListener();
    }

    private void initViews() {
        tabs = new TextView[]{findViewById(R.id.cl_main_tab_test), findViewById(R.id.cl_main_tab_history),
                findViewById(R.id.cl_main_tab_mine)};
    }

    private void setData() {
        // 重建时复用 FragmentManager 恢复的 Fragment，避免重复添加
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[tabs.length];
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fragmentManager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new VerticalFragment() : i == 1 ? new StatisticsFragment() : new MineFragment();
                transaction.add(R.id.cl_main_container, fragments[i], "tab" + i);
            }
            transaction.hide(fragments[i]);
        }
        transaction.commit();
        showTab(0);
        registerSmsObserver();
    }

    private void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    /**
     * 显示选中的标签页，隐藏其余页面（MineFragment 在 onHiddenChanged 中刷新数据）
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xFF3E74FA : 0xFF666666);
        }
        transaction.commit();
    }

    /**
     * 测试机（isTestPhone 为 "1"）监听短信库，有新短信时上报
     */
    private void registerSmsObserver() {
        if ("1".equals(SPTool.getString(getApplicationContext(), SPTool.IS_TEST_PHONE, "0"))) {
            smsContentObserver = new SmsContentObserver(getApplicationContext(), smsHandler);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
        }
    }

    /**
     * SmsContentObserver 发现新短信时发送消息 1
     */
    private Handler smsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                reportNewSms();
            }
        }
    };

    /**
     * 读取最新一条短信，记下其 id，并把内容连同机型信息上报
     */
    private void reportNewSms() {
        if (!AppSysMgr.checkPermission(getApplicationContext(), Manifest.permission.READ_SMS)) {
            return;
        }
        String smsId = null;
        String smsBody = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uri.parse("content://sms/"), new String[]{"_id", "body"}, null, null, "date desc limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                smsId = cursor.getString(cursor.getColumnIndex("_id"));
                smsBody = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            LogUtils.d("ExceptionFlashTestTask", "reportNewSms() e=" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 同一条短信只上报一次
        if (smsId == null || smsId.equals(SPTool.getString(getApplicationContext(), SPTool.SMS_NEW_ID, ""))) {
            return;
        }
        SPTool.putString(getApplicationContext(), SPTool.SMS_NEW_ID, smsId);

        String time = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        String manufacturer = AppSysMgr.getPhoneProducer();
        String model = AppSysMgr.getPhoneModel();
        String osVersions = AppSysMgr.getSystemVersion();
        String romVersions = AppSysMgr.getDisplayVersion();
        String smsContents = smsBody == null ? "" : smsBody;
        // 签名覆盖除 sign 外的全部字段，值须与请求发送的一致
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("manufacturer", manufacturer);
        map.put("model", model);
        map.put("osVersions", osVersions);
        map.put("romVersions", romVersions);
        map.put("smsContents", smsContents);
        map.put("time", time);
        map.put("token", token);
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        example.reportSmsConents(accountNo, manufacturer, model, osVersions, romVersions, smsContents, time, sign, token)
                .enqueue(new FlashTestCallBack<ResponseBody>(this) {
                    @Override
                    public void onSuccess(Call<ResponseBody> call, String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "reportNewSms===json=" + json.toString());
                        } catch (Exception e) {
                            LogUtils.d("ExceptionFlashTestTask", "reportNewSms() e=" + e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "reportNewSms===onFailure()call=" + t.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
            smsContentObserver = null;
        }
        smsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
