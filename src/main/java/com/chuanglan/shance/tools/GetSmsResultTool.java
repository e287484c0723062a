package com.chuanglan.shance.tools;

import android.content.Context;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.listener.SmsResultListener;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 类的功能描述:获取免密登录验证结果短信，上报短信验证状态
 */
public class GetSmsResultTool {
    private static volatile GetSmsResultTool instance;
    private RequestExample example;
    private Context context;
    /**
     * 线程池
     */
    private ExecutorService newSingleThreadExecutor;

    private GetSmsResultTool() {
        this.example = new RequestExample();
    }

    public static GetSmsResultTool getInstance() {
        if (instance == null) {
            synchronized (GetSmsResultTool.class) {
                if (instance == null) {
                    instance = new GetSmsResultTool();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 获取手机状态或者运营商状态
     *
     * @param type               1：根据msgId获取手机短信验证状态；2：手机短信上传到运营商，通过msgId获取运营商的验证状态；
     * @param msgId              msgId
     * @param manufacturer       type=2时，必传，1：移动，2：联通，3：电信
     * @param smsResultListener  接口回调
     */
    public void getSmsResult(String type, String msgId, String manufacturer,  SmsResultListener smsResultListener) {
        if (newSingleThreadExecutor == null || newSingleThreadExecutor.isShutdown()) {
            newSingleThreadExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 120L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        }
        newSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String time = System.currentTimeMillis() + "";
                    String accountNo = SPTool.getString(context, "accountNo", "");
                    String token = SPTool.getString(context, "token", "");
                    Map<String, Object> map = new HashMap<>();
                    map.put("accountNo", accountNo);
                    if ("2".equals(type)){
                        map.put("manufacturer", manufacturer);
                    }
                    map.put("type", type);
                    map.put("msgId", msgId);
                    map.put("time", time);
                    map.put("token", token);

                    String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(context).toLowerCase()));
                    startSmsResult(accountNo, msgId,type, manufacturer,time, sign, token, smsResultListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask","getSmsResult() e="+e);
                }
            }
        });

    }

    /**
     * 手机状态、运营商状态网络请求
     * @param accountNo
     * @param msgId
     * @param type               1：根据msgId获取手机短信验证状态；2：手机短信上传到运营商，通过msgId获取运营商的验证状态；
     * @param manufacturer       type=2时必传。1：移动，2：联通，3：电信
     * @param time
     * @param sign
     * @param token
     * @param smsResultListener  结果回调
     */
    private void startSmsResult(String accountNo, String msgId,String type, String manufacturer, String time, String sign, String token,  SmsResultListener smsResultListener) {
        example.getSuccessRate(accountNo, msgId,type, manufacturer,time, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(context) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int retCode = jsonObject.optInt("retCode");
                    if (retCode == 0) {
                        if (smsResultListener != null){
                            smsResultListener.resultListener(ConfigConstants.NET_REQUEST_SUCCESS, jsonObject.toString());
                        }
                    } else {
                        String retMsg = jsonObject.optString("retMsg");
                        AbScreenUtils.showToast(GetSmsResultTool.this.context, retMsg);
                        if (smsResultListener != null){
                            smsResultListener.resultListener(ConfigConstants.NET_REQUEST_FAIL, jsonObject.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask","startSmsResult() e="+ e);
                    if (smsResultListener != null){
                        smsResultListener.resultListener(ConfigConstants.NET_REQUEST_FAIL, "startSmsResult() e="+ e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "startSmsResult()====onFailure()call=" + e.toString());
                if (smsResultListener != null){
                    smsResultListener.resultListener(ConfigConstants.NET_REQUEST_FAIL,"startSmsResult()====onFailure()call=" + e.toString());
                }
            }
        });
    }
}
