/*
 * Shows the full text, and when it wraps to more than maxShowLines lines, replaces it with a
 * truncated copy ending in "...全文", whose span calls onAllSpanClickListener. setMyText stores the
 * full text and resets the state. onMeasure lets TextView lay it out at the width the parent
 * offers, and truncates only when that width has not been checked yet. Because setText inside
 * onMeasure asks for another layout, checkedWidth is what stops the next pass from truncating
 * again.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 超过 maxShowLines 行的文字被截断，末尾加可点击的“全文”，点击时回调 OnAllSpanClickListener。
 */
public class ShowAllTextView extends TextView {
    private static final String SHOW_ALL = "全文";
    private static final String ELLIPSIS = "...";
    /**
     * The line limit. It is read at the next width check, so it must be set before the text is
     * measured to take effect.
     */
    private int maxShowLines = 3;
    /**
     * The full text, kept apart from getText(), which may hold the truncated copy.
     */
    private CharSequence myText;
    /**
     * 当前显示的是否为截断后的文字
     */
    private boolean cut;
    /**
     * 上次按行数检查时的可用宽度，宽度变化后重新检查
     */
    private int checkedWidth = -1;
    private ShowAllSpan.OnAllSpanClickListener onAllSpanClickListener;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence text) {
        myText = text == null ? "" : text;
        cut = false;
        // Resetting cut and checkedWidth makes the next measure check the new text from scratch.
        // The link movement method is removed because plain text has no clickable span.
        checkedWidth = -1;
        setMovementMethod(null);
        setText(myText);
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

    public void setOnAllSpanClickListener(ShowAllSpan.OnAllSpanClickListener listener) {
        this.onAllSpanClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an unspecified width the text never wraps against a limit, so there is nothing to
        // check.
        if (myText == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // 以父布局给的宽度为准（截断后实际宽度可能略变，不能用它判断）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width <= 0 || width == checkedWidth) {
            return;
        }
        checkedWidth = width;
        if (cut) {
            // 宽度变了，先按完整文字重新排版
            cut = false;
            setMovementMethod(null);
            setText(myText);
            // Measures again so getLayout() describes the full text before lines are counted.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() <= maxShowLines) {
            return;
        }
        // 保留前 maxShowLines 行，末行让出 “...全文” 的位置
        int end = layout.getLineEnd(maxShowLines - 1);
        int lastStart = layout.getLineStart(maxShowLines - 1);
        float room = layout.getWidth() - getPaint().measureText(ELLIPSIS + SHOW_ALL);
        // Characters are dropped from the end of the last kept line until it plus the suffix fits.
        // For example, a third line covering characters 100..140 might shrink to 100..131. It
        // never goes below the line's start.
        while (end > lastStart && getPaint().measureText(myText, lastStart, end) > room) {
            end--;
        }
        // A line break left at the end would push "...全文" onto a new line, so trailing CR and LF
        // are removed too.
        while (end > lastStart && (myText.charAt(end - 1) == '\n' || myText.charAt(end - 1) == '\r')) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(myText.subSequence(0, end));
        builder.append(ELLIPSIS);
        int spanStart = builder.length();
        builder.append(SHOW_ALL);
        // The span's listener reads the field when it is clicked, not when the span is built.
        builder.setSpan(new ShowAllSpan(new ShowAllSpan.OnAllSpanClickListener() {
            @Override
            public void onClick(View view) {
                // 点击时才取监听，适配列表绑定后再设置监听的情况
                if (onAllSpanClickListener != null) {
                    onAllSpanClickListener.onClick(view);
                }
            }
        }), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cut = true;
        setText(builder);
        // LinkMovementMethod makes the span receive taps. setMyText removes it again.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A final measure with the truncated text gives the height for maxShowLines lines.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
