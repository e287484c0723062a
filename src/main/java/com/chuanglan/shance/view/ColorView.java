/*
 * Lays out legend entries left to right, each a colored square followed by its text, and wraps to
 * a new row when the next entry would pass the right padding. onMeasure and onDraw apply the same
 * wrap rule with the same itemWidth, so the number of rows measured matches the number drawn.
 * setList replaces the data and asks for both a new layout and a redraw, because the row count and
 * so the height can change.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.chuanglan.shance.bean.ColorAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色图例：每项一个色块和它的文字，从左到右排列，一行放不下时换行。
 */
public class ColorView extends View {
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so a view that never gets setList measures zero rows and is only as tall as
     * its padding.
     */
    private List<ColorAreaBean> list = new ArrayList<>();
    private final float density;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is in dp, multiplied by density. The text size uses scaledDensity, so it also
        // follows the user's font scale.
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setList(List<ColorAreaBean> list) {
        // Copies the caller's list, so later changes to that list do not reach this view until
        // setList is called again.
        this.list = new ArrayList<>(list);
        requestLayout();
        invalidate();
    }

    private float lineHeight() {
        // One row is the font's line spacing plus a 6dp gap.
        return textPaint.getFontSpacing() + 6 * density;
    }

    private float itemWidth(ColorAreaBean bean) {
        // Swatch side (equal to the text size), a 4dp gap, the text width, then 12dp before the
        // next entry. For example, with text size 36px, density 3 and text 60px wide, the width is
        // 36 + 12 + 60 + 36 = 144px.
        return textPaint.getTextSize() + 4 * density + textPaint.measureText(text(bean)) + 12 * density;
    }

    private static String text(ColorAreaBean bean) {
        return bean.getText() == null ? "" : bean.getText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An empty list gives zero rows. Any other list starts with one row.
        int rows = list.isEmpty() ? 0 : 1;
        float x = getPaddingLeft();
        for (ColorAreaBean bean : list) {
            float w = itemWidth(bean);
            // Wraps only when x has moved past the left padding, so an entry wider than the row
            // still sits alone on its own row instead of adding empty rows.
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                rows++;
                x = getPaddingLeft();
            }
            x += w;
        }
        // For example, 2 rows with a line height of 52.5px give ceil(105) = 105px plus the
        // vertical padding.
        int height = (int) Math.ceil(rows * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float swatch = textPaint.getTextSize();
        float lineHeight = lineHeight();
        float x = getPaddingLeft();
        float top = getPaddingTop();
        for (ColorAreaBean bean : list) {
            float w = itemWidth(bean);
            // This is the same wrap test as in onMeasure, but it uses the laid-out width.
            if (x + w > getWidth() - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                top += lineHeight;
            }
            float centerY = top + lineHeight / 2f;
            swatchPaint.setColor(bean.getColor());
            canvas.drawRect(x, centerY - swatch / 2f, x + swatch, centerY + swatch / 2f, swatchPaint);
            canvas.drawText(text(bean), x + swatch + 4 * density,
                    centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            x += w;
        }
    }
}
