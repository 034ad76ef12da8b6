package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrevex.overseas.sdk.activity.PayPalUtils;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import java.util.Map;

/**
 * The channel SDK's entry points for its caller.
 */
public class HLSdk {
    private static final HLSdk api = new HLSdk();
    /** Set by the SDK's caller to receive the SDK's user events, such as "open_purchase". */
    public static UserExtReporter userExtReporter;

    public interface UserExtReporter {
        void report(String event, Map<String, String> data);
    }

    public static HLSdk getApi() {
        return api;
    }

    /**
     * Registers the order with the server for the channel and type, then hands it to PayPal
     * checkout, or opens the channel's pay page and reports success once it is open.
     */
    public void thirdPartyPay(final Activity activity, final Map<String, String> goodsInfo, final String channel,
            ServerPayType type, final PayCallback callback) {
        BelrevexHttpMethods.getInstance().payOrderRegist(activity, goodsInfo, channel, type,
                new ObserverOnNextAndErrorListener<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> order) {
                        if (PayChannelModel.PayChannel.PAYPAL.getValue().equals(channel)) {
                            PayPalUtils.startCheckout(channel, order.get("orderId"), Long.parseLong(goodsInfo.get("amount")),
                                    goodsInfo.get("itemName"), callback);
                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.get("payUrl"))));
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        callback.onFail(e.getMessage());
                    }
                });
    }
}
