package com.chuanglan.shance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shance.tools.ActivityCollector;

/**
 * Activity 基类：加入 ActivityCollector，提供页面跳转与防重复点击
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * bundle 作为 extras 传给新页面
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void closeActivity() {
        finish();
    }

    public void finishAll() {
        ActivityCollector.finishAll();
    }

    /**
     * 一秒内的第二次点击被忽略
     */
    public abstract static class OnSingleClickListener implements View.OnClickListener {
        private static final long MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = now;
                onSingleClick(v);
            }
        }

        public abstract void onSingleClick(View v);
    }
}
