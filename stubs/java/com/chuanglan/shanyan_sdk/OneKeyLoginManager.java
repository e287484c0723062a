// Stand-in for the one-key sign-in SDK's entry point. No sign-in page and no carrier: the token
// is the device's own line number (TelephonyManager.getLine1Number()) in URL-safe Base64 without
// padding, which the stand-in server's mobile-query turns back into the number.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import java.nio.charset.Charset;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    /** The codes the SDK's listeners report. */
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_FAIL = 2;

    private static volatile OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private AuthThemeConfig authThemeConfig;
    private OpenLoginAuthListener openLoginAuthListener;
    private OneKeyLoginListener oneKeyLoginListener;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /** Called by the Application; the context is where the line number is read from. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        // Only stored here; the real SDK styles its sign-in page from this configuration.
        this.authThemeConfig = config;
    }

    /**
     * Reports on the main thread whether the sign-in page opened and, when it did, the token of
     * the device's line number. Without a line number only the open failure is reported.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        // isFinish is ignored here; in the real SDK it decides whether the sign-in page closes by
        // itself after login.
        openLoginAuthListener = openListener;
        oneKeyLoginListener = loginListener;
        String lineNumber = null;
        String reason = null;
        if (context == null) {
            reason = "not initialized: init(Context) was not called";
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                lineNumber = tm == null ? null : tm.getLine1Number();
                if (TextUtils.isEmpty(lineNumber)) {
                    reason = "no line number on this device";
                }
            } catch (SecurityException e) {
                reason = "line number not readable: " + e.getMessage();
            }
        }
        final String number = lineNumber;
        final String failReason = reason;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failReason != null) {
                    if (openLoginAuthListener != null) {
                        openLoginAuthListener.getOpenLoginAuthStatus(CODE_FAIL, failReason);
                    }
                    return;
                }
                if (openLoginAuthListener != null) {
                    openLoginAuthListener.getOpenLoginAuthStatus(CODE_SUCCESS, "sign-in page opened");
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (oneKeyLoginListener != null) {
                            String token = Base64.encodeToString(number.getBytes(Charset.forName("UTF-8")),
                                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                            oneKeyLoginListener.getOneKeyLoginStatus(CODE_SUCCESS, "{\"token\":\"" + token + "\"}");
                        }
                    }
                });
            }
        });
    }

    public void setLoadingVisibility(boolean visible) {
        // Only logs; the real SDK shows or hides the loading view on its sign-in page.
        Log.d(TAG, "setLoadingVisibility " + visible);
    }

    /** Drops the listeners and any answer not yet delivered. */
    public void removeAllListener() {
        mainHandler.removeCallbacksAndMessages(null);
        openLoginAuthListener = null;
        oneKeyLoginListener = null;
    }

    /** The stand-in opens no sign-in page, so there is nothing to close. */
    public void finishAuthActivity() {
        Log.d(TAG, "finishAuthActivity");
    }
}
