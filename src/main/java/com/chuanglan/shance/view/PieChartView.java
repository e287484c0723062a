/*
 * Draws a ring with one arc per brand. setItmeTypeList turns each bean into a rate and a color
 * stored in two parallel arrays. onDraw scales the rates into degrees, draws them clockwise from
 * 12 o'clock over a gray full ring, and prints the summed rate as a percentage in the middle.
 * setInnerRadius sets the ring's thickness as a share of the outer radius.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chuanglan.shance.bean.BrandDetailsBean;
import com.chuanglan.shance.utils.UserInfoUtils;

import java.util.List;

/**
 * 品牌触达率环形图：每个品牌一块，弧度按其 successRate（0..1）占整圈，颜色为 getColor()；
 * 余下部分为灰色，中间显示总触达率。
 */
public class PieChartView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * rates and colors always have the same length, since setItmeTypeList replaces them together.
     */
    private float[] rates = new float[0];
    private int[] colors = new int[0];
    private float innerRadius;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * successRate 不是数字时在这里抛出，由调用方处理
     */
    public void setItmeTypeList(List<BrandDetailsBean> list) {
        // Both arrays are filled completely before the fields are assigned, so a parse failure
        // partway through leaves the previous chart unchanged.
        float[] newRates = new float[list.size()];
        int[] newColors = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            newRates[i] = Float.parseFloat(list.get(i).getSuccessRate());
            newColors[i] = list.get(i).getColor();
        }
        rates = newRates;
        colors = newColors;
        invalidate();
    }

    /**
     * @param innerRadius 中间空白的半径占外半径的比例（0..1）
     */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float outer = Math.min(getWidth(), getHeight()) / 2f;
        // The default innerRadius of 0 gives inner 0, a stroke as wide as the outer radius and mid
        // at outer/2, so the ring fills the whole disc.
        float inner = outer * Math.max(0f, Math.min(1f, innerRadius));
        // At least 1px, so the stroke does not drop to zero width when inner equals outer.
        float ringWidth = Math.max(1f, outer - inner);
        // A stroke is centered on its path, so arcs are drawn on the circle halfway between the
        // inner and outer edges.
        float mid = (outer + inner) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
        arcPaint.setStrokeWidth(ringWidth);
        float sum = 0f;
        for (float rate : rates) {
            // Negative rates count as zero here and in the sweeps below.
            sum += Math.max(0f, rate);
        }
        // 总和超过 1 时按比例缩放到整圈
        float scale = 360f / Math.max(1f, sum);
        arcPaint.setColor(Color.parseColor("#E8EDF9"));
        // The gray ring is drawn underneath, so it shows only where the colored arcs don't reach.
        canvas.drawCircle(cx, cy, mid, arcPaint);
        // -90° is 12 o'clock, and each arc starts where the previous one ended.
        float start = -90f;
        for (int i = 0; i < rates.length; i++) {
            float sweep = Math.max(0f, rates[i]) * scale;
            arcPaint.setColor(colors[i]);
            canvas.drawArc(oval, start, sweep, false, arcPaint);
            start += sweep;
        }
        textPaint.setTextSize(Math.max(inner, outer / 2f) * 0.3f);
        // Shows the sum of the clamped rates times 100, for example 0.3 + 0.2 gives 50.
        canvas.drawText(UserInfoUtils.keepDecimals(sum * 100) + "%", cx,
                cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
