/*
 * Draws a ring split into arcs sized by each item's percent, with a legend row underneath. onDraw
 * reserves 2.5 text lines at the bottom for the legend and fits the ring into the remaining
 * square. When animation is on, all arcs grow together over ANIM_FRAMES draws: each draw raises
 * drawCount and requests another frame.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计圆环：每个 StatisticalItem 一段（按占比），圆环下方每段一列标注：色点 + 上方文字，下方文字。
 */
public class CircleStatisticalView extends View {
    /**
     * 动画总帧数
     */
    private static final int ANIM_FRAMES = 30;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Replaced, never changed in place, by setStatisticalItems.
     */
    private List<StatisticalItem> items = new ArrayList<>();
    private boolean useAnimation;
    private float markTextSize;
    /**
     * The number of frames drawn so far. Only onDraw increments it.
     */
    private int drawCount;

    public CircleStatisticalView(Context context) {
        this(context, null);
    }

    public CircleStatisticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default legend text size, 12 sp converted to pixels.
        markTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * @param size 标注文字大小，单位 sp
     */
    public void setMarkTextSize(int size) {
        markTextSize = size * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    /**
     * 已画的动画帧数，设为 0 时动画从头开始
     */
    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
        invalidate();
    }

    public void setStatisticalItems(List<StatisticalItem> list) {
        // Copied, so later changes to the caller's list are not drawn until the next call.
        items = new ArrayList<>(list);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(markTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float legendHeight = lineHeight * 2.5f;
        float size = Math.min(getWidth(), getHeight() - legendHeight);
        float stroke = Math.max(4f, size / 10f);
        float radius = (size - stroke) / 2f;
        // When the view is too small for both the legend and a ring, nothing is drawn. The
        // animation counter does not advance either, because this return comes before the
        // increment at the end.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawCircle(cx, cy, radius, arcPaint);

        float sum = 0f;
        for (StatisticalItem item : items) {
            // Negative percents count as 0, both in the sum and in the sweeps below.
            sum += Math.max(0f, item.getPercent());
        }
        // With animation on, frame 15 of 30 gives 0.5, so every arc is drawn at half its final
        // sweep.
        float progress = useAnimation ? Math.min(1f, (float) drawCount / ANIM_FRAMES) : 1f;
        // 总和超过 1 时按比例缩放到整圈
        float scale = 360f / Math.max(1f, sum) * progress;
        float start = -90f;
        for (StatisticalItem item : items) {
            float sweep = Math.max(0f, item.getPercent()) * scale;
            arcPaint.setColor(item.getColor());
            canvas.drawArc(oval, start, sweep, false, arcPaint);
            start += sweep;
        }

        // 标注
        if (!items.isEmpty()) {
            // The legend has one equal-width column per item, and each column's text is centred in
            // it.
            float colWidth = getWidth() / (float) items.size();
            // The legend top plus a quarter-line gap, minus the (negative) ascent, puts the top of
            // the first line just below that gap.
            float topBaseline = getHeight() - legendHeight + lineHeight * 0.25f - fm.ascent;
            float bottomBaseline = topBaseline + lineHeight * 1.1f;
            for (int i = 0; i < items.size(); i++) {
                StatisticalItem item = items.get(i);
                float x = colWidth * i + colWidth / 2f;
                textPaint.setColor(item.getColor());
                String top = item.getTopMarkText() == null ? "" : item.getTopMarkText();
                // The dot sits left of the top text, centred 0.4 line heights before the start of
                // the text. Its radius is 0.2 line heights, and it is vertically centred on the
                // text.
                float dotX = x - textPaint.measureText(top) / 2f - lineHeight * 0.4f;
                canvas.drawCircle(dotX, topBaseline + (fm.ascent + fm.descent) / 2f, lineHeight * 0.2f, textPaint);
                textPaint.setColor(Color.parseColor("#333333"));
                canvas.drawText(top, x, topBaseline, textPaint);
                textPaint.setColor(Color.parseColor("#999999"));
                canvas.drawText(item.getBottomMarkText() == null ? "" : item.getBottomMarkText(), x, bottomBaseline, textPaint);
            }
        }

        // Each draw advances one frame and requests the next until ANIM_FRAMES is reached.
        // setDrawCount(0) restarts the animation. With animation off, a single draw shows the full
        // sweep.
        if (useAnimation && drawCount < ANIM_FRAMES) {
            drawCount++;
            postInvalidateOnAnimation();
        }
    }
}
