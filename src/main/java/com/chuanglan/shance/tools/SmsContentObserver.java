/*
 * Watches SMS content changes. Only when the stored IS_TEST_PHONE value is "1", it sends empty
 * message 1 to the given Handler if the newest SMS _id differs from the id stored under
 * SMS_NEW_ID. The same Handler is passed to the superclass, which uses it to deliver onChange
 * callbacks.
 */
package com.chuanglan.shance.tools;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.AppSysMgr;
import com.chuanglan.shance.utils.LogUtils;

public class SmsContentObserver extends ContentObserver {

    private Handler mHandler;

    private Context mContext;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);

        try {
            //如果flashTest开关没有打开,直接返回
            if ("1".equals(SPTool.getString(mContext, SPTool.IS_TEST_PHONE, "0"))) {
                if (uri.toString().contains("content://sms/raw") || uri.toString().equals("content://sms/")) {
                    return;
                }
                String lastSmsId = SPTool.getString(mContext, SPTool.SMS_NEW_ID, "");
                // getNewSmsId runs its query twice here, once for the log and once for the
                // comparison.
                LogUtils.e(ConfigConstants.FLASH_TEST_TAG,"onChange======simId="+lastSmsId+"getNewSmsId()=="+getNewSmsId());
                // Without READ_SMS the new id is "-1", so a change is signalled unless "-1" is the
                // stored id.
                if (!lastSmsId.equals(getNewSmsId())) {//短信内容有变化
                    mHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "onChange()====" + "e=" + e.toString());
        }

    }

    /**
     * 获取最新的短信ID
     */
    private String getNewSmsId() {
        String result = "-1";//默认为-1
        try {
            if (AppSysMgr.checkPermission(mContext, Manifest.permission.READ_SMS)) {
                Uri uri = Uri.parse("content://sms/");
                String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
                //按date从大到小排
                try (Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, "date desc limit 1")) {
                    if (cursor != null && cursor.moveToLast()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        result = cursor.getString(idIndex);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
