/*
 * Builds a centred, untitled dialog that touches outside it do not close, and offers either to
 * dismiss it or to open AuthenticationActivity. onCreateDialog sets up the window layout, then
 * initViews connects both buttons to onClick.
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
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.chuanglan.shance.R;
import com.chuanglan.shance.activity.AuthenticationActivity;

public class AuthenticationDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This attributes object is edited here and after setContentView, and it only takes effect
        // once setAttributes hands it back below.
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        dialog.setContentView(R.layout.cl_shance_dialog_authentication);
        // getDimension returns pixels as a float, and the cast truncates it, so 300.75 becomes
        // 300.
        float cusWid = getResources().getDimension(R.dimen.custom_wid);
        param.width = (int)cusWid;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(param);
        initViews(dialog);
        return dialog;
    }

    /**
     * Runs from onCreateDialog after setContentView, because findViewById on the dialog needs the
     * layout to exist first.
     */
    private void initViews(Dialog dialog) {
        ImageView cancel = dialog.findViewById(R.id.cl_authentication_cancel);
        Button authentication = dialog.findViewById(R.id.cl_go_authentication);

        authentication.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //取消
            case R.id.cl_authentication_cancel:
                dismiss();
                break;
            //去认证
            case R.id.cl_go_authentication:
                // Opens the authentication screen and closes this dialog; the cancel icon only
                // closes it.
                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                dismiss();
                break;
        }
    }
}
