/*
 * Groups the ModelDetailsBean children under one manufacturer for the expandable list adapter,
 * together with a rank, accept rate and phone proportion. It sorts by ascending rank. Child access
 * goes through getChildCount and getChildAt, which read the model list. That list is set only by
 * the list-taking constructors or the setter.
 */
package com.chuanglan.shance.bean;

import com.chuanglan.shance.adapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class TouchDetailsBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<ModelDetailsBean>, Comparable<TouchDetailsBean> {
    private String manufacturers;
    private int rank;
    private String acceptRate;
    private String phoneProportion;
    private List<ModelDetailsBean> modelDetailsBeanList;

    public TouchDetailsBean(int rank, String manufacturers, String acceptRate, List<ModelDetailsBean> modelDetailsBeanList) {
        this.manufacturers = manufacturers;
        this.rank = rank;
        this.acceptRate = acceptRate;
        this.modelDetailsBeanList = modelDetailsBeanList;
    }

    /**
     * Leaves the model list null, so getChildCount throws NullPointerException until
     * setModelDetailsBeanList is called.
     */
    public TouchDetailsBean(int rank, String manufacturers, String acceptRate, String phoneProportion) {
        this.manufacturers = manufacturers;
        this.rank = rank;
        this.acceptRate = acceptRate;
        this.phoneProportion = phoneProportion;
    }

    public String getPhoneProportion() {
        return phoneProportion;
    }

    public void setPhoneProportion(String phoneProportion) {
        this.phoneProportion = phoneProportion;
    }

    /**
     * Sets only the children; rank defaults to 0 and the name and rate fields to null.
     */
    public TouchDetailsBean(List<ModelDetailsBean> modelDetailsBeanList) {
        this.modelDetailsBeanList = modelDetailsBeanList;
    }

    public String getManufacturers() {
        return manufacturers;
    }

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public String getAcceptRate() {
        return acceptRate;
    }

    public void setAcceptRate(String acceptRate) {
        this.acceptRate = acceptRate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<ModelDetailsBean> getModelDetailsBeanList() {
        return modelDetailsBeanList;
    }

    public void setModelDetailsBeanList(List<ModelDetailsBean> modelDetailsBeanList) {
        this.modelDetailsBeanList = modelDetailsBeanList;
    }

    @Override
    public int getChildCount() {
        return modelDetailsBeanList.size();
    }

    @Override
    public ModelDetailsBean getChildAt(int i) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // throws from List.get.
        return modelDetailsBeanList.size() <= i ? null : modelDetailsBeanList.get(i);
    }

    @Override
    public int compareTo(TouchDetailsBean touchDetailsBean) {
        if (rank > touchDetailsBean.getRank()) {
            return 1;
        }
        if (rank == touchDetailsBean.getRank()) {
            return 0;
        }
        return -1;

    }

    @Override
    public boolean isExpandable() {
        return true;

    }

}
