/*
 * A ClickableSpan drawn in blue with no underline. A click is passed on to the listener given in
 * the constructor, and a null listener makes the click do nothing.
 */
package com.chuanglan.shance.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 折叠文字末尾可点击的“全文”。
 */
public class ShowAllSpan extends ClickableSpan {
    private final OnAllSpanClickListener listener;

    public ShowAllSpan(OnAllSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3E74FA"));
        ds.setUnderlineText(false);
    }

    public interface OnAllSpanClickListener {
        void onClick(View view);
    }
}
