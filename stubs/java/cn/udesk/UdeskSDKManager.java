// Stand-in for the chat-service SDK's UdeskSDKManager: no chat service here, so entryChat shows
// that the chat was asked for, with the user's token.
package cn.udesk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final String TAG = "UdeskSDKManager";
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Log.i(TAG, "entryChat sdkToken=" + sdkToken + " userInfo=" + config.defaultUserInfo);
        // Only shows a toast here; the real SDK opens its chat screen.
        Toast.makeText(context, "在线客服已请求（用户 " + sdkToken + "）", Toast.LENGTH_SHORT).show();
    }
}
