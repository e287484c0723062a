// Stand-in for the China map library's province model: a province name with its fill colour and
// the border colour used while it is selected.
package com.wxy.chinamapview.model;

import android.graphics.Color;

public class ProvinceModel {
    private final String name;
    private int color = Color.WHITE;
    private int selectBorderColor = Color.DKGRAY;

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSelectBorderColor() {
        return selectBorderColor;
    }

    public void setSelectBorderColor(int selectBorderColor) {
        this.selectBorderColor = selectBorderColor;
    }
}
