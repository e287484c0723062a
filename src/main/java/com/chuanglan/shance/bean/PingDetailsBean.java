package com.chuanglan.shance.bean;

/**
 * Ping result of one detection node: packet loss in percent and the average cost in ms.
 */
public class PingDetailsBean {

    private String nodeName;
    private String ip;
    private String packetLoss;
    private String avgCost;

    public String getNodeName() {
        return nodeName;
    }

    public String getIp() {
        return ip;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public String getAvgCost() {
        return avgCost;
    }
}
