package com.chuanglan.shance.bean;

/**
 * Average ping cost (ms, as text) of one province; the map colours the province by it.
 */
public class ProvinceBean {

    private String province;
    private String cost;

    public String getProvince() {
        return province;
    }

    public String getCost() {
        return cost;
    }

    @Override
    public String toString() {
        return "ProvinceBean{" +
                "province='" + province + '\'' +
                ", cost='" + cost + '\'' +
                '}';
    }
}
