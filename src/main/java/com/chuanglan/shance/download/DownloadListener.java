/*
 * Callbacks for a download: the finished file, progress values, or a failure message.
 */
package com.chuanglan.shance.download;

import java.io.File;

public interface DownloadListener {

    void onFinish(File file);

    void onProgress(int progress, long current, long max);

    void onFailed(String errMsg);
}
