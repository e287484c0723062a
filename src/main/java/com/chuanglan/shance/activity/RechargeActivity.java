/*
 * Lets a signed-in user pick a recharge package, pay for it through the Alipay SDK and then see
 * the result screen. On create it shows the stored remaining count, hides the content behind a
 * loading view and requests the package list; the reply fills a two-column grid and preselects the
 * last package. Tapping a package checks it alone and rewrites the tip and pay button through
 * updateUi, which also sets payPackageBean, the field every later step reads. The pay button needs
 * that field and a stored identity status of "1" before rechargeSms asks the server for an order
 * string, which goAliPay hands to the SDK on a worker thread and mHandler turns into the next
 * screen.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.PayPackageAdapter;
import com.chuanglan.shance.bean.PayPackageBean;
import com.chuanglan.shance.bean.PayResult;
import com.chuanglan.shance.bean.PayResultBean;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.fragment.AuthenticationDialog;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * <p>充值界面界面</p>
 */
public class RechargeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PayPackageAdapter payPackageAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same list instance.
     */
    private List<PayPackageBean> payPackageBeanList;
    /**
     * The selected package; it stays null until the package list loads or the user taps one, and
     * the pay button refuses to proceed while it is null.
     */
    private PayPackageBean payPackageBean;
    private RequestExample example = new RequestExample();
    /**
     * Tag for messages from the payment thread; mHandler acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView surplusTv,tipTv;
    private RelativeLayout relativeLayoutBack;
    private RelativeLayout relativeLayoutDetails;
    private Button payBtn;
    private View loadingLayout;
    private RelativeLayout networkFailLayout;
    private ScrollView rechargeScrollView;
    private ImageView networkFailImage;
    private TextView networkFailText;
    private TextView networkFailTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initViews must run first, since setData and setListeners use the views it looks up;
        // setData also creates the adapter that setListeners attaches to.
        initViews();
        setData();
        setListeners();
    }

    private void initViews(){
        recyclerView = findViewById(R.id.cl_recharge_recycler);
        surplusTv = findViewById(R.id.cl_recharge_surplus_number);
        relativeLayoutBack = findViewById(R.id.cl_recharge_return_root);
        relativeLayoutDetails = findViewById(R.id.cl_recharge_details_root);
        tipTv = findViewById(R.id.cl_recharge_tip);
        payBtn = findViewById(R.id.cl_btn_pay);
        loadingLayout=findViewById(R.id.cl_shance_loading_layout_item);


        networkFailLayout=findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage=findViewById(R.id.cl_shance_network_fail_image);
        networkFailText=findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip=findViewById(R.id.cl_shance_network_fail_tip);

        rechargeScrollView = findViewById(R.id.cl_recharge_scroll_view);
        // The content stays hidden until the package request answers, whether by success, parse
        // error or failure.
        rechargeScrollView.setVisibility(View.GONE);
    }
    private void setData(){
        payPackageBeanList = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        payPackageAdapter = new PayPackageAdapter(payPackageBeanList);
        recyclerView.setAdapter( payPackageAdapter);
        UserInfoBean userInfoBean = UserInfoUtils.getUserInfo(getApplicationContext());
        // The remaining count comes from locally stored user info, not from this screen's request.
        surplusTv.setText(userInfoBean.getNumberBranches());
        getRechargePackage();
    }

    private void setListeners(){
        payPackageAdapter.setOnItemClickListener(new PayPackageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clearing every flag before setting one keeps a single package checked.
                for (int i = 0; i<payPackageBeanList.size();i++){
                    payPackageBeanList.get(i).setCheck(false);
                }
                payPackageBeanList.get(position).setCheck(true);

                payPackageAdapter.notifyDataSetChanged();
                updateUi(position);
            }
        });
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        relativeLayoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RechargeDetailsActivity.class);
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (payPackageBean!=null){
                    checkIdAuthentication();
                }else {
                    AbScreenUtils.showToast(getApplicationContext(),"套餐加载异常，暂无法充值");
                }
            }
        });
    }
    private void checkIdAuthentication(){
        String idAuthenticationState = SPTool.getString(getApplicationContext(),"identityAuthenticationStatus", "");
        // Only the stored value "1" lets the payment go ahead; an empty or any other value opens
        // the identity dialog instead, and no order is created.
        if (StringUtils.isNotEmpty(idAuthenticationState)&&"1".equals(idAuthenticationState)){
            rechargeSms();
        }else {
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            authenticationDialog.show(getSupportFragmentManager(),"");
        }
    }
    private void updateUi(int position){
        payPackageBean=payPackageBeanList.get(position);
        // The discount becomes a digit string for the 折 wording: a discount of 0.8 gives 80.0,
        // then int 80, then "80"; unless it equals ConfigConstants.DISCOUNT, every '0' is
        // stripped, giving "8". The (int) cast drops any fraction.
        String discount =  String.valueOf((int) (payPackageBean.getDiscout()*100.0));
        if (ConfigConstants.DISCOUNT.equals(discount)){
            discount = "10";
        }else {
            discount = discount.replace("0","");
        }

        tipTv.setText("【充值"+payPackageBean.getOriginalCost()+"元享受"+ discount+"折优惠】以"+ payPackageBean.getMoney()+"元购买"+payPackageBean.getNumber()+"条检测短信");
        payBtn.setText("立即支付"+payPackageBean.getMoney()+"元购买");
    }
    private void getRechargePackage(){
        payPackageBeanList.clear();
        loadingLayout.setVisibility(View.VISIBLE);
        // The timestamp, account and token go both into the signature map and into the request;
        // the signing key is the MD5 of the lower-cased getPackageSign result.
        String utc = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(),"accountNo", "");
        String token = SPTool.getString(getApplicationContext(),"token", "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accountNo", accountNo);
        paramsMap.put("time", utc);
        paramsMap.put("token", token);
        String sign = SignUtils.getSign(paramsMap, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));

        Call<ResponseBody> call = example.getPayPackage(accountNo, utc, sign, token);
        call.enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, String responseBody) {
                //请求成功
                try {
                    // The loading view is dropped before parsing, so the content shows whatever
                    // the parse outcome.
                    loadingLayout.setVisibility(View.GONE);
                    rechargeScrollView.setVisibility(View.VISIBLE);
                    JSONObject json = new JSONObject(responseBody);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getRecordPackage===json=" + json.toString());
                    // retCode 0 means success; any other code shows retMsg as a toast and leaves
                    // the freshly cleared list empty.
                    int resultCode = json.optInt("retCode");
                    String retMsg = json.optString("retMsg");
                    if (0==resultCode){
                        JSONArray jsonArray =json.getJSONArray("data");
                        if (null!=jsonArray){
                            Gson gson= new Gson();
                            for (int i=0;i<jsonArray.length();i++){
                                // This local shadows the field; the field itself is set below
                                // through updateUi.
                                PayPackageBean payPackageBean = gson.fromJson(jsonArray.getJSONObject(i).toString(),PayPackageBean.class);
                                payPackageBean.setCheck(false);
                                // The last package in the reply is the one preselected.
                                if (i==jsonArray.length()-1){
                                    payPackageBean.setCheck(true);
                                }
                                payPackageBeanList.add(payPackageBean);
                            }
                            // For three packages the last index is 2, so package 2 fills the tip
                            // and button. An empty array gives index -1, so updateUi throws and
                            // the catch below shows the generic error toast.
                            updateUi(jsonArray.length()-1);
                            payPackageBean = payPackageBeanList.get(jsonArray.length()-1);
                            payPackageAdapter.notifyDataSetChanged();
                        }else{
                            AbScreenUtils.showToast(getApplicationContext(),retMsg);
                        }

                    }else {
                        AbScreenUtils.showToast(getApplicationContext(),retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    rechargeScrollView.setVisibility(View.VISIBLE);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getRecordPackage===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(),getString(R.string.cl_shance_exception));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //请求失败
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getRecordPackage===onFailure()call=" + t.toString());
                // A transport failure swaps the loading view for the network-failure layout.
                setFailView();
            }


        });
    }
    /**
     * Reached only after the identity check, with payPackageBean already known to be non-null from
     * the pay button.
     */
    private void rechargeSms(){
        String utc = System.currentTimeMillis() + "";
        String accountNo = SPTool.getString(getApplicationContext(),"accountNo", "");
        String token = SPTool.getString(getApplicationContext(),"token", "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accountNo", accountNo);
        // Each request argument below also appears in the signature map, with payType and type
        // fixed to "1".
        paramsMap.put("productsId", String.valueOf(payPackageBean.getPackageId()));
        paramsMap.put("number", String.valueOf(payPackageBean.getNumber()));
        paramsMap.put("money", String.valueOf(payPackageBean.getMoney()));
        paramsMap.put("payType", "1");
        paramsMap.put("type", "1");
        paramsMap.put("time", utc);
        paramsMap.put("token", token);
        String sign = SignUtils.getSign(paramsMap, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        Call<ResponseBody> call = example.aliPayRecharge(accountNo, payPackageBean.getPackageId()+"", payPackageBean.getNumber()+"",
                String.valueOf(payPackageBean.getMoney()), "1", "1", utc, sign, token);
        call.enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String responseBody) {
                //请求成功
                try {

                    JSONObject json = new JSONObject(responseBody);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getRecordPackage===json=" + json.toString());
                    int resultCode = json.optInt("retCode");
                    String retMsg = json.optString("retMsg");
                    if (0==resultCode){
                        // On success, data carries the order string that is passed unchanged to
                        // the Alipay SDK.
                        String orderInfo = json.optString("data");
                        goAliPay(orderInfo);
                    }else {
                        AbScreenUtils.showToast(getApplicationContext(),retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("ExceptionFlashTestTask", "getRecordPackage() e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(),getString(R.string.cl_shance_exception));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //请求失败
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getRecordPackage===onFailure()call=" + t.toString());
                AbScreenUtils.showToast(getApplicationContext(),"网络异常，请重试");
            }


        });
    }

    private void goAliPay(String orderPayResponse){
        // payV2 blocks until the payment UI finishes, so it runs on a new thread, and its result
        // map is posted back through mHandler rather than touching views here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderPayResponse, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, wrapped in PayResult to read its
                    // status and result fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "payResult==" + payResult.toString());
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "msg.obj==" + msg.obj.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        try {

                            // A missing alipay_trade_app_pay_response object leaves productInfo
                            // null, so the toString call throws and the catch shows the generic
                            // error toast.
                            JSONObject json = new JSONObject(resultInfo);
                            JSONObject productInfo = json.optJSONObject("alipay_trade_app_pay_response");
                            Gson gson = new Gson();
                            PayResultBean payResultBean = gson.fromJson(productInfo.toString(), PayResultBean.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payResultBean",payResultBean);
                            // The purchased count is read from payPackageBean after the payment
                            // returns, so it reflects the package still selected at that moment.
                            bundle.putInt("number",payPackageBean.getNumber());
                            openActivity(RechargeResultActivity.class,bundle);
                         } catch (Exception e) {
                            e.printStackTrace();
                            AbScreenUtils.showToast(getApplicationContext(),getString(R.string.cl_shance_exception));
                        }
                    } else {
                        // Any status other than 9000 is reported as a plain payment failure.
                        AbScreenUtils.showToast(getApplicationContext(),"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Called when the package request fails in transport; it shows the content area together with
     * the failure image, text and tip.
     */
    public void setFailView(){
        loadingLayout.setVisibility(View.GONE);
        rechargeScrollView.setVisibility(View.VISIBLE);
        networkFailLayout.setVisibility(View.VISIBLE);
        networkFailImage.setImageResource(R.mipmap.no_network);
        networkFailText.setText(getString(R.string.cl_no_network));
        networkFailTip.setText(getString(R.string.cl_network_fail_tip));
    }
}
