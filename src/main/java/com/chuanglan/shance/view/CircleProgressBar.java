/*
 * Each setter stores a value and calls invalidate. onDraw recomputes the geometry from the current
 * size and draws a background circle, an arc that starts at 12 o'clock and runs clockwise for the
 * clamped ratio, and the rounded percentage centred in the ring.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环，蓝色弧长为 progress / maxProgress，中间显示百分比。
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the smaller side, at least 2 px. The radius subtracts it so the
        // stroke stays inside the view; for example, a 200x100 view gives size 100, stroke 10 and
        // radius 45.
        float stroke = Math.max(2f, size / 10f);
        float radius = (size - stroke) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E8EDF9"));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The ratio is clamped to [0, 1], and a max of 0 or less draws no arc. For example,
        // progress 30 of 120 gives 0.25: a 90 degree arc and "25%".
        float ratio = maxProgress > 0 ? Math.max(0f, Math.min(1f, (float) progress / maxProgress)) : 0f;
        ringPaint.setColor(Color.parseColor("#3E74FA"));
        // An angle of -90 degrees is the top of the circle, and a positive sweep goes clockwise.
        canvas.drawArc(oval, -90, 360 * ratio, false, ringPaint);
        textPaint.setTextSize(radius * 0.5f);
        // The text size is half the radius. Subtracting half of ascent + descent from cy centres
        // the text vertically.
        canvas.drawText(Math.round(ratio * 100) + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
