package com.chuanglan.shance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输出验证码
 */
public class SmsReceiver extends BroadcastReceiver {
    StringBuilder strb = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = null;
        String datephone = null;
        String body = null;
        // 短信数据在短信意图“pdus”字段中保存
        Bundle bundle = intent.getExtras();
        // 短信格式
        String format = null;
        android.telephony.SmsMessage sms = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            format = intent.getStringExtra("format");
        }
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object p : pdus) {
                // 判断系统版本号
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sms = SmsMessage.createFromPdu((byte[]) p);
                } else {
                    sms = SmsMessage.createFromPdu((byte[]) p, format);
                }
                // 获取发送方号码
                address = sms.getOriginatingAddress();
                // 获取短信内容
                body = sms.getDisplayMessageBody();
                // 获取收信时间
                long mDate = sms.getTimestampMillis();
                // 时间格式化
                Date date = new Date(mDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                datephone = sdf.format(date);
                LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "address:" + address + "" + "   body:" + body + "" + "  time:" + datephone);
            }
        }
    }
}
