package com.chuanglan.shance.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.download.DownloadListener;
import com.chuanglan.shance.download.DownloadUtil;
import com.chuanglan.shance.download.InputParameter;
import com.chuanglan.shance.listener.UpdateVersionListener;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载服务
 */
public class UpdateService extends Service {

    private  String versionName;

    private UpdateVersionListener updateVersionListener;
    String downLoadDir = "/app/download/shance/";

    String downloadUrl;

    String filePath;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent, so there is nothing to download.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        downloadUrl = intent.getStringExtra("DownLoadUrl");
        versionName= fileNameOf(intent.getStringExtra("versionName"));
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl=="+downloadUrl);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断当前sd卡状态
            StringBuilder path = new StringBuilder();
            path.append(Environment.getExternalStorageDirectory().toString());
            path.append(downLoadDir);
            String downloadFileDir = path.toString();//组合下载文件目录

            File file = new File(downloadFileDir);
            File apkFile=new File(file.getPath(),versionName+".apk");

            if (!file.exists()) {
                file.mkdirs();
            }
            if (!apkFile.exists()){
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==e"+e);

                }
            }

            filePath = file.getAbsolutePath()+"/"+versionName+".apk";//获取下载文件定义名字
        }
        downloadApk();

        return super.onStartCommand(intent, flags, startId);
    }

    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }



    /**
     * 下载功能
     */
    public void downloadApk() {
        if (filePath == null) {//如果获取目录文件为null 直接返回
            AbScreenUtils.showToast(this, "SD卡不可用");
            if (updateVersionListener != null) {
                updateVersionListener.onFailed("SD卡不可用");
            }
            return;
        }
        File file = new File(filePath);//如果文件夹中存在同名文件，删除
        file.delete();

        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==" + downloadUrl);

        DownloadUtil.getInstance().downloadFile(new InputParameter.Builder(downloadUrl.substring(0, downloadUrl.lastIndexOf('/') + 1),
                downloadUrl, filePath).setCallbackOnUiThread(true).build(), new DownloadListener() {
            @Override
            public void onFinish(File file) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==onFinish");
                if (updateVersionListener != null) {
                    updateVersionListener.onFinish(file);
                }
                installApk(UpdateService.this, file);
            }

            @Override
            public void onProgress(int progress, long downloadedLengthKb, long totalLengthKb) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onProgress==progress"+progress+"downloadedLengthKb="+downloadedLengthKb+"totalLengthKb="+totalLengthKb);
                if (updateVersionListener != null) {
                    updateVersionListener.onProgress(progress,downloadedLengthKb,totalLengthKb);
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==onFailed");
                if (updateVersionListener != null) {
                    updateVersionListener.onFailed(msg);
                }
            }
        });
    }

    /**
     * 安装apk
     */
    public void installApk(Context context, File file ) {
        if (file == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri ;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(file);
        }else{
            // 授予安装程序读取该Uri的权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(this, "chuanglan.com.shance.FileProvider", file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * 设置下载回调
     */
    public void setDownLoadListener(UpdateVersionListener updateVersionListener) {
        this.updateVersionListener = updateVersionListener;
    }

}
