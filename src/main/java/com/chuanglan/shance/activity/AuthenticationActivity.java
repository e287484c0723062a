/*
 * Lets the user submit a name and ID card number for identity verification, or view the details on
 * record once verified. The stored status "1" decides the mode. If it is set, the fields are
 * locked and getAuthenticationInfo fetches the record, decrypts it with an embedded public key and
 * fills the fields. Otherwise the user types both values, they are checked against the NAME and
 * CARD_ID patterns, encrypted and sent with a signed request. On success the status "1" is saved
 * and the screen closes. A shared loading view is shown during each request and hidden by its
 * callbacks.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.RSAUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 身份认证的页面。
 */
public class AuthenticationActivity extends BaseActivity {

    /**
     * Both fields serve as input before verification and as display after it; setData switches
     * them between the two roles.
     */
    private EditText etName, etCardNumber;
    private Button importBtn;

    /**
     * Builds the Retrofit calls for both the verification request and the fetch of stored details.
     */
    private RequestExample example = new RequestExample();

    // 加载布局
    private View loadingLayout;
    // 无网络布局
    private RelativeLayout networkFailLayout;
    // 无网络图片
    private ImageView networkFailImage;
    // 无网络标题
    private TextView networkFailText;
    // 无网络文案
    private TextView networkFailTip;

    // 认证后的List页面
    private LinearLayout authLayout;

    /**
     * Back row that closes the screen without submitting anything.
     */
    private RelativeLayout back;

    /**
     * 姓名为2到30个字符，且为中文或者英文。
     */
    public static String NAME = "^(([a-zA-Z][a-zA-Z\\.\\·]{0,28}[a-zA-Z]$)|([\\u4e00-\\u9fa5][\\u4e00-\\u9fa5\\·]{0,28}[\\u4e00-\\u9fa5]$))";
    /**
     * 身份证固定为18位或15位，末位可为X。
     */
    public static String CARD_ID = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";

    /**
     * setData and setListener both use views, so they must run after initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initViews();
        setData();
        setListener();
    }

    private void setData() {
        // The failure layout starts hidden; only setFailView shows it, when fetching stored
        // details fails.
        networkFailLayout.setVisibility(View.GONE);
        String identityAuthenticationStatus = SPTool.getString(getApplicationContext(), "identityAuthenticationStatus", "");
        // 认证状态为已认证
        if (StringUtils.isNotEmpty(identityAuthenticationStatus) && "1".equals(identityAuthenticationStatus)) {
            // Verified mode: focus is turned off so the fields only display the values that
            // getAuthenticationInfo fills in.
            etName.setFocusable(false);
            etName.setFocusable(false);
            etCardNumber.setFocusableInTouchMode(false);
            etCardNumber.setFocusableInTouchMode(false);
            importBtn.setVisibility(View.GONE);
            // The list stays hidden until the fetch returns; its success callback shows it again.
            authLayout.setVisibility(View.GONE);
            // The fetch runs at once in this mode, and the loading view covers the screen until a
            // callback answers.
            getAuthenticationInfo();
        } else {
            // 未认证或者认证失败，则填写后提交进行认证
            etName.setFocusable(true);
            // Unverified mode, which also covers a missing or empty status: the fields are made
            // editable again and the submit button is shown.
            etName.setFocusable(true);
            etCardNumber.setFocusableInTouchMode(true);
            etCardNumber.setFocusableInTouchMode(true);
            importBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        // 提交
        importBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Empty input is rejected here with its own toast, so checkData only ever sees
                // non-empty strings.
                String name = etName.getText().toString();
                String idCard = etCardNumber.getText().toString();
                // 姓名、身份证不能为空
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
                    AbScreenUtils.showToast(getApplicationContext(), "姓名与身份证不能为空");
                } else {
                    // 格式判断
                    checkData();
                }
            }
        });
        // 返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private void initViews() {
        etName = findViewById(R.id.cl_tv_name_details);
        etCardNumber = findViewById(R.id.cl_tv_id_card_number);
        importBtn = findViewById(R.id.btn_import);
        back = findViewById(R.id.cl_auth_return_root);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);
        networkFailLayout = findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage = findViewById(R.id.cl_shance_network_fail_image);
        networkFailText = findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip = findViewById(R.id.cl_shance_network_fail_tip);
        authLayout = findViewById(R.id.cl_auth_list);
    }

    /**
     * 检测姓名和身份证号码格式
     */
    private void checkData() {
        // NAME needs 2 to 30 characters that are either all Latin letters or all CJK characters,
        // with dots and the middle dot allowed only inside. CARD_ID accepts 18 characters as 6
        // region + 4 year + 2 month + 2 day + 3 sequence + 1 check digit or X, or 15 characters as
        // 6 + 2 + 2 + 2 + 2 + 1.
        try {
            // matches requires the whole string to fit the pattern, so surrounding spaces make a
            // value fail.
            String name = etName.getText().toString();
            String idCard = etCardNumber.getText().toString();
            // 姓名
            if (name.matches(NAME)) {
                // 身份证
                if (idCard.matches(CARD_ID)) {
                    // Only input that passes both patterns is sent; the name is checked first, so
                    // a bad name shows its toast even when the ID is also invalid.
                    startAuthentication(name, idCard);
                } else {
                    AbScreenUtils.showToast(getApplicationContext(), "身份证号码格式不正确");
                }
            } else {
                AbScreenUtils.showToast(getApplicationContext(), "身份证姓名不正确");
            }
        } catch (Exception e) {
            // Exceptions here are only printed; the user sees no toast.
            e.printStackTrace();
        }
    }

    /**
     * 身份认证(实名认证)
     *
     * @param name   姓名
     * @param idCard 身份证号码
     */
    private void startAuthentication(String name, String idCard) {
        // 显示加载框
        loadingLayout.setVisibility(View.VISIBLE);
        // The same timestamp string is both put into the signed map and sent with the request.
        long time = System.currentTimeMillis();
        String timestamp = "" + time;
        String token = SPTool.getString(getApplicationContext(), "token", "");
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        // Stays empty if building or encrypting the JSON fails, and the request is then still
        // signed and sent with that empty value.
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("identityCard", idCard);
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "startAuthentication===jsonObject built");
            // The JSON holding name and identityCard is encrypted with the embedded public key
            // before it leaves the device.
            data = RSAUtils.encryptedDataOnJava(jsonObject.toString(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTrNMkzoMxIZpZCmbEuv8cVnc0CqM+mI7cdQpiD8jhl02OiH35TAERfkM54trm4+Sml10+wxwXLXCqKSOQvrvUHvYMWx8KHptdeu7c96pjGtgOumCpDRjA5Zgs8EsBK6FnPYIAiSXn+1hw2KRCYRTEAlXIrR9fNFaNJ2B9xK8luwIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the fetch request, this signed map has four keys, because the encrypted data is
        // also covered by the signature.
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("data", data);
        map.put("time", timestamp);
        map.put("token", token);
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        example.authentication(accountNo, data, timestamp, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            //请求网络成功会回调这个方法
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    // Loading is hidden before parsing, so it also goes away when parsing throws.
                    loadingLayout.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "startAuthentication===json=" + jsonObject.toString());
                    // optInt yields 0 when retCode is missing, so such a body counts as success.
                    int retCode = jsonObject.optInt("retCode");
                    if (retCode == 0) {
                        AbScreenUtils.showToast(getApplicationContext(), "认证成功");
                        // Saving "1" makes setData take the read-only branch the next time this
                        // screen opens.
                        SPTool.putString(getApplicationContext(), "identityAuthenticationStatus", "1");
                        closeActivity();
                    } else {
                        // When retMsg is missing or empty, the whole response JSON is shown as the
                        // toast text instead.
                        String retMsg = jsonObject.optString("retMsg");
                        if (StringUtils.isNotEmpty(retMsg)) {
                            AbScreenUtils.showToast(getApplicationContext(), retMsg);
                        } else {
                            AbScreenUtils.showToast(getApplicationContext(), jsonObject.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "startAuthentication===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                }
            }

            // On a failed submission only the loading view is hidden; the form stays as it was so
            // the user can retry.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "startAuthentication===onFailure()" + "call=" + e.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 获取认证的信息。
     */
    private void getAuthenticationInfo() {
        // 显示加载框
        loadingLayout.setVisibility(View.VISIBLE);
        long time = System.currentTimeMillis();
        String timestamp = "" + time;
        String token = SPTool.getString(getApplicationContext(), "token", "");
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");

        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("time", timestamp);
        map.put("token", token);
        String sign = SignUtils.getSign(map, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));

        // The fetch signs only accountNo, time and token, because it sends no payload.
        example.getAuthenticationInfo(accountNo, timestamp, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(this) {
            //请求网络成功会回调这个方法
            @Override
            public void onSuccess(Call<ResponseBody> call, String response) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    networkFailLayout.setVisibility(View.GONE);
                    // The list is shown before retCode is checked, so it becomes visible even when
                    // the server returns an error message.
                    authLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getAuthenticationInfo===json=" + jsonObject.toString());
                    int retCode = jsonObject.optInt("retCode");
                    String retMsg = jsonObject.optString("retMsg");
                    if (retCode == 0) {
                        // optString returns an empty string for a missing key, so the empty check
                        // covers both a missing and a blank data field.
                        String data = jsonObject.optString("data");
                        if (StringUtils.isNotEmpty(data)) {
                            // The data is decrypted with the same embedded public key that
                            // startAuthentication uses to encrypt.
                            String json = RSAUtils.decryptPub(data,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTrNMkzoMxIZpZCmbEuv8cVnc0CqM+mI7cdQpiD8jhl02OiH35TAERfkM54trm4+Sml10+wxwXLXCqKSOQvrvUHvYMWx8KHptdeu7c96pjGtgOumCpDRjA5Zgs8EsBK6FnPYIAiSXn+1hw2KRCYRTEAlXIrR9fNFaNJ2B9xK8luwIDAQAB");
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getAuthenticationInfo===jsonObject decrypted");
                            // Fills the locked fields with the decrypted record.
                            parseJsonWithJsonObject(json);
                        } else {
                            AbScreenUtils.showToast(getApplicationContext(), "返回的data数据为空");
                        }
                    } else {
                        AbScreenUtils.showToast(getApplicationContext(), retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The loading view is hidden again here because an exception may come from
                    // before or after it was first hidden.
                    loadingLayout.setVisibility(View.GONE);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getAuthenticationInfo===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getAuthenticationInfo===onFailure()" + "call=" + e.toString());
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                // Unlike a failed submission, a failed fetch replaces the list with the no-network
                // layout.
                setFailView();

            }
        });
    }

    /**
     * 解析并赋值。
     *
     * @param jsonData 返回的数据
     */
    private void parseJsonWithJsonObject(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws when a key is missing, so a record without identityCard or name
            // sets neither field and ends in the exception toast.
            String identityCard = jsonObject.getString("identityCard");
            String name = jsonObject.getString("name");
            etCardNumber.setText(identityCard);
            etName.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "parseJSONWithJSONObject===e=" + e);
            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
        }
    }

    /**
     * Hides both the loading view and the list, then fills the failure layout with the no-network
     * image, title and tip.
     */
    public void setFailView() {
        loadingLayout.setVisibility(View.GONE);
        authLayout.setVisibility(View.GONE);
        networkFailLayout.setVisibility(View.VISIBLE);
        networkFailImage.setImageResource(R.mipmap.no_network);
        networkFailText.setText(getString(R.string.cl_no_network));
        networkFailTip.setText(getString(R.string.cl_network_fail_tip));
    }
}
