/*
 * Shows an update prompt listing what a new app version changes, then downloads and installs its
 * APK. onCreate reads the version bean from the arguments, and onCreateDialog builds a
 * fixed-width, centred window and fills in its text. The update button runs goUpdate, which picks
 * a path on external storage; downloadApk then swaps the content view for a progress view and
 * starts the download. When the download finishes, the file goes to the system installer and the
 * dialog closes; on a failure a toast is shown and the dialog closes.
 */
package com.chuanglan.shance.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.CheckAppVersionBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.download.DownloadListener;
import com.chuanglan.shance.download.DownloadUtil;
import com.chuanglan.shance.download.InputParameter;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.view.CustomHorizontalProgressNoNum;

import java.io.File;
import java.io.IOException;

/**
 * 更新dialog
 */
public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    private CheckAppVersionBean checkAppVersionBean;
    private TextView updateVersionTv, updateContentTv, updateProgressNumber;
    private ImageView cancel;
    private LinearLayout updateContentLayout, updateProgressLayout;
    private CustomHorizontalProgressNoNum customHorizontalProgressNoNum;
    /**
     * Directory below the external storage root; it has slashes on both sides so it can be
     * appended to the root path directly.
     */
    String downLoadDir = "/app/download/shance/";//下载存储文件夹位置
    /**
     * Set only by goUpdate when external storage is mounted; a null value tells downloadApk that
     * storage is unavailable.
     */
    String filePath;//下载的apk文件路径
    String downloadUrl;//下载链接
    /**
     * Base name of the APK file; once the arguments are read it becomes shance_ plus the offered
     * version, so each version downloads to its own file.
     */
    private String versionName = "shance";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // The arguments must carry the bean under this key; without arguments, the bean and
            // downloadUrl stay null.
            checkAppVersionBean = (CheckAppVersionBean) mBundle.getSerializable("checkAppVersionBean");
            versionName = "shance_" + checkAppVersionBean.getVersion();
            downloadUrl = checkAppVersionBean.getApkUrl();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.UpdateDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not dismiss the dialog; the cancel icon and the download callbacks call
        // dismiss instead.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.setContentView(R.layout.cl_shance_dialog_update);
        //设置dialog宽度，高度
        lp.width = (int) getResources().getDimension(R.dimen.custom_wid);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initViews(dialog);
        return dialog;
    }

    private void initViews(Dialog dialog) {
        cancel = dialog.findViewById(R.id.cl_update_cancel);
        Button goUpdate = dialog.findViewById(R.id.cl_go_update);
        updateVersionTv = dialog.findViewById(R.id.cl_new_version);
        updateContentTv = dialog.findViewById(R.id.cl_update_content);
        //更新内容布局
        updateContentLayout = dialog.findViewById(R.id.cl_update_content_layout);
        //进度布局
        updateProgressLayout = dialog.findViewById(R.id.cl_update_progress_layout);
        //进度条
        customHorizontalProgressNoNum = dialog.findViewById(R.id.cl_update_progress);
        //进度百分比
        updateProgressNumber = dialog.findViewById(R.id.cl_update_progress_number);
        goUpdate.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        try {
            updateContentLayout.setVisibility(View.VISIBLE);
            updateProgressLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            updateVersionTv.setText(checkAppVersionBean.getVersion());
            StringBuilder content = new StringBuilder();
            // Numbers each change from 1, one per line; e.g. items A and B become "1.A\n2.B\n".
            for (int i = 0; i < checkAppVersionBean.getContentList().size(); i++) {
                content.append((i + 1) + "." + checkAppVersionBean.getContentList().get(i) + "\n");
            }
            updateContentTv.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "UpdateDialog==UpdateDialog()=e=" + e);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cl_go_update) {
            //下载apk
            goUpdate();
        } else if (id == R.id.cl_update_cancel) {
            dismiss();
        }


    }

    /**
     * 下载apk
     */
    private void goUpdate() {
        try {
            //判断是否挂载了SD卡
            String storageState = Environment.getExternalStorageState();
            // When storage is not mounted, filePath stays null, and downloadApk reports that and
            // closes the dialog.
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                String savePath = Environment.getExternalStorageDirectory().toString() + downLoadDir;
                File file = new File(savePath);
                File apkFile = new File(file.getPath(), versionName + ".apk");
                //判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!apkFile.exists()) {
                    try {
                        apkFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "goUpdate==e" + e);
                    }
                }
                // Same location as apkFile, kept as a string because downloadApk and the download
                // parameters take a path.
                filePath = file.getAbsolutePath() + "/" + versionName + ".apk";
            }
            downloadApk();
        } catch (Exception e) {
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "goUpdate==e" + e);
            AbScreenUtils.showToast(getActivity(), "下载异常");
            dismiss();
        }
    }


    public void downloadApk() {
        //下载功能
        //如果文件存在删除已存在的APK
        if (filePath == null) {
            AbScreenUtils.showToast(getActivity(), "SD卡不可用");
            dismiss();
            return;
        }
        File apk = new File(filePath);
        // Removes any earlier file at this path, including the empty one goUpdate may have just
        // created, so the download starts from nothing.
        apk.delete();
        //更新内容布局
        updateContentLayout.setVisibility(View.GONE);
        //进度布局
        updateProgressLayout.setVisibility(View.VISIBLE);
        // Hiding the cancel icon leaves the dialog open until a download callback dismisses it.
        cancel.setVisibility(View.GONE);


        //执行下载
        DownloadUtil.getInstance().downloadFile(
                new InputParameter.Builder(getBasUrl(downloadUrl), downloadUrl, filePath).setCallbackOnUiThread(true).build(),
                new DownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==onFinish");
                        //下载完成进行相关逻辑操作
                        installApk(getActivity(), file);
                        dismiss();
                    }

                    @Override
                    public void onProgress(int progress, long downloadedLengthKb, long totalLengthKb) {
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onProgress==progress" + progress + "downloadedLengthKb=" + downloadedLengthKb + "totalLengthKb=" + totalLengthKb);
                        //如果需要再主线程操作UI
                        customHorizontalProgressNoNum.setProgress(progress);
                        updateProgressNumber.setText(progress + "%");
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "downloadUrl==onFailed");
                        AbScreenUtils.showToast(getActivity(), "下载失败");
                        dismiss();
                    }
                }
        );
    }

    /**
     * 安装应用
     *
     * @param context
     * @param apkFile
     */
    public void installApk(Context context, File apkFile) {
        try {
            if (apkFile == null) {
                AbScreenUtils.showToast(getActivity(), "安装失败");
                return;
            }


            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Before Android N a file URI is enough; from N on, the file is shared through the
            // FileProvider with this authority, and the read grant lets the installer open it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(apkFile);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(getActivity(), "chuanglan.com.shance.FileProvider", apkFile);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows the installer to be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "installApk==e" + e);
            AbScreenUtils.showToast(getActivity(), "安装失败");
        }
    }

    /**
     * 获取下载的baseUrl
     *
     * @param url
     * @return
     */
    private String getBasUrl(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return head + url;
    }

}
