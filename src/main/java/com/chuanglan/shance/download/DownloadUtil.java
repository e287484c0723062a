/*
 * Downloads one file per call on a new thread. A Retrofit service built from the base URL fetches
 * the relative URL synchronously, the body stream is wrapped to count bytes and report progress,
 * and FileUtil writes it to the local path. Every listener call goes through callback, which
 * either posts to the main looper or runs on the download thread, depending on InputParameter. A
 * download reports zero or more onProgress calls and then ends with onFinish or onFailed.
 */
package com.chuanglan.shance.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 描述：下载工具类。在后台线程通过 DownloadService 下载，用 FileUtil 写入本地，
 * 回调进度（百分比与 KB）、完成的文件或失败信息；需要时在主线程回调。
 */
public class DownloadUtil {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile DownloadUtil instance;
    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; no reference to the thread is kept, so a started download cannot be stopped
     * from here.
     */
    public void downloadFile(final InputParameter input, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(input, listener);
            }
        }).start();
    }

    private void download(final InputParameter input, final DownloadListener listener) {
        ResponseBody body = null;
        try {
            // A new Retrofit instance is built for each download, so every call can use its own
            // base URL.
            DownloadService service = new Retrofit.Builder()
                    .baseUrl(input.getBaseUrl())
                    .build()
                    .create(DownloadService.class);
            // execute() blocks the calling thread, which is acceptable because download only runs
            // on the thread started by downloadFile.
            Response<ResponseBody> response = service.downloadWithDynamicUrl(input.getRelativeUrl()).execute();
            body = response.body();
            if (!response.isSuccessful() || body == null) {
                postFailed(input, listener, "下载失败：" + response.code());
                return;
            }
            // contentLength is -1 when the server sends no length. In that case the total > 0
            // checks below keep the percentage at 0 and skip the completeness check.
            final long total = body.contentLength();
            // downloaded[0]: 已读字节数
            final long[] downloaded = new long[1];
            // Only read(byte[], int, int) is overridden, so bytes read through the single-byte
            // read() are not counted in downloaded or in the progress.
            InputStream in = new FilterInputStream(body.byteStream()) {
                int lastProgress = -1;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int read = super.read(b, off, len);
                    if (read > 0) {
                        downloaded[0] += read;
                        long current = downloaded[0];
                        int progress = total > 0 ? (int) (current * 100 / total) : 0;
                        // Progress is posted only when the whole percent changes. For example,
                        // with 1,048,576 bytes in total and 10,486 read, progress is
                        // 10,486*100/1,048,576 = 1. That caps the posts at 101 whatever the chunk
                        // size, and KB values use integer division, so 1,500 bytes reports 1 KB.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(input, listener, progress, current / 1024, total / 1024);
                        }
                    }
                    return read;
                }
            };
            final File file = FileUtil.writeFile(input.getLocalPath(), in);
            // FileUtil 读写失败时返回 null；文件不存在或长度未读满也算失败
            if (file == null || !file.exists() || (total > 0 && downloaded[0] < total)) {
                postFailed(input, listener, "文件写入失败");
                return;
            }
            callback(input, new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(file);
                }
            });
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // throwing.
            postFailed(input, listener, String.valueOf(e.getMessage()));
        } finally {
            // Closing the body releases the connection on every path, including the early returns
            // and the exception path.
            if (body != null) {
                body.close();
            }
        }
    }

    private void postProgress(InputParameter input, final DownloadListener listener, final int progress,
                              final long currentKb, final long totalKb) {
        callback(input, new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress, currentKb, totalKb);
            }
        });
    }

    private void postFailed(InputParameter input, final DownloadListener listener, final String msg) {
        callback(input, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(msg);
            }
        });
    }

    /**
     * When callbackOnUiThread is false, listener methods run on the download thread, so they must
     * not touch views.
     */
    private void callback(InputParameter input, Runnable runnable) {
        if (input.isCallbackOnUiThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
