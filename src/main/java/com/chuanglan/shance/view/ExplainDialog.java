/*
 * A DialogFragment whose onCreateDialog builds a plain AlertDialog with a fixed title and
 * explanation text. Its only button has a null listener, so pressing it just closes the dialog.
 */
package com.chuanglan.shance.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 检测结果页的“得分说明”。
 */
public class ExplainDialog extends DialogFragment {

    private static final String EXPLAIN_TEXT = "检测得分即本次短信的触达率：测试手机中成功收到短信的数量占全部测试手机的百分比，满分 100。\n\n"
            + "得分越低，说明短信被手机厂商或通道拦截得越多；页面列出的高危词可能是被拦截的原因，可修改后再次检测。\n\n"
            + "品牌触达率和机型详情分别按手机品牌、机型统计收到短信的比例。";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("得分说明")
                .setMessage(EXPLAIN_TEXT)
                .setPositiveButton("我知道了", null)
                .create();
    }
}
