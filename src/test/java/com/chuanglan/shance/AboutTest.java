/*
 * Robolectric tests for the about screen, using launch, click, wait and sign-in helpers inherited
 * from AppTest. The first test walks through the agreement and privacy pages, a certificate error
 * on the page, and the hotline dialog. The other two drive the version check through checkVersion,
 * which taps the update row and answers the storage permission request directly. They then check
 * that the update dialog downloads the APK once and starts the installer, and that it stops on a
 * denied permission or on storage that is not mounted.
 */
package com.chuanglan.shance;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.chuanglan.shance.activity.AboutActivity;
import com.chuanglan.shance.activity.PrivacyProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen, its pages and hotline, the version check, the update dialog and its download. */
public class AboutTest extends AppTest {

    @Test
    public void aboutShowsVersionPagesAndHotline() {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("版本号：2.0.3", text(about, R.id.cl_shance_about_version));
        click(about, R.id.cl_rl_user_url);
        PrivacyProtocolActivity agreement = (PrivacyProtocolActivity) next(about);
        assertEquals("用户协议", text(agreement, R.id.cl_privacy_policy_title));
        assertEquals("https://docs.example/doc/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.cl_privacy_policy_webview)).getLastLoadedUrl());
        click(about, R.id.cl_rl_privacy_policy);
        PrivacyProtocolActivity privacy = (PrivacyProtocolActivity) next(about);
        assertEquals("隐私条款", text(privacy, R.id.cl_privacy_policy_title));
        assertEquals("https://docs.example/doc/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.cl_privacy_policy_webview)).getLastLoadedUrl());
        // A certificate that fails verification: the page is not loaded, even if the user says go on.
        WebView page = privacy.findViewById(R.id.cl_privacy_policy_webview);
        // Records which handler method the page's client calls: index 0 for proceed, index 1 for
        // cancel.
        boolean[] answer = new boolean[2];
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = true;
            }

            @Override
            public void cancel() {
                answer[1] = true;
            }
        }, null);
        // If the client shows a prompt, its positive button is pressed as a user choosing to
        // continue. The page must still be cancelled and never allowed to proceed.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        assertFalse(answer[0]);
        assertTrue(answer[1]);
        click(about, R.id.cl_rl_customer_hotline);
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", ((TextView) hotline.findViewById(R.id.view_dialog_title)).getText().toString());
        // The positive button must both start the dial intent and close the dialog.
        hotline.findViewById(R.id.view_dialog_pos_btn).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        assertFalse(hotline.isShowing());
    }

    @Test
    public void updateDialogDownloadsAndInstallsTheServedApk() throws Exception {
        signIn("13800003301");
        // Storage is marked as mounted so the download can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity about = start(AboutActivity.class, null);
        Dialog dialog = checkVersion(about, PackageManager.PERMISSION_GRANTED);
        assertEquals("2.0.4", ((TextView) dialog.findViewById(R.id.cl_new_version)).getText().toString());
        assertEquals("1.检测结果新增品牌触达率\n2.修复已知问题\n", ((TextView) dialog.findViewById(R.id.cl_update_content)).getText().toString());
        dialog.findViewById(R.id.cl_go_update).performClick();
        // The download runs asynchronously, so the test polls until an activity has been started.
        waitFor("the installer", () -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.cl_update_progress_number)).getText().toString());
        assertFalse(dialog.isShowing());
        // Exactly one request for the APK path must reach the test server.
        assertEquals(1, SERVER.requests("/flash/shance_v2.0.4.apk").size());
        File apk = new File(Environment.getExternalStorageDirectory(), "app/download/shance/shance_2.0.4.apk");
        try (InputStream in = new FileInputStream(apk)) {
            assertTrue(apk.length() > 4096);
            // An APK is a ZIP archive, so a real file starts with the ZIP signature letters P and
            // K. The size check rules out a short error body.
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
    }

    @Test
    public void updateNeedsStoragePermissionAndMountedStorage() throws Exception {
        signIn("13800003302");
        // Storage is set to removed, so once the permission is granted, the tap on update reaches
        // the check for unavailable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AboutActivity about = start(AboutActivity.class, null);
        checkVersion(about, PackageManager.PERMISSION_DENIED);
        assertEquals("请授予存储权限", ShadowToast.getTextOfLatestToast());
        // A denied permission must show a toast and open no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Dialog dialog = checkVersion(about, PackageManager.PERMISSION_GRANTED);
        dialog.findViewById(R.id.cl_go_update).performClick();
        waitForToast("SD卡不可用");
        assertFalse(dialog.isShowing());
    }

    /** Taps the version row and answers the storage permission request with the given result. */
    private static Dialog checkVersion(AboutActivity about, int grant) {
        // The earlier request is kept so the wait can detect a new one by reference.
        ShadowActivity.PermissionsRequest before = shadowOf(about).getLastRequestedPermission();
        click(about, R.id.cl_rl_update);
        waitFor("the permission request", () -> shadowOf(about).getLastRequestedPermission() != before);
        String[] permissions = shadowOf(about).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[0]);
        // Takes any started activity off the queue, so later calls to getNextStartedActivity only
        // see intents started after this point.
        shadowOf(about).getNextStartedActivity();
        // The permission result is delivered by calling the callback directly with request code 1
        // and a single grant value.
        about.onRequestPermissionsResult(1, permissions, new int[]{grant});
        advance(0);
        return ShadowDialog.getLatestDialog();
    }
}
