/*
 * A CustomDialog with a text field. builder() reuses the parent's layout and makes its edit field
 * visible. The overrides only narrow the return type to InputDialog, so a chain can still reach
 * setEditText after setTitle or a button setter. getResult reads what was typed.
 */
package com.chuanglan.shance.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.chuanglan.shance.R;

/**
 * 带一个输入框的提示框，getResult() 取输入的内容。
 */
public class InputDialog extends CustomDialog {
    private EditText editText;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    public InputDialog builder() {
        super.builder();
        // contentView is assigned by super.builder(), so this lookup must come after that call.
        editText = contentView.findViewById(R.id.view_dialog_edit);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public InputDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /**
     * 设置输入框的提示文字
     */
    public InputDialog setEditText(String hint) {
        editText.setHint(hint);
        return this;
    }

    @Override
    public InputDialog setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public InputDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    /**
     * 输入的内容（去掉首尾空格）
     */
    public String getResult() {
        // The result is read from the field when called, typically inside the positive button's
        // listener, before the dialog is dismissed.
        return editText.getText().toString().trim();
    }
}
