/*
 * Holds per-carrier cost figures: the names and costs of the highest and lowest nodes plus an
 * average cost. All values are kept as strings with no parsing or checking, so callers convert
 * them when they need numbers. The sample in the doc comment shows the expected shape, with costs
 * as decimal text.
 */
package com.chuanglan.shance.bean;

public class ProvinceLimitBean {


    /**
     * ispName : 电信
     * maxNodeName : 北京
     * maxNodeCost : 0.1346
     * minNodeName : 新疆
     * minNodeCost : 0.1346
     * avgCost : 0.1346
     */

    private String ispName;
    /**
     * Name paired with maxNodeCost; the two are set independently.
     */
    private String maxNodeName;
    private String maxNodeCost;
    /**
     * Name paired with minNodeCost; the two are set independently.
     */
    private String minNodeName;
    private String minNodeCost;
    /**
     * Kept as text like the other costs, so numeric use needs a parse.
     */
    private String avgCost;

    public String getIspName() {
        return ispName;
    }

    public void setIspName(String ispName) {
        this.ispName = ispName;
    }

    public String getMaxNodeName() {
        return maxNodeName;
    }

    public void setMaxNodeName(String maxNodeName) {
        this.maxNodeName = maxNodeName;
    }

    public String getMaxNodeCost() {
        return maxNodeCost;
    }

    public void setMaxNodeCost(String maxNodeCost) {
        this.maxNodeCost = maxNodeCost;
    }

    public String getMinNodeName() {
        return minNodeName;
    }

    public void setMinNodeName(String minNodeName) {
        this.minNodeName = minNodeName;
    }

    public String getMinNodeCost() {
        return minNodeCost;
    }

    public void setMinNodeCost(String minNodeCost) {
        this.minNodeCost = minNodeCost;
    }

    public String getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(String avgCost) {
        this.avgCost = avgCost;
    }

    /**
     * Includes every field, for logging.
     */
    @Override
    public String toString() {
        return "ProvinceLimitBean{" +
                "ispName='" + ispName + '\'' +
                ", maxNodeName='" + maxNodeName + '\'' +
                ", maxNodeCost='" + maxNodeCost + '\'' +
                ", minNodeName='" + minNodeName + '\'' +
                ", minNodeCost='" + minNodeCost + '\'' +
                ", avgCost='" + avgCost + '\'' +
                '}';
    }
}
