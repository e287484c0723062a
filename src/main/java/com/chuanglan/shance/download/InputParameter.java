/*
 * An immutable set of download inputs created through the nested Builder. The base URL, relative
 * URL and local path are required constructor arguments; the main-thread flag is optional and
 * false unless set.
 */
package com.chuanglan.shance.download;

/**
 * 描述：下载参数（服务器地址、相对地址、本地保存路径、是否在主线程回调）
 */
public class InputParameter {

    private final String baseUrl;
    private final String relativeUrl;
    private final String localPath;
    private final boolean callbackOnUiThread;

    private InputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.relativeUrl = builder.relativeUrl;
        this.localPath = builder.localPath;
        this.callbackOnUiThread = builder.callbackOnUiThread;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isCallbackOnUiThread() {
        return callbackOnUiThread;
    }

    /**
     * The only way to create an InputParameter, because its constructor is private. A builder can
     * be reused, and each build() copies its current values.
     */
    public static class Builder {
        private final String baseUrl;
        private final String relativeUrl;
        private final String localPath;
        private boolean callbackOnUiThread;

        public Builder(String baseUrl, String relativeUrl, String localPath) {
            this.baseUrl = baseUrl;
            this.relativeUrl = relativeUrl;
            this.localPath = localPath;
        }

        /**
         * Returns this so the call can be chained before build().
         */
        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            this.callbackOnUiThread = callbackOnUiThread;
            return this;
        }

        public InputParameter build() {
            return new InputParameter(this);
        }
    }
}
