/*
 * Holds one manufacturer's success rate, both as strings, plus an int color for display. The
 * three-argument constructor sets a color; the two-argument one leaves it at 0.
 */
package com.chuanglan.shance.bean;

public class BrandDetailsBean {
    /**
     * successRate : 10.12
     * manufacturer : Oppo
     */

    private String successRate;
    private String manufacturer;
    private int color;

    public BrandDetailsBean(int color, String manufacturer, String successRate) {
        this.color = color;
        this.successRate = successRate;
        this.manufacturer = manufacturer;
    }

    /**
     * Color stays at its default 0 with this constructor.
     */
    public BrandDetailsBean(String manufacturer, String successRate) {
        this.successRate = successRate;
        this.manufacturer = manufacturer;
    }

    public String getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(String successRate) {
        this.successRate = successRate;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * The color field is not included in this text.
     */
    @Override
    public String toString() {
        return "BrandDetailsBean{" +
                "successRate='" + successRate + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
