package com.chuanglan.shance.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shance.activity.PrivacyProtocolActivity;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.StringUtils;

/**
 * 修改隐私协议颜色
 */

public class CustomClickableSpan extends ClickableSpan {

    private int index;
    private Context mContext;
    private String clauseOneName;
    private String clauseTwoName;

    private String clauseOneUrl;
    private String clauseTwoUrl;

    private int clauseColor;

    private CustomClickableSpan(Context mContext, int index, String clauseOneName, String clauseTwoName, String clauseOneUrl, String clauseTwoUrl, int clauseColor) {
        this.mContext = mContext;
        this.index = index;
        this.clauseOneName = clauseOneName;
        this.clauseTwoName = clauseTwoName;
        this.clauseOneUrl = clauseOneUrl;
        this.clauseTwoUrl = clauseTwoUrl;
        this.clauseColor = clauseColor;
    }

    public static void setAgreementConfig(Context context, TextView view, String naviSpec, String clauseOneName, String clauseTwoName, String clauseOneUrl, String clauseTwoUrl, int clauseColor,int textColor) {
        try {
            naviSpec += StringUtils.isNotEmpty(clauseOneName) ? ("《" + clauseOneName + "》") : "";
            naviSpec += (StringUtils.isNotEmpty(clauseOneName) && StringUtils.isNotEmpty(clauseTwoName)) ? ("和《" + clauseTwoName + "》") : "";

            if (!naviSpec.contains("《")) {
                view.setText(naviSpec);
                return;
            }

            SpannableStringBuilder spannableString = new SpannableStringBuilder(naviSpec);
            int startIndex = 0;
            while (naviSpec.indexOf("《", startIndex) != -1) {
                int index = naviSpec.indexOf("《", startIndex);
                startIndex = naviSpec.indexOf("》", index) + 1;

                if (startIndex < index) {
                    continue;
                }

                CustomClickableSpan customClickableSpan = new CustomClickableSpan(context, index, clauseOneName, clauseTwoName, clauseOneUrl, clauseTwoUrl, clauseColor);
                spannableString.setSpan(customClickableSpan, index, startIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setTextColor(textColor);//普通文本颜色
            view.setHighlightColor(Color.TRANSPARENT);
            view.setText(spannableString);
        } catch (Exception e) {
            LogUtils.d("ExceptionFlashTestTask",e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            String tempStr = ((TextView) view).getText().toString();
            int endIndex = tempStr.indexOf("》", index);
            String clauseName = tempStr.substring(index + 1, endIndex);
            if (clauseName.equals(clauseOneName)) {
                openPageUrl(clauseOneUrl, clauseOneName);
            } else if (clauseName.equals(clauseTwoName)) {
                openPageUrl(clauseTwoUrl, clauseTwoName);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(clauseColor);//可点击文本颜色
        ds.setUnderlineText(false);//设置文本是否显示下划线
        ds.clearShadowLayer();
    }

    /**
     * 打开隐私协议页面
     *
     * @param url  url
     * @param name 协议名字
     */
    private void openPageUrl(String url, String name) {
        Intent intent = new Intent(mContext, PrivacyProtocolActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
