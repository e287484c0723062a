// Stand-in for the China map library's map view: no map shapes, one labelled cell per province
// in a grid, filled with the province's colour; a tap on a cell selects that province.
package com.wxy.chinamapview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wxy.chinamapview.model.ChinaMapModel;
import com.wxy.chinamapview.model.ProvinceModel;

import java.util.List;

public class ChinaMapView extends View {
    private static final int COLUMNS = 6;

    public interface onProvinceClickLisener {
        void onSelectProvince(String province);
    }

    private final ChinaMapModel chinaMapModel = new ChinaMapModel();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onProvinceClickLisener provinceClickLisener;
    private boolean enableTouch;
    private float scaleMin = 1;
    private float scaleMax = 1;
    private int selectedIndex = -1;

    public ChinaMapView(Context context) {
        this(context, null);
    }

    public ChinaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public ChinaMapModel getChinaMapModel() {
        return chinaMapModel;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /** The grid is drawn at scale 1 kept within [scaleMin, scaleMax]; there is no pinch zoom. */
    public void setScaleMin(float scaleMin) {
        this.scaleMin = scaleMin;
        invalidate();
    }

    public void setScaleMax(float scaleMax) {
        this.scaleMax = scaleMax;
        invalidate();
    }

    public void setOnProvinceClickLisener(onProvinceClickLisener lisener) {
        this.provinceClickLisener = lisener;
    }

    /** Redraws after the provinces' colours changed. */
    public void notifyDataChanged() {
        invalidate();
    }

    private int rows() {
        return (chinaMapModel.getProvincesList().size() + COLUMNS - 1) / COLUMNS;
    }

    private float scale() {
        return Math.max(scaleMin, Math.min(1f, scaleMax));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * scale() / COLUMNS;
    }

    private float cellHeight() {
        return cellWidth() * 0.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cellHeight = (width - getPaddingLeft() - getPaddingRight()) * scale() / COLUMNS * 0.6f;
        int height = (int) (cellHeight * rows()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<ProvinceModel> provinces = chinaMapModel.getProvincesList();
        float w = cellWidth();
        float h = cellHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < provinces.size(); i++) {
            ProvinceModel province = provinces.get(i);
            float left = getPaddingLeft() + (i % COLUMNS) * w;
            float top = getPaddingTop() + (i / COLUMNS) * h;
            fillPaint.setColor(province.getColor());
            canvas.drawRect(left, top, left + w, top + h, fillPaint);
            borderPaint.setColor(i == selectedIndex ? province.getSelectBorderColor() : Color.LTGRAY);
            canvas.drawRect(left, top, left + w, top + h, borderPaint);
            if (chinaMapModel.isShowName()) {
                canvas.drawText(province.getName(), left + w / 2, top + h / 2 - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            int row = (int) ((event.getY() - getPaddingTop()) / cellHeight());
            int index = row * COLUMNS + column;
            if (event.getX() >= getPaddingLeft() && event.getY() >= getPaddingTop() && column < COLUMNS
                    && index < chinaMapModel.getProvincesList().size()) {
                selectedIndex = index;
                invalidate();
                performClick();
                if (provinceClickLisener != null) {
                    provinceClickLisener.onSelectProvince(chinaMapModel.getProvincesList().get(index).getName());
                }
            }
        }
        return true;
    }
}
