/*
 * Turns a Retrofit reply into plain text for subclasses and handles the server's session-expired
 * code in one place. For a 2xx reply, onResponse parses the JSON. When retCode is 999973 it shows
 * a one-button dialog whose confirm clears the stored account, signs off analytics, closes the
 * tracked activities and restarts at the splash screen. Any other reply, non-2xx error text
 * included, goes to onSuccess, and a read or parse failure passes onSuccess an empty string.
 */
package com.chuanglan.shance.http;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chuanglan.shance.activity.SplashActivity;
import com.chuanglan.shance.tools.ActivityCollector;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FlashTestCallBack<T> implements Callback<ResponseBody> {
    protected Context mContext;
    private CustomDialog customDialog;

    public FlashTestCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // For a non-2xx response Retrofit leaves body() null and keeps the text in errorBody().
            byte[] responseBytes = (response.isSuccessful() ? response.body() : response.errorBody()).bytes();
            // Decodes with the platform default charset; bytes() reads the whole stream and closes
            // it, so the body can be read only once.
            String strResponse = new String(responseBytes);
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(strResponse);
                // optInt gives 0 when retCode is absent or not a number, so such replies go on to
                // onSuccess.
                int retCode = jsonObject.optInt("retCode");
                //登录失效 999973，需重新登录
                if (retCode == 999973) {
                    // The dialog is built once per callback instance and shown again if the same
                    // instance meets the code a second time.
                    if (customDialog == null) {
                        customDialog = new CustomDialog(mContext).builder()
                                .setTitle("登录已失效")
                                .setShowNegBtn(false);
                        customDialog.setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SPTool.putString(mContext, "accountNo", "");
                                MobclickAgent.onProfileSignOff();
                                ActivityCollector.finishAll();
                                Intent intent = new Intent(mContext, SplashActivity.class);
                                mContext.startActivity(intent);
                                customDialog.dismiss();
                            }
                        });
                    }
                    customDialog.show();
                } else {
                    onSuccess(call, strResponse);
                }
            } else {
                onSuccess(call, strResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null 2xx body, an unreadable stream or non-JSON 2xx text all end here, so
            // subclasses see an empty string for a failed reply.
            onSuccess(call, "");
        }
    }

    protected abstract void onSuccess(Call<ResponseBody> call, String response);

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }

}
