package com.chuanglan.shance.listener;

import java.io.File;

/*
 *接口回调
 */
public interface UpdateVersionListener {

    void onFinish(File file);

    void onProgress(int progress,long downloadedLengthKb,long totalLengthKb);

    void onFailed(String msg);

}
