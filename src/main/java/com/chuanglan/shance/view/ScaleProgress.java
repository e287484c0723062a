/*
 * Draws SCALE_COUNT vertical ticks across the left part of the view, colors the first progress% of
 * them blue and the rest light gray, and right-aligns the percentage text at the view's right
 * edge. setProgress clamps the value to 0..100 and redraws.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 刻度进度：一排竖刻度，前 progress% 的刻度为蓝色，右端显示百分比。
 */
public class ScaleProgress extends View {
    private static final int SCALE_COUNT = 40;
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ScaleProgress(Context context) {
        this(context, null);
    }

    public ScaleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#3E74FA"));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 0–100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        // Space is reserved for the widest label, "100%", plus a quarter of the height, so the
        // ticks keep the same spacing whatever number is shown.
        float textWidth = textPaint.measureText("100%") + getHeight() / 4f;
        float scaleWidth = getWidth() - textWidth;
        float step = scaleWidth / SCALE_COUNT;
        // Each tick is a third of its slot wide, and at least 2px.
        scalePaint.setStrokeWidth(Math.max(2f, step / 3f));
        float top = getHeight() * 0.2f;
        float bottom = getHeight() * 0.8f;
        // For example, progress 37 gives 40 × 0.37 = 14.8, which rounds to 15 blue ticks.
        int filled = Math.round(SCALE_COUNT * progress / 100f);
        for (int i = 0; i < SCALE_COUNT; i++) {
            scalePaint.setColor(i < filled ? Color.parseColor("#3E74FA") : Color.parseColor("#E0E0E0"));
            // Each tick sits in the middle of its slot.
            float x = step * i + step / 2f;
            canvas.drawLine(x, top, x, bottom, scalePaint);
        }
        // The same vertical-centering offset from ascent and descent as the other views use, here
        // centered on half the height.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, getWidth(), baseline, textPaint);
    }
}
