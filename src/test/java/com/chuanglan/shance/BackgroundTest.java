package com.chuanglan.shance;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.doubleprocess.LocalService;
import com.chuanglan.shance.onepixel.OnePixelActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receivers, the one-pixel keep-alive and the test phone's SMS reports. */
public class BackgroundTest extends AppTest {

    @Test
    public void aReceivedSmsIsLoggedWithSenderBodyAndTime() {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{pdu("13800004041", "您的验证码是 123456")});
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        advance(10);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1705149296000L));
        String expected = "address:13800004041   body:您的验证码是 123456  time:" + time;
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConfigConstants.FLASH_TEST_TAG)) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains(expected));
    }

    @Test
    public void afterBootTheOnePixelPageKeepsTheScreenOffTime() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        advance(10);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(10);
        Intent keep = shadowOf(app()).getNextStartedActivity();
        assertEquals(OnePixelActivity.class.getName(), keep.getComponent().getClassName());
        Activity onePixel = Robolectric.buildActivity(OnePixelActivity.class, keep).setup().get();
        assertEquals(1, onePixel.getWindow().getAttributes().width);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        advance(10);
        assertTrue(onePixel.isFinishing());

        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(10);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aFleetPhoneReportsEachNewSmsOnceAnOrdinaryNumberNone() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Mi 11");
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        next(logInBySmsCode("13800004042"));
        newSms("not reported");
        assertEquals("", SPTool.getString(app(), SPTool.SMS_NEW_ID, ""));

        nextClickLater();
        next(logInBySmsCode("13900000003"));
        String accountNo = SPTool.getString(app(), "accountNo", "");
        newSms("您的验证码是 654321");
        waitFor("the report", () -> requestsOf("/sc/saveSms/message", accountNo).size() == 1);
        app().getContentResolver().notifyChange(Uri.parse("content://sms/2"), null);
        advance(10);
        newSms("second");
        waitFor("the second report", () -> requestsOf("/sc/saveSms/message", accountNo).size() >= 2);
        List<Map<String, String>> got = requestsOf("/sc/saveSms/message", accountNo);
        List<String> bodies = new ArrayList<>();
        for (Map<String, String> report : got) {
            bodies.add(report.get("smsContents"));
        }
        assertEquals(Arrays.asList("您的验证码是 654321", "second"), bodies);
        assertEquals("Xiaomi", got.get(0).get("manufacturer"));
        assertEquals("Mi 11", got.get(0).get("model"));
        assertEquals(SPTool.getString(app(), "token", ""), got.get(0).get("token"));
        SignTest.assertSigned(got.get(0));
    }

    private static void newSms(String body) {
        ContentValues values = new ContentValues();
        values.put("address", "10690000");
        values.put("body", body);
        app().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        advance(10);
    }

    /** The phone's SMS store: the newest row answers every query. */
    public static class SmsProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!rows.isEmpty()) {
                ContentValues row = rows.get(rows.size() - 1);
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = "_id".equals(projection[i]) ? rows.size() : row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("date", System.currentTimeMillis());
            rows.add(values);
            Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), rows.size());
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A GSM SMS-DELIVER PDU from a national number, UCS-2 text, sent 2024-01-13 12:34:56 UTC. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] timestamp = {0x42, 0x10, 0x31, 0x21, 0x43, 0x65, 0x00};
        out.write(timestamp, 0, timestamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
