/*
 * A title and one or two buttons in a plain Dialog. builder() must run first: it inflates the
 * layout, finds the views and creates the Dialog, and the setters, show and dismiss all use what
 * it assigns. Each setter returns this, so calls can be chained.
 */
package com.chuanglan.shance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chuanglan.shance.R;

/**
 * 通用提示框：一个标题，一个或两个按钮。
 * 用法：new CustomDialog(context).builder().setTitle(...)，再设置按钮后 show()。
 */
public class CustomDialog {
    /**
     * These three fields are protected so InputDialog can reach contentView after super.builder()
     * has filled it.
     */
    protected Context mContext;
    protected Dialog dialog;
    protected View contentView;
    private TextView titleTv;
    private Button posBtn;
    private Button negBtn;

    public CustomDialog(Context context) {
        this.mContext = context;
    }

    public CustomDialog builder() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_dialog, null);
        titleTv = contentView.findViewById(R.id.view_dialog_title);
        posBtn = contentView.findViewById(R.id.view_dialog_pos_btn);
        negBtn = contentView.findViewById(R.id.view_dialog_neg_btn);
        // 未设置监听的按钮只关闭对话框
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        posBtn.setOnClickListener(dismissListener);
        negBtn.setOnClickListener(dismissListener);
        dialog = new Dialog(mContext);
        // The layout carries its own title view, so the window title bar is removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        return this;
    }

    public CustomDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    /**
     * 是否显示取消按钮，false 时只剩确认按钮
     */
    public CustomDialog setShowNegBtn(boolean showNegBtn) {
        negBtn.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        posBtn.setText(text);
        // A null listener keeps the default close behavior. A non-null one replaces it entirely,
        // so that listener must call dismiss() itself if the dialog should close.
        if (listener != null) {
            posBtn.setOnClickListener(listener);
        }
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        negBtn.setText(text);
        if (listener != null) {
            negBtn.setOnClickListener(listener);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
