/*
 * Describes one phone model with three state strings (channel, trigger, online) and a flag telling
 * a list to hide its title. It is the child element type that TouchDetailsBean groups under a
 * manufacturer.
 */
package com.chuanglan.shance.bean;

public class ModelDetailsBean {
    private String modle;
    private String channelState;
    private String triggerState;
    private String onlineState;

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
    }

    /**
     * Not set by the constructor, so it starts false until setHideTitle is called.
     */
    private boolean isHideTitle;

    /**
     * Argument order differs from field order: onlineState comes third and triggerState fourth, so
     * swapping them silently mixes the two states.
     */
    public ModelDetailsBean(String modle, String channelState, String onlineState, String triggerState) {
        this.modle = modle;
        this.channelState = channelState;
        this.onlineState = onlineState;
        this.triggerState = triggerState;
    }

    public String getModle() {
        return modle;
    }

    public void setModle(String modle) {
        this.modle = modle;
    }

    public String getChannelState() {
        return channelState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }

    public String getTriggerState() {
        return triggerState;
    }

    public void setTriggerState(String triggerState) {
        this.triggerState = triggerState;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * Lists every field, including the hide-title flag.
     */
    @Override
    public String toString() {
        return "ModelDetailsBean{" +
                "onlineState='" + onlineState + '\'' +
                ", triggerState='" + triggerState + '\'' +
                ", modle='" + modle + '\'' +
                ", channelState='" + channelState + '\'' +
                ", isHideTitle=" + isHideTitle +
                '}';
    }
}
