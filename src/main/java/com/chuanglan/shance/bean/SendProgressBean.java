/*
 * Holds the phone company and model being sent to, plus progress as a string, so it is shown as
 * given.
 */
package com.chuanglan.shance.bean;

public class SendProgressBean {
    private String phoneCompany;
    private String phoneModel;
    /**
     * Text, not a number; no range is enforced.
     */
    private String progress;

    public String getPhoneCompany() {
        return phoneCompany;
    }

    public void setPhoneCompany(String phoneCompany) {
        this.phoneCompany = phoneCompany;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
