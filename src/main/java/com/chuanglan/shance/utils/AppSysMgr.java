/*
 * Collects device, network, SIM and app-state information, plus a few thread and keyboard helpers,
 * all as static methods. Telephony lookups mix public APIs with reflection on hidden
 * SubscriptionManager and TelephonyManager methods, and pick each signature by SDK_INT. Most of
 * these lookups check READ_PHONE_STATE first through checkPermission. Failures mostly become
 * fallback values, such as "" for IP and IMEI, "1" for SIM serial and process name, and -1 for
 * slot id. getDefaultDataSlotId feeds both getIMSI and getIMEI.
 */
package com.chuanglan.shance.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 获取系统的相关信息
 *
 */
public class AppSysMgr {

    /**
     * Read once when the class loads; the telephony code uses it to choose between method
     * signatures.
     */
    public static final int SDK_INT= Build.VERSION.SDK_INT;


    /**
     * Returns false only when both names are known, the process name is not the "1" fallback, and
     * it differs from the package name. An example is a secondary process named "pkg:remote". Any
     * exception yields true.
     */
    public static synchronized boolean checkProcess(Context context){

        try {
            String mCurPackageName = context.getPackageName();
            String mMainPacName = getCurProcessName(context);
            if (mCurPackageName != null && mMainPacName != null) {
                if (!"1".equals(mMainPacName) && !mCurPackageName.equals(mMainPacName)) {
                    LogUtils.w("ExceptionFlashTestTask", "Not called by the main process");
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.w("ExceptionFlashTestTask", "getCurProcessName_failed");
        }
        return  true;
    }

    /**
     * On the main thread the runnable runs right away and synchronously. On any other thread it is
     * posted and runs later.
     */
    public static void toMainThread(Runnable runnable){
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                Handler handle = new Handler(Looper.getMainLooper());
                handle.post(runnable);
            }

    }

    /**
     * Matches this pid against the running processes. The result stays "1" when the list is null
     * or empty or no entry matches.
     */
    public static String getCurProcessName(Context context) {
        String processName = "1";
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
        if (infoList != null && infoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : infoList) {
                if (pid == info.pid) {
                    processName = info.processName;
                }
            }
        }


        return processName;
    }


    /**
     * 获取用户的IP地址
     */
    public static String getIP(Context context) {
        // With Wi-Fi enabled the Wi-Fi address is read; otherwise, or while Wi-Fi has no address,
        // the network interfaces are scanned. Returns "" if WifiManager is unavailable or on
        // failure.
        String ipString= "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // 判断wifi是否开启
                if (wifiManager.isWifiEnabled()) {
                    ipString = getWifiIP(wifiManager);
                    if ("0.0.0.0".equals(ipString)) {
                        ipString = getLocalIpAddress();
                    }
                } else {
                    ipString = getLocalIpAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipString;
    }

    private static String getWifiIP(WifiManager wifiManager) {
        String ipString= "";
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int ipAddress = wifiInfo.getIpAddress();
                ipString = intToIp(ipAddress);
                if (ipString == null) {
                    ipString = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipString;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Keeps the last non-loopback IPv4 address found across all interfaces, so with several
     * addresses the result follows enumeration order. Returns "" when none is found or a
     * SocketException occurs.
     */
    private static String getLocalIpAddress() {
        String ipAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf
                        .getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            ipAddress = addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return ipAddress;
    }


    /**
     * 获取sim卡的IccId信息
     */
    public static String getSIMSerial(Context context) {
        try {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Returns "1" when the manager or the serial is null. The line after it also maps
                // an empty serial to "1".
                String simSerial = (telManager != null && telManager.getSimSerialNumber() != null) ?
                        telManager.getSimSerialNumber() : "1";
                simSerial = StringUtils.isEmpty(simSerial) ? "1" : simSerial;
                return simSerial;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w("ExceptionFlashTestTask", "getSIMSerial--Exception_e=" + e.toString());

        }
        // Reached when READ_PHONE_STATE is not granted or an exception was caught.
        return "1";
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppRunningForeground(Context mContext) {

        boolean isAppRunningForeground = false;
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            // Above KITKAT_WATCH, returns true when any process at foreground importance lists
            // this package. On older levels it compares the top activity of the most recent task
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                if (processInfos != null && processInfos.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo process : processInfos) {

                        if (process.importance
                                == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                            for (String activeProcess : process.pkgList) {

                                if (activeProcess.equals(mContext.getPackageName())) {

                                    isAppRunningForeground = true;
                                }
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(mContext.getPackageName()))
                    isAppRunningForeground = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w("ExceptionFlashTestTask", "getRunningAppProcesses failed");
        }
        return isAppRunningForeground;
    }

    /**
     * 获取硬件厂商，如Samsung
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备信息，如SM-N9760
     */

    public static String getDevice() {
        return Build.DEVICE;
    }


    /**
     * 获取当前应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        String appName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w("ExceptionFlashTestTask", "getAppName()--Exception_e= " + e.toString());
        }

        return appName;
    }

    /**
     * 获取/system/build.prop文件下“ro.build.display.id”的数值
     */
    public static String getDisplayVersion() {
        try {
            String deviceInfo = "";
            // An empty Build.DISPLAY gives "".
            if (StringUtils.isNotEmpty(Build.DISPLAY)) {
                deviceInfo = Build.DISPLAY;
            }
            return deviceInfo;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w("ExceptionFlashTestTask", "getDisplayVersion--Exception_e= " + e.toString());
        }
        return "";
    }


    /**
     * 获取IMSI号，国际移动用户识别码
     */
    public static String getIMSI(Context context) {
        // When no slot is found, -1 is passed on. From API 24 getImsiBySystemApi ignores the slot
        // anyway.
        return getImsiBySystemApi(context, getDefaultDataSlotId(context));
    }

    /**
     * 获取IMEI号，国际移动设备认证码
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //判断电话管理器是否能获取到
            if (telephonyManager != null) {
                //判断手机版本号  版本<26
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //低于26 使用系统api
                    imei = getImeiBySystemApi(context, getDefaultDataSlotId(context));

                } else {
                    //检查是否有READ_PHONE_STATE权限
                    if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        // The slot passed here comes from getDefaultDataSlotId and can be -1 when
                        // none was found.
                        imei = telephonyManager.getImei(getDefaultDataSlotId(context));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(imei)) {//判断IMEI是否为空
            imei = "";
        }
        return imei;
    }

    /**
     * 低于26 时候使用反射获取IMEI
     */
    public static String getImeiBySystemApi(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The method is looked up on the manager's runtime class. Any failure, including a
            // missing method, is swallowed and leaves "".
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            imei = (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 反射获取 IMSI
     */
    public static String getImsiBySystemApi(Context context, int slotId) {
        String imsi = "";

        try {
            //低于24时通过slotId反射获取subId
            int subId = SDK_INT >= Build.VERSION_CODES.N ? android.telephony.SubscriptionManager.getDefaultDataSubscriptionId() : getSubId(slotId);
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class imsi_class = manager.getClass();
            // On API 21 the hidden getSubscriberId takes a long; on other levels it takes an int.
            Method method = SDK_INT == Build.VERSION_CODES.LOLLIPOP ? imsi_class.getMethod("getSubscriberId", long.class) : imsi_class.getMethod("getSubscriberId", int.class);
            //检查是否有READ_PHONE_STATE权限
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // A null subscriber id makes toString throw, and the catch then leaves "".
                imsi = method.invoke(manager, subId).toString();
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return imsi;

    }



    /**
     * 反射获取subId
     */
    public static int getSubId(int slotId) {
        // Starts as the slot itself, so a failed lookup returns the slot unchanged. Example:
        // getSubId(0) gives 0 when reflection fails, or 2 when the hidden call returns [2].
        int subId = slotId;

        Object obj = null;

        try {
            Class<?> sm = Class.forName("android.telephony.SubscriptionManager");

            Method method = sm.getDeclaredMethod("getSubId", int.class);

            obj = method.invoke(null, slotId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (obj != null) {
            // On API 21 the hidden getSubId returns a long[]; on other levels it returns an int[].
            // Only the first element is used.
            if (SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                //API 21 返回的是long数组
                subId = (int) ((long[]) obj)[0];
            } else {
                subId = ((int[]) obj)[0];
            }
        }

        return subId;

    }


    /**
     * 获取默认的数据卡slotId
     */
    public static int getDefaultDataSlotId(Context context) {

        //版本存在差异 22  和 低于22
        if (SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || context == null) {

            // A null context also takes this reflective branch, because the public branch needs a
            // context for SubscriptionManager.from.
            try {

                Class<?> mySubscriptionManager = Class.forName("android.telephony.SubscriptionManager");

                Method method = null;
                Object obj = null;
                try {
                    method = mySubscriptionManager.getDeclaredMethod("getDefaultDataSubId");
                } catch (NoSuchMethodException e) {

                    // Tries the older hidden name first, then the newer one. If both are missing,
                    // the outer catch leads to -1.
                    method = mySubscriptionManager.getDeclaredMethod("getDefaultDataSubscriptionId");
                }

                obj = method.invoke(null);


                if (obj != null) {
                    // API 21 answers a long, later levels an int.
                    int subId = ((Number) obj).intValue();

                    // getSlotId takes a long on API 21, so the sub id is widened back to a long
                    // before the call.
                    if (SDK_INT == Build.VERSION_CODES.LOLLIPOP){//API 21 的 getSlotId 参数为long
                        Method getSlotId = mySubscriptionManager.getDeclaredMethod("getSlotId", long.class);
                        Object slotObj = getSlotId.invoke(null, (long) subId);
                        return (int) slotObj;
                    }else{
                        Method getSlotId = mySubscriptionManager.getDeclaredMethod("getSlotId", int.class);
                        Object slotObj = getSlotId.invoke(null, subId);
                        return (int) slotObj;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();


            }

        } else {
            SubscriptionManager subscriptionManager =
                    SubscriptionManager.from(context.getApplicationContext());

            if (subscriptionManager != null) {

                try {

                    // getDefaultDataSubscriptionInfo is called through reflection on the manager's
                    // runtime class, and only when READ_PHONE_STATE is granted.
                    if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {

                        SubscriptionInfo subscriptionInfo = (SubscriptionInfo) Class.forName(subscriptionManager.getClass().getName())
                                .getMethod("getDefaultDataSubscriptionInfo").invoke(subscriptionManager);
                        if (subscriptionInfo != null) {
                            return subscriptionInfo.getSimSlotIndex();
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        // Returned when no slot could be determined on either branch.
        return -1;
    }


    /**
     * 检测当前权限
     *
     * @return true false
     */
    public static boolean checkPermission(Context context, String permissionName) {
        // Checks whether the permission is granted to this package, as recorded by PackageManager.
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示或隐藏软键盘
     *
     * @param isShowKeyBoard true 显示  false 隐藏
     */

    public static void showKeyboard(Activity activity, boolean isShowKeyBoard) {

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // When a view has focus, the keyboard is shown or hidden for that view. Without focus,
            // showing forces a toggle, and hiding uses the window's decor view token.
            if (isShowKeyBoard) {

                if (activity.getCurrentFocus() != null) {
                    imm.showSoftInput(activity.getCurrentFocus(), 0);

                } else {

                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                }
            } else {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                } else {

                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "showKeyboard() e=" + e);

        }
    }


    /**
     * 获取硬件厂商，如华为 OPPO等(Android手机情况会出现如 VIVO 返回 vivo)
     */
    public static String getPhoneProducer() {

        // Maps the "KDDI" brand to "samsung". Every other brand is returned exactly as Build.BRAND
        // reports it, with its case unchanged.
        if ("KDDI".equals(Build.BRAND)) {
            return "samsung";
        } else {
            return Build.BRAND;
        }

    }

    /**
     * 获取设备型号，如MI2SC
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;
    }

}
