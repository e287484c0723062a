/*
 * Presents agreement and privacy-term links with a checkbox. Accepting requires the box to be
 * ticked and calls the registered OnClickPrivacyListener before dismissing; declining finishes the
 * host activity. onCreateDialog sizes the window from privacy_dialog_wid, and initViews connects
 * the buttons, the link text and the checkbox.
 */
package com.chuanglan.shance.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.chuanglan.shance.R;
import com.chuanglan.shance.tools.CustomClickableSpan;
import com.chuanglan.shance.utils.AbScreenUtils;

/**
 * 描述：隐私协议弹窗
 */
public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null until setOnPrivacyClickListener is called; until then, accepting only dismisses.
     */
    private OnClickPrivacyListener onClickPrivacyListener;

    private TextView cancel, sure;
    private TextView privacyTv;
    private RelativeLayout checkBoxRoot;
    private CheckBox checkBox;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        dialog.setContentView(R.layout.cl_shance_dialog_privacy);
        float cusWid = getResources().getDimension(R.dimen.privacy_dialog_wid);
        param.width = (int) cusWid;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(param);
        initViews(dialog);
        return dialog;
    }

    /**
     * Runs once from onCreateDialog after the layout is set, so every findViewById here can find
     * its view.
     */
    private void initViews(Dialog dialog) {
        cancel = dialog.findViewById(R.id.cl_privacy_cancel);
        sure = dialog.findViewById(R.id.cl_privacy_sure);
        privacyTv = dialog.findViewById(R.id.cl_shance_privacy_text);
        checkBoxRoot = dialog.findViewById(R.id.cl_shance_privacy_checkbox_rootlayout);
        checkBox = dialog.findViewById(R.id.cl_shance_privacy_checkbox);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Builds the clickable agreement text in privacyTv from the link titles, their target
        // pages and the two colours passed in.
        CustomClickableSpan.setAgreementConfig(getActivity(), privacyTv, "查看并同意", "用户协议", "隐私条款",
                "https://static.vendor.example/doc/agreement.html",
                "https://static.vendor.example/doc/privacy.html",
                0xFF3E74FA, 0xFF666666);

        // Tapping anywhere on the checkbox row toggles the box through performClick, which also
        // fires the change listener below.
        checkBoxRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state is shown by swapping the box's background drawable on each
                // change.
                checkBox.setBackgroundResource(isChecked ? R.drawable.sysdk_dialog_check
                        : R.drawable.sysdk_dialog_uncheck);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_privacy_cancel:
                // Declining ends the host activity as well as the dialog.
                getActivity().finish();
                dismiss();
                break;
            case R.id.cl_privacy_sure:
                // Without the tick, a toast asks for it and the dialog stays open; with it, the
                // listener runs before dismiss.
                if (checkBox.isChecked()) {
                    if (onClickPrivacyListener != null) {
                        onClickPrivacyListener.onClickPrivacy();
                    }
                    dismiss();
                } else {
                    AbScreenUtils.showToast(getActivity(), "请勾选协议");
                }

                break;
        }
    }

    public void setOnPrivacyClickListener(OnClickPrivacyListener onClickPrivacy) {
        onClickPrivacyListener = onClickPrivacy;
    }

    /**
     * Callback for a confirmed acceptance; it fires only when the box is ticked.
     */
    public interface OnClickPrivacyListener {
        void onClickPrivacy();
    }

}
