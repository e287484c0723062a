/*
 * Shows the signed-in user's nickname and balance on a profile tab, and opens a separate screen
 * for each menu row. The shown values come from the locally stored UserInfoBean. Each time the
 * fragment resumes or becomes visible again, updateUserData fetches fresh data from the server,
 * saves it and redraws through setData. setData and setListener use the view fields that initView
 * fills, so they rely on it having run first.
 */
package com.chuanglan.shance.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.activity.AboutActivity;
import com.chuanglan.shance.activity.CustomerServiceActivity;
import com.chuanglan.shance.activity.FeedbackActivity;
import com.chuanglan.shance.activity.RechargeActivity;
import com.chuanglan.shance.activity.SettingActivity;
import com.chuanglan.shance.activity.UserInfoActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class MineFragment extends BaseFragment {

    private RelativeLayout aboutRelativeLayout;
    private RelativeLayout userInfoRelativeLayout;
    private RelativeLayout feedbackRelativeLayout;
    private RelativeLayout settingRelativeLayout;
    private RelativeLayout hotLineRelativeLayout;
    private TextView tvName;
    /**
     * One request helper is reused for every refresh.
     */
    private RequestExample example = new RequestExample();
    private RelativeLayout firstCharge;
    private TextView balanceTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        aboutRelativeLayout = view.findViewById(R.id.cl_rl_about);
        tvName = view.findViewById(R.id.cl_phone_number);
        userInfoRelativeLayout = view.findViewById(R.id.cl_rl_mine_info);
        feedbackRelativeLayout = view.findViewById(R.id.cl_rl_feedback);
        hotLineRelativeLayout = view.findViewById(R.id.cl_rl_customer_hot_line);
        settingRelativeLayout = view.findViewById(R.id.cl_rl_setting);
        firstCharge = view.findViewById(R.id.cl_charge_root);
        balanceTv = view.findViewById(R.id.cl_balance);
    }

    @Override
    protected void setData() {
        // Reads the locally stored user, so the last saved values show until a refresh succeeds.
        UserInfoBean userInfo = UserInfoUtils.getUserInfo(mContext);
        //设置昵称
        tvName.setText(userInfo.getNickName());
        //设置余额
        balanceTv.setText(userInfo.getNumberBranches());
    }

    @Override
    protected void setListener() {
        aboutRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens only when isFastClick returns true; the same check guards each
                // row below.
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(AboutActivity.class);
                }
            }
        });

        userInfoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(UserInfoActivity.class);
                }
            }
        });

        feedbackRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(FeedbackActivity.class);
                }
            }
        });

        settingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(SettingActivity.class);
                }
            }
        });

        hotLineRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(CustomerServiceActivity.class);
                }
            }
        });
        firstCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(mContext)) {
                    openActivity(RechargeActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the server each time the fragment resumes, for example after the user
        // returns from one of the opened activities.
        updateUserData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide/show don't get onResume, so becoming visible again triggers
        // the same refresh; hiding does nothing.
        if (!hidden) {
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onHiddenChanged===hidden=" + hidden);
            updateUserData();
        }
    }

    private void updateUserData() {
        // This millisecond timestamp goes into the signed map as time and into the request itself,
        // so both must use the same string.
        String timestamp = System.currentTimeMillis() + "";
        // Missing stored values become empty strings and are still sent.
        String accountNo = SPTool.getString(mContext, "accountNo", "");
        String token = SPTool.getString(mContext, "token", "");
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("time", timestamp);
        map.put("token", token);
        // The sign is computed over the three map entries, keyed with the MD5 of the lowercased
        // app package signature.
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(mContext).toLowerCase()));

        // onSuccess receives the response body as a String.
        example.getUserInfoData(accountNo, timestamp, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(
                getActivity()) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===json=" + json.toString());
                    // optInt gives 0 when retCode is absent, so such a reply is handled as
                    // success; any other code is ignored without a message.
                    if (json.optInt("retCode") == 0) {
                        // getJSONObject throws if data is missing. The catch below then handles
                        // it, and the shown values stay unchanged.
                        JSONObject bizResult = json.getJSONObject("data");
                        Gson gson = new Gson();
                        UserInfoBean userInfoBean = gson.fromJson(bizResult.toString(), UserInfoBean.class);
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===userInfoBean=" + userInfoBean.toString());
                        // The bean is stored before setData runs, because setData reads the stored
                        // copy, not this object.
                        UserInfoUtils.saveUserInfo(mContext, userInfoBean, false);
                        setData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===e=" + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // Network failures are only logged, and the previous values stay on screen.
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUserData===onFailure()call=" + e.toString());
            }
        });
    }
}
