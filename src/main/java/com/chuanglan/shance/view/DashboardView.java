/*
 * A 240° gauge. setCreditValueWithAnim runs a ValueAnimator whose frames write creditValue and
 * invalidate the view. onDraw then draws the gray track arc, the blue value arc, a red dot at the
 * value's end, the number and a caption, all sized from the smaller side of the view.
 */
package com.chuanglan.shance.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chuanglan.shance.utils.UserInfoUtils;

/**
 * 仪表盘：240° 的弧，指示到当前得分（0–100），中间显示得分。
 */
public class DashboardView extends View {
    /**
     * Canvas angles run clockwise from the 3 o'clock position. Starting at 150° and sweeping 240°
     * runs from the lower left over the top and ends at 390°, which is 30°, on the lower right.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The value currently shown, which may be partway through an animation. It starts at 0.
     */
    private float creditValue;
    private ValueAnimator animator;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 指针在 duration 毫秒内从当前值移动到 value
     */
    public void setCreditValueWithAnim(float value, long duration) {
        // Cancelling first stops an older animator from also writing creditValue. The new one
        // starts from wherever the old one left off.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(creditValue, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                creditValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 1/14 of the smaller side, at least 4px. The radius takes the stroke off so
        // the stroke stays inside the view. For example, size 280 gives stroke 20 and radius 130.
        float stroke = Math.max(4f, size / 14f);
        float radius = (size - stroke) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor("#E8EDF9"));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // Clamped to 0..1. For example, a value of 75 gives ratio 0.75, a 180° sweep, and an end
        // angle of 150 + 180 = 330°.
        float ratio = Math.max(0f, Math.min(1f, creditValue / 100f));
        arcPaint.setColor(Color.parseColor("#3E74FA"));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        // 刻度指针端点
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * ratio);
        arcPaint.setColor(Color.parseColor("#F06F82"));
        canvas.drawPoint(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), arcPaint);

        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(radius * 0.4f);
        // The baseline is at the center, so the number sits just above it, and the caption is
        // drawn lower, at 0.35 of the radius.
        canvas.drawText(UserInfoUtils.keepDecimals(creditValue), cx, cy, textPaint);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(radius * 0.16f);
        canvas.drawText("检测得分", cx, cy + radius * 0.35f, textPaint);
    }
}
