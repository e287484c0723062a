package com.chuanglan.shance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The newest version the server offers: its name, the download address and the lines of its
 * change notes.
 */
public class CheckAppVersionBean implements Serializable {

    private String version;
    private String apkUrl;
    private List<String> contentList;

    public String getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public List<String> getContentList() {
        return contentList;
    }
}
