/*
 * Sends a test SMS with a title and content. A click has to pass the shared one-second throttle
 * and an emptiness check. sendSms then builds a signed parameter map from stored account values,
 * disables the button and shows the loading view while the request runs. On retCode 0 the message
 * id, content and send time are saved, the content is posted as a sticky event, and the parent
 * VerticalFragment moves to the next page. Any other outcome shows a toast, and both callbacks
 * re-enable the button.
 */
package com.chuanglan.shance.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.chuanglan.shance.R;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 短信测试页（VerticalFragment 第 0 页）：填写标题和短信内容后发送测试短信，成功后翻到结果页
 */
public class SmsTestFragment extends BaseFragment {

    private EditText titleEdit;
    private EditText contentEdit;
    private Button sendBtn;
    private View loadingLayout;
    /**
     * One request helper per fragment instance, reused for every send.
     */
    private RequestExample example = new RequestExample();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_test;
    }

    @Override
    protected void initView(View view) {
        titleEdit = view.findViewById(R.id.cl_sms_test_title);
        contentEdit = view.findViewById(R.id.cl_sms_test_content);
        sendBtn = view.findViewById(R.id.cl_sms_test_send);
        loadingLayout = view.findViewById(R.id.cl_sms_test_loading);
    }

    @Override
    protected void setData() {
        // Hidden at start; it is shown only while a request is in flight.
        loadingLayout.setVisibility(View.GONE);
        // 显示上一次发送的短信内容
        contentEdit.setText(SPTool.getString(mContext, SPTool.MSG_CONTENT, ""));
    }

    @Override
    protected void setListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returns true when the click may proceed. A false result means
                // another click within one second, and that click is dropped.
                if (!MultiClickUtils.isFastClick(mContext)) {
                    return;
                }
                String content = contentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    AbScreenUtils.showToast(mContext, "请输入短信内容");
                } else {
                    // The title may be empty; only the content is required.
                    sendSms(titleEdit.getText().toString().trim(), content);
                }
            }
        });
    }

    private void sendSms(String title, String msg) {
        // The millisecond timestamp as text. The same string is both signed and sent.
        String time = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(mContext, "accountNo", "");
        String token = SPTool.getString(mContext, "token", "");
        // 签名覆盖这五个字段，值须与 sendSms 发送的一致
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("title", title);
        map.put("msg", msg);
        map.put("time", time);
        map.put("token", token);
        // The key given to getSign is the MD5 of the lowercased package signature string. The
        // loading view and disabled button are set only after signing succeeds.
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(mContext).toLowerCase()));
        loadingLayout.setVisibility(View.VISIBLE);
        // The button stays disabled until one of the callbacks below runs, which blocks parallel
        // sends.
        sendBtn.setEnabled(false);
        example.sendSms(accountNo, title, msg, time, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(getActivity()) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                loadingLayout.setVisibility(View.GONE);
                sendBtn.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "sendSms===json=" + json.toString());
                    // retCode 0 means success. If data is missing, getJSONObject throws, and the
                    // catch below shows the generic error toast.
                    if (json.optInt("retCode") == 0) {
                        String msgId = json.getJSONObject("data").optString("msgId");
                        SPTool.putString(mContext, SPTool.MSG_ID, msgId);
                        SPTool.putString(mContext, SPTool.MSG_CONTENT, msg);
                        SPTool.putLong(mContext, SPTool.START_SEND_SMS_TIME, System.currentTimeMillis());
                        // 结果页订阅粘性 String 事件，收到后开始拦截测试
                        EventBus.getDefault().postSticky(msg);
                        // Only a VerticalFragment parent advances to the next page. Under any
                        // other parent the results are still saved, but the page stays where it
                        // is.
                        Fragment parent = getParentFragment();
                        if (parent instanceof VerticalFragment) {
                            ((VerticalFragment) parent).onNextFragment();
                        }
                    } else {
                        AbScreenUtils.showToast(mContext, json.optString("retMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AbScreenUtils.showToast(mContext, getString(R.string.cl_shance_exception));
                    LogUtils.d("ExceptionFlashTestTask", "sendSms() e=" + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                sendBtn.setEnabled(true);
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "sendSms===onFailure()call=" + t.toString());
                // Every transport failure shows the same toast; the detail is only logged.
                AbScreenUtils.showToast(mContext, "网络异常，请重试");
            }
        });
    }
}
