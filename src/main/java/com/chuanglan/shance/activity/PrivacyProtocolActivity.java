/*
 * Shows a web page named by the starting Intent in a WebView, under a title also taken from that
 * Intent. onCreate builds the views and then wires the on-screen back control, and the activity
 * closes if either step throws. The on-screen back control and the hardware back key both step
 * back through the WebView's page history first. They close the activity only once no earlier page
 * remains. Links followed inside the page keep loading in the same WebView through the inner
 * client.
 */
package com.chuanglan.shance.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shanyan_sdk.view.ProgressWebView;

public class PrivacyProtocolActivity extends BaseActivity {

    private RelativeLayout back;

    private ProgressWebView mWebView;
    private TextView privacyTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shance_privacy);
        // initViews has to run before initListener, because the listener is attached to the back
        // view that initViews looks up.
        try {
            initViews();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            closeActivity();
        }
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView != null){
                    if (mWebView.canGoBack() == true) {
                        mWebView.goBack();
                    } else  {
                        closeActivity();
                    }

                }else {
                    closeActivity();
                }

            }
        });
    }

    private void initViews(){
        privacyTitle=findViewById(R.id.cl_privacy_policy_title);
        back = findViewById(R.id.cl_privacy_policy_return_root);
        mWebView = findViewById(R.id.cl_privacy_policy_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Every load bypasses the HTTP cache and goes to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebViewClient(new MyWebViewClient());

        Intent intent =getIntent();
        // Both extras may be absent: "url" decides whether anything loads, while "title" is shown
        // as given.
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        privacyTitle.setText(title);
        // With an empty or missing url nothing is loaded and the page area stays empty.
        if (StringUtils.isNotEmpty(url)){
            initData(url);
        }

    }

    private void initData(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 返回键退出 */

        if (keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()) {

            mWebView.goBack();

            return true;

        }else if ((keyCode == KeyEvent.KEYCODE_BACK)

                && (event.getRepeatCount() == 0)) {

            // Only the first event of a held back key closes here; repeated events with no page
            // history fall through to the default handling in super.
            closeActivity();

            return true;

        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Keeps every link the page follows inside this WebView by loading it itself and returning
     * true, so no other app is asked to open it.
     */
    class MyWebViewClient extends   WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // A page whose certificate fails verification is not loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }
}
