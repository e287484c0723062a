/*
 * A plain data holder for one CircleStatisticalView segment: its share, an ARGB color and two
 * label strings. The setters store values unchecked, so range checks on percent are left to
 * whatever draws it.
 */
package com.chuanglan.shance.view;

/**
 * CircleStatisticalView 的一段：占比（0..1）、颜色、上方标注（如 “12.00%”）和下方标注（如 “拦截率”）。
 */
public class StatisticalItem {
    private float percent;
    private int color;
    private String topMarkText;
    private String bottomMarkText;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTopMarkText() {
        return topMarkText;
    }

    public void setTopMarkText(String topMarkText) {
        this.topMarkText = topMarkText;
    }

    public String getBottomMarkText() {
        return bottomMarkText;
    }

    public void setBottomMarkText(String bottomMarkText) {
        this.bottomMarkText = bottomMarkText;
    }
}
