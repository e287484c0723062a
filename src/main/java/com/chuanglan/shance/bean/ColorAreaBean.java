package com.chuanglan.shance.bean;

/**
 * One legend entry of the ping map: a colour (ARGB) and the cost range it stands for.
 */
public class ColorAreaBean {

    private int color;
    private String text;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
