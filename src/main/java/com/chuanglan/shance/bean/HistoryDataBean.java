package com.chuanglan.shance.bean;

import java.io.Serializable;

/**
 * One sent test message in the history list. msgSuccessRate is a fraction (0..1) as text, and
 * createTime is the send time in milliseconds.
 */
public class HistoryDataBean implements Serializable {

    private String msgId;
    private String msgContent;
    private String msgSuccessRate;
    private long createTime;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgSuccessRate() {
        return msgSuccessRate;
    }

    public long getCreateTime() {
        return createTime;
    }
}
