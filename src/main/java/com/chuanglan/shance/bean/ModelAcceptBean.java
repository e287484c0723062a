/*
 * Plain holder for one manufacturer's success rate (a double here, unlike the string rates in
 * other beans) and phone proportion (a string).
 */
package com.chuanglan.shance.bean;

public class ModelAcceptBean {

    private String manufacturer;
    /**
     * Numeric, so callers can compute with it directly without parsing.
     */
    private double successRate;
    private String phoneProportion;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public double getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(double successRate) {
        this.successRate = successRate;
    }

    public String getPhoneProportion() {
        return phoneProportion;
    }

    public void setPhoneProportion(String phoneProportion) {
        this.phoneProportion = phoneProportion;
    }
}
