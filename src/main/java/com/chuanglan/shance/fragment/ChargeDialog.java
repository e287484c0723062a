/*
 * Shows a centred, untitled charge prompt: its close icon dismisses it and its charge row opens
 * FeedbackActivity. onCreateDialog sets the window's gravity, width and transparent background,
 * then initViews registers this class as the click listener for both views.
 */
package com.chuanglan.shance.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.chuanglan.shance.R;
import com.chuanglan.shance.activity.FeedbackActivity;

public class ChargeDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // With a transparent window background, only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        dialog.setContentView(R.layout.cl_shance_dialog_charge);
        float cusWid = getResources().getDimension(R.dimen.custom_wid);
        param.width = (int)cusWid;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        initViews(dialog);
        return dialog;
    }

    /**
     * Must run after setContentView in onCreateDialog; before the layout is set, findViewById
     * finds neither view.
     */
    private void initViews(Dialog dialog) {
        ImageView cancel = dialog.findViewById(R.id.cl_charge_cancel);
        RelativeLayout goCharge = dialog.findViewById(R.id.cl_go_charge);
        goCharge.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //取消
            case R.id.cl_charge_cancel:
                dismiss();
                break;
            //去充值
            case R.id.cl_go_charge:
                // Starts the next screen from the host activity, then closes the dialog.
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                dismiss();
                break;
        }
    }
}
