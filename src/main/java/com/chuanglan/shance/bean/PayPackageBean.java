package com.chuanglan.shance.bean;

/**
 * One recharge package. discout is the price factor (1 means no discount, 0.9 means 9折), and
 * check marks the package chosen on the recharge screen; the server does not send it.
 */
public class PayPackageBean {

    private int packageId;
    private int number;
    private String money;
    private String originalCost;
    private Double discout;
    private boolean check;

    public int getPackageId() {
        return packageId;
    }

    public int getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }

    public String getOriginalCost() {
        return originalCost;
    }

    public Double getDiscout() {
        return discout;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
