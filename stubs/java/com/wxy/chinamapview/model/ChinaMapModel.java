// Stand-in for the China map library's map model: the provinces (short names, as the map labels
// them) and whether their names are drawn.
package com.wxy.chinamapview.model;

import java.util.ArrayList;
import java.util.List;

public class ChinaMapModel {
    private static final String[] PROVINCE_NAMES = {
            "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽",
            "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    private final List<ProvinceModel> provincesList = new ArrayList<>();
    private boolean showName;

    public ChinaMapModel() {
        for (String name : PROVINCE_NAMES) {
            provincesList.add(new ProvinceModel(name));
        }
    }

    public List<ProvinceModel> getProvincesList() {
        return provincesList;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }
}
