package com.chuanglan.shance.bean;

/**
 * One row of the recharge history. status "1" is a successful payment; payType is the code
 * UserInfoUtils.getPayType names.
 */
public class RechargeDetailsBean {

    private String payTime;
    private String money;
    private String number;
    private String status;
    private String payType;

    public String getPayTime() {
        return payTime;
    }

    public String getMoney() {
        return money;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getPayType() {
        return payType;
    }
}
