/*
 * Draws a rounded gray track across the whole view, then a blue rounded bar from the left edge
 * over the progress fraction of the width. setProgress only stores the value and redraws.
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
 * 横向进度条（不画数字）：灰色底条，蓝色部分为 progress / 100。
 */
public class CustomHorizontalProgressNoNum extends View {
    private static final int MAX_PROGRESS = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Not clamped when it is set. onDraw limits the drawn fraction to 0..1.
     */
    private int progress;

    public CustomHorizontalProgressNoNum(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgressNoNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        // rect is shared between the two bars. It is reset to the full view here because the
        // previous draw left its right edge shortened.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#E8EDF9"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // For example, progress 40 on a 500px-wide view gives ratio 0.4 and a blue right edge at
        // 200. Negative values draw nothing blue, and values over 100 fill the whole track.
        float ratio = Math.max(0f, Math.min(1f, (float) progress / MAX_PROGRESS));
        rect.right = getWidth() * ratio;
        paint.setColor(Color.parseColor("#3E74FA"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
