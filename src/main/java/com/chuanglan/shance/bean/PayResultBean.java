package com.chuanglan.shance.bean;

import java.io.Serializable;

/**
 * The payment answer's alipay_trade_app_pay_response: the amount paid and when.
 */
public class PayResultBean implements Serializable {

    private String total_amount;
    private String timestamp;

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
