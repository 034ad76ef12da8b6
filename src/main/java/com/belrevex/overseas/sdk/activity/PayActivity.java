/*
 * Shows a channel picker for the order held in OrderInfo and starts payment through the channel
 * the user picks. The "payActivityModel" intent extra selects wallet or cash-card mode, and cash
 * card is the default. onCreate reads the mode and orientation, builds the views, then fills
 * allChannel from saved state, from PayChannelModel or from the server, and passes that list to
 * SdkPayTypesAdapter. Tapping a channel only stores it, and the pay button then sends it to
 * GooglePayImp, to HLSdk's thirdPartyPay or to AgentActivity. Results come back through one local
 * PayCallback or through onActivityResult and are passed on to the static payCallback; when that
 * is null they are only logged.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.adapter.SdkPayTypesAdapter;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.googlepay.GooglePayImp;
import com.belrevex.overseas.sdk.pay.R;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.MaxHeightView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener, SdkPayTypesAdapter.OnPayTypeClickListener {
    private static String TAG = "PayActivity";
    /**
     * Values for the "payActivityModel" extra; onCreate compares against these two to choose which
     * channels and layout ratios apply.
     */
    public static String PAYACTIVITY_MODEL_CASHCARD = "PAYACTIVITY_MODEL_CASHCARD";
    public static String PAYACTIVITY_MODEL_WALLET = "PAYACTIVITY_MODEL_WALLET";
    private RecyclerView recyclerView;
    private SdkPayTypesAdapter adapter;//适配器，填充数据

    private TextView tvAmount;
    private TextView tvItemName;
    private LinearLayout hl_pay_include_goods_msg;

    boolean landscape;//是否为横屏
    private String payActivityModel;//界面模式，通过intent跳转设置

    /**
     * Static and set from outside; the success, failure, close and back paths all report to it, or
     * only log when it is null.
     */
    public static PayCallback payCallback;

    private MyProgressDialog loadingDialog;
    /**
     * Time of the last accepted click, read by onClick for its two-second debounce.
     */
    private Long lastClickMills = 0L;

    /**
     * 所有的支付渠道
     */
    private List<PayChannelModel> allChannel = new ArrayList<>();//允许使用的支付方式
    /**
     * Serializes allChannel to JSON in onSaveInstanceState and parses it back in onCreate.
     */
    private Gson gson = new Gson();
    /**
     * Set by onPayTypeClick; while it is null the pay button only shows a "choose a channel"
     * toast.
     */
    private PayChannelModel channelModel;//用户选中的支付方式
    private MaxHeightView mhv_rv;
    /**
     * Static so that onResume can query its purchases; a new instance is made on each Google pay
     * tap and it is cleared in onDestroy.
     */
    public static GooglePayImp googlePay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("PayActivity", "onCreate");
        super.onCreate(savedInstanceState);

        // With no extras the mode falls back to cash card.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : Bundle.EMPTY;
        // If reading the orientation or the mode throws, the layout falls back to landscape, which
        // means two columns.
        try {
            landscape = Util.isScreenOrientationLandscape(PayActivity.this);
            payActivityModel = extras.getString("payActivityModel", PAYACTIVITY_MODEL_CASHCARD);
        } catch (Exception e) {
            landscape = true;
        }
        // The no-title feature has to be requested before setContentView, because Android throws
        // if it is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_pay_main);
        Util.setStatusBarColor(this, getResources().getColor(R.color.hl_pay_base_color));
        // initViews reads payActivityModel, so it must run after the mode has been read above.
        initViews();
        // After a recreation, the list saved by onSaveInstanceState is restored so the server is
        // not asked again; a parse failure leaves the list empty, and initDatas below then refills
        // it.
        if(savedInstanceState!=null&&savedInstanceState.getString("data")!=null){
            //restore datas
            allChannel.clear();
            String data=savedInstanceState.getString("data");
            if(!TextUtils.isEmpty(data)){
                try{
                    allChannel.addAll(gson.fromJson(data, new TypeToken<ArrayList<PayChannelModel>>(){}.getType()));
                }catch (Exception e){
                    LogUtil.print("页面数据解析失败:exception:"+e.getMessage());
                }
            }
            LogUtil.print("透传数据");
        }
        if(allChannel.isEmpty()){
            initDatas();
        }
        // The amount is kept in minor units; for example, code "USD" and amount 1999 give 1999 /
        // 100 = 19.99, shown as "USD19.99" with no space.
        tvAmount.setText(OrderInfo.getInstance().getCurrencyCode() + OrderInfo.getInstance().getItemAmount() * 1.0f / 100);
        tvItemName.setText(OrderInfo.getInstance().getItemName());

        // Landscape shows two columns and portrait one; the adapter is given the same count.
        int gridColumnCount = landscape ? 2 : 1;//布局为几列

        recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumnCount));//设置布局管理器
        // allChannel is passed in here and later refilled in place, not replaced, by the server
        // callback in initDatas, which then only calls notifyDataSetChanged.
        adapter = new SdkPayTypesAdapter(this, allChannel, gridColumnCount);

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A PayPal setup failure is only logged, and the page stays usable for the other channels.
        try{
            PayPalUtils.initConfig(this);
        }catch (Exception e){
            LogUtil.e("paypal init error:"+e.getMessage());
        }

    }

    /**
     * 拉取数据
     */
    private void initDatas() {
        // Wallet mode replaces the list with the wallet channels, and the other mode appends the
        // cash-card channels to it.
        if(payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)){
            allChannel.clear();
            allChannel.addAll(PayChannelModel.getWalletChannel());
        }else{
            allChannel.addAll(PayChannelModel.getCashCardChannel());
        }
        // Only when PayChannelModel gives no channels is the server asked for the supported
        // channel codes.
        if (allChannel == null || allChannel.isEmpty()) {
            BelrevexHttpMethods.getInstance().getThirdPartyPayment(this, new ObserverOnNextAndErrorListener<Map<String, List<String>>>() {

                @Override
                public void onNext(Map<String, List<String>> data) {
                    //重新设置可用渠道
                    PayChannelModel.setSupporterWallet(data.get("wallet"));
                    // The "codePay" and "shorttermPay" lists are merged and stored as the code-pay
                    // set, while the "wallet" list is stored as it arrives.
                    List<String> codeAndShort = new ArrayList<>();
                    codeAndShort.addAll(data.get("codePay"));
                    codeAndShort.addAll(data.get("shorttermPay"));
                    PayChannelModel.setSupporterCodePay(codeAndShort);

                    // The list is rebuilt from PayChannelModel now that its supported sets are
                    // updated, and the adapter is then told to redraw.
                    if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                        allChannel.clear();
                        allChannel.addAll(PayChannelModel.getWalletChannel());
                    } else {
                        allChannel.clear();
                        allChannel.addAll(PayChannelModel.getCashCardChannel());
                    }
                    adapter.notifyDataSetChanged();// 通知adapter更新数据
                }

                @Override
                public void onError(BelrevexException e) {
                    // A failed fetch only shows the message, so the list stays empty and the user
                    // cannot pick a channel.
                    T.show(PayActivity.this, e.getMessage(), false);
                }
            });
        }
    }

    private void initViews() {
        TextView tvCancel = findViewById(R.id.hl_btn_close);
        TextView tv_pay_detail = findViewById(R.id.hl_btn_pay_detail);
        TextView tv_pay = findViewById(R.id.hl_btn_doPay);

        tv_pay_detail.setVisibility(View.GONE);//屏蔽查询

        tvCancel.setOnClickListener(this);
        tv_pay_detail.setOnClickListener(this);
        tv_pay.setOnClickListener(this);

        recyclerView = findViewById(R.id.hl_rv_payTypes);
        mhv_rv = findViewById(R.id.mhv_rv);
        tvAmount = findViewById(R.id.hl_tv_amount);
        tvItemName = findViewById(R.id.hl_tv_itemName);
        hl_pay_include_goods_msg = findViewById(R.id.hl_pay_include_goods_msg);
        // Wallet mode shows the goods block and gives the channel list the ratios 0.3 in landscape
        // and 0.55 in portrait. Cash-card mode uses 0.5 and 0.67.
        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
            hl_pay_include_goods_msg.setVisibility(View.VISIBLE);
            if (landscape) {
                mhv_rv.setMaxRatio(0.3f);
            }else {
                mhv_rv.setMaxRatio(0.55f);
            }
        } else {
            // Cash-card mode clears the order's item id and hides the goods block.
            OrderInfo.getInstance().setItemId(null);
            hl_pay_include_goods_msg.setVisibility(View.GONE);
            if (landscape) {
                mhv_rv.setMaxRatio(0.5f);
            }else {
                mhv_rv.setMaxRatio(0.67f);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that come less than two seconds after the last accepted one are dropped, and this
        // covers all three buttons. For example, a click 1500 ms later is ignored, and one 2000 ms
        // later goes through.
        if (System.currentTimeMillis() - lastClickMills < 2 * 1000) {
            return;
        } else {
            lastClickMills = System.currentTimeMillis();
        }
        // The dialog is shown for every accepted click, and each branch below that starts no
        // payment dismisses it itself.
        showLoading();
        // One result handler is shared by every channel started here. On success it sets result
        // 1001 and closes before telling payCallback. On failure it hides the dialog, closes the
        // page only for the message "close" and forwards the message.
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess() {
                if(!isFinishing()){
                    setResult(1001);
                    finish();
                }
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, "msg=" + msg);
                dismissLoading();
                if ("close".equals(msg) && !isFinishing()) {
                    finish();
                }
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onFail(msg);
                }
            }
        };
        // The close button ends the page and reports a failure with a fixed message of its own.
        if (v.getId() == R.id.hl_btn_close) {
            dismissLoading();
            finish();
            if (payCallback == null) {
                Log.i(TAG, "支付回调接口为空，请检查回调");
            } else {
                payCallback.onFail("onKeyDown KEYCODE_CLOSE");
            }
        } else if (v.getId() == R.id.hl_btn_pay_detail) {

            dismissLoading();
        } else if (v.getId() == R.id.hl_btn_doPay) {
            if (channelModel == null) {
                dismissLoading();
                BelrevexToast.makeText(this, getString(R.string.hl_pay_center_choose_paychannel), true);
            } else {
                Bundle channelBundle = new Bundle();
                // The channel is put in a bundle for AgentActivity; the BLUEPAY, CODAPAY and
                // MYCARD cash-card paths start that activity with request code 1000.
                channelBundle.putSerializable("payChannel", channelModel.getPayChannel());
                ServerPayType type;//服务器请求使用
                switch (channelModel.getPayChannel()) {
                    // Google Play payment goes through GooglePayImp with the order's item id and
                    // extra info, and the instance is kept in googlePay for onResume.
                    case GOOGLE:
                        OrderInfo orderInfo = OrderInfo.getInstance();
                        orderInfo.setChannel("google");
                        googlePay = new GooglePayImp(this);
                        googlePay.process(this, orderInfo.getItemId(), OrderInfo.getInstance().getExtInfo(), callback);
                        break;
                    // Wallet-mode branches below send the goods info, the channel's value and a
                    // server pay type to thirdPartyPay, with the shared callback.
                    case PAYPAL:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);

                        }
                        break;
                    // BLUEPAY_OFFLINE is the one wallet branch that sends the VAOTCPAY pay type
                    // instead of WALLET.
                    case BLUEPAY_OFFLINE:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.VAOTCPAY;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        break;

                    case MOL:

                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }

                        // MOL also calls thirdPartyPay in cash-card mode, but it clears the item
                        // id first and sends the CASHCARD type.
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            OrderInfo.getInstance().setItemId(null);
                            type = ServerPayType.CASHCARD;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(),
                                    channelModel.getPayChannel().getValue(), type, callback);
                        }
                        break;

                    case XSOLLA:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        break;

                    case BLUEPAY:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        // In cash-card mode the payment is handed to AgentActivity, and its
                        // outcome arrives in onActivityResult rather than in the callback.
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            Intent intent = new Intent(PayActivity.this, AgentActivity.class);
                            intent.putExtras(channelBundle);
                            startActivityForResult(intent, 1000);
                        }
                        break;
                    case CODAPAY:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            Intent intent = new Intent(PayActivity.this, AgentActivity.class);
                            intent.putExtras(channelBundle);
                            startActivityForResult(intent, 1000);

                        }
                        break;
                    case MYCARD:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            Intent intent = new Intent(PayActivity.this, AgentActivity.class);
                            intent.putExtras(channelBundle);
                            startActivityForResult(intent, 1000);
                        }
                        break;
                    case CATAPPULT:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        break;
                    case PAGSMILE:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        break;
                    case PAYERMAXH5:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            type = ServerPayType.WALLET;
                            HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channelModel.getPayChannel().getValue(),
                                    type, callback);
                        }
                        break;
                }
            }

        }
    }

    @Override
    public void onPayTypeClick(PayChannelModel channelModel) {

        // Only records the choice; payment starts when the pay button is pressed.
        this.channelModel = channelModel;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page and reports a failure with its own message; returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (payCallback == null) {
                Log.i(TAG, "支付回调接口为空，请检查回调");
            } else {
                payCallback.onFail("onKeyDown KEYCODE_BACK");
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // AgentActivity 支付结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 or 1002 from request 1000 closes this page with result 1001, and any other
        // result keeps it open. The dialog is hidden in every case.
        if (requestCode == 1000 && (resultCode == 1001 || resultCode == 1002)) {
            setResult(1001);
            this.finish();
        }

        dismissLoading();
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Each time the page resumes, purchases are queried for as long as a GooglePayImp from a
        // Google tap is held.
        if (googlePay != null) {
            googlePay.queryPurchases(this);
        }

    }

    @Override
    protected void onDestroy() {
        Log.i("PayActivity", "onDestroy");
        super.onDestroy();
        // Hiding the dialog keeps it from outliving the activity's window, and clearing the static
        // googlePay stops a later instance from querying with it.
        dismissLoading();
        if (googlePay != null) {
            googlePay = null;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The channel list is stored as JSON under "data" for onCreate. An empty list stores
        // nothing, so a recreated page fetches again, and serialization errors are ignored.
        if(outState!=null){
            if(allChannel!=null&&!allChannel.isEmpty()){
                try{
                    outState.putString("data",gson.toJson(allChannel));
                }catch (Exception e){}
            }

        }
    }

    /**
     * The dialog is created once and reused, and touches outside it do not dismiss it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
