/*
 * Wraps PayPal Checkout: initConfig sets the SDK up once and registers its callbacks, and
 * startCheckout creates a USD capture order for one purchase. The callbacks read the channel,
 * order id and PayCallback from static fields that startCheckout sets, so startCheckout must run
 * after initConfig and before the user approves. On approval the PayPal order id and payer id go
 * to the server through paypalSurePay, and only a "success" reply counts as paid. Cancel, SDK
 * errors and server errors are reported as failures with fixed messages.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.config.Environment;
import com.paypal.checkout.config.PaymentButtonIntent;
import com.paypal.checkout.config.SettingsConfig;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.createorder.ProcessingInstruction;
import com.paypal.checkout.createorder.UserAction;
import com.paypal.checkout.order.Amount;
import com.paypal.checkout.order.AppContext;
import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.PurchaseUnit;

import java.util.ArrayList;

public class PayPalUtils {
    /**
     * Set by startCheckout and read by the callbacks from initConfig; a new checkout overwrites
     * the previous one's values.
     */
    private static String mCustomOrderId;
    private static String mChannel;
    private static PayCallback mPayCallback;

    public static void initConfig(final Activity activity){
        // The Checkout SDK is set up only on API 23 and above; older devices get a toast and no
        // config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BuildPackageInfo buildPackageInfo = BuildPackageInfo.getInstance();
            String paypalClientId = buildPackageInfo.getThirdInfo().get("paypalClientId");
            Boolean paypalTest = (Boolean) buildPackageInfo.getExtendInfo().get("paypalTest");
            // With no client id, PayPal counts as off for this build, and no config or callbacks
            // are set.
            if(TextUtils.isEmpty(paypalClientId)){
                LogUtil.print("paypal is not open or isn't configuration parameter");
                return;
            }

            String returnUrl = activity.getPackageName() + "://paypalpay";
            // Only an explicit paypalTest true picks the sandbox; without it checkout runs live.
            Environment environment = Boolean.TRUE.equals(paypalTest) ? Environment.SANDBOX : Environment.LIVE;

            SettingsConfig settingsConfig = new SettingsConfig(
                    true,
                    false
            );

            // The currency is fixed to USD and the user action to pay now; the client id and the
            // sandbox flag come from the build package info.
            CheckoutConfig config = new CheckoutConfig(activity.getApplication(),
                    paypalClientId,
                    environment,
                    returnUrl,
                    CurrencyCode.USD,
                    UserAction.PAY_NOW,
                    PaymentButtonIntent.CAPTURE,
                    settingsConfig);
            PayPalCheckout.setConfig(config);

            PayPalCheckout.registerCallbacks(approval -> {
                ApprovalData approvalData = approval.getData();
                LogUtil.print(approvalData.toString());
                String orderId = approvalData.getOrderId();
                String payerId = approvalData.getPayerId();
                LogUtil.print("get to paypal mChannel:"+mChannel+",mCustomOrderId:"+mCustomOrderId);
                // Confirms the approved order with the server, passing the channel and the app's
                // own order id that startCheckout saved, together with PayPal's order and payer
                // ids.
                BelrevexHttpMethods.getInstance().paypalSurePay(activity,mChannel,mCustomOrderId,orderId,payerId,new ObserverOnNextAndErrorListener<String>(){

                    @Override
                    public void onNext(String data) {
                        LogUtil.print("paypal result:"+data);
                        if(TextUtils.equals(data,"success")){
                            mPayCallback.onSuccess();
                        }else {
                            mPayCallback.onFail("order consume failed");
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        mPayCallback.onFail("order consume error");
                    }
                });

            }, () -> {
                // Cancel and SDK errors fail with fixed messages, and PayPal's error details are
                // not passed on.
                mPayCallback.onFail("Order cancelled");
            }, errorInfo -> {
                mPayCallback.onFail("Error creating order");
            });

        } else {
            Toast.makeText(activity, "Checkout SDK only available for API 23+",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void startCheckout(String channel,String orderId,long itemAmount,String itemName,PayCallback payCallback) {
        // The order context is stored first so that the approval callback can read it later.
        mPayCallback = payCallback;
        mCustomOrderId = orderId;
        mChannel = channel;
        // The amount arrives in minor units; for example 499 becomes 4.99 and is sent as "4.99",
        // while 1000 is sent as "10.0".
        double amount = itemAmount / 100.0;
        PayPalCheckout.startCheckout(createOrderActions -> {
            ArrayList<PurchaseUnit> purchaseUnits = new ArrayList<>();

            purchaseUnits.add(
                    new PurchaseUnit.Builder()
                            .amount(
                                    new Amount.Builder()
                                    .currencyCode(CurrencyCode.USD)
                                    .value(String.valueOf(amount))
                                    .build()
                            )
                            //外部订单号
                            .referenceId(orderId)
                            //商品描述
                            .description(itemName)
                            .build()
            );

            AppContext appContext = new AppContext.Builder()
                    .userAction(UserAction.PAY_NOW)
                    .build();

            // Captures the payment, as the CheckoutConfig in initConfig is set to CAPTURE.
            Order order = new Order(OrderIntent.CAPTURE, appContext, purchaseUnits, ProcessingInstruction.ORDER_SAVED_EXPLICITLY);

            // The created-order callback does nothing, and the outcome comes through the callbacks
            // registered in initConfig.
            createOrderActions.create(order, createdOrderId -> {
            });
        });
    }
}
