/*
 * Holds one test-history entry as five strings: image path, account number, message content, time
 * and accept rate. Being Serializable, it can be passed in Intent extras or Bundles.
 */
package com.chuanglan.shance.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape and changes
 * when fields change.
 */
public class TestHistoryBean implements Serializable {
    /**
     * Arguments must follow the same order as the fields: image path, account, content, time,
     * rate.
     */
    public TestHistoryBean(String imgPath, String accountNumber, String smsContent, String fromTime, String acceptRate) {
        this.imgPath = imgPath;
        this.accountNumber = accountNumber;
        this.smsContent = smsContent;
        this.fromTime = fromTime;
        this.acceptRate = acceptRate;

    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getAcceptRate() {
        return acceptRate;
    }

    public void setAcceptRate(String acceptRate) {
        this.acceptRate = acceptRate;
    }

    private String imgPath;
    private String accountNumber;
    private String smsContent;
    private String fromTime;
    private String acceptRate;
}
