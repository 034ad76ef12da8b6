/*
 * Makes one payment call in onCreate and then closes. The channel comes from the intent and the
 * goods from the shared OrderInfo, and the callback's outcome is handed to the starting activity
 * as the result code.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.ServerPayType;

/**
 * The cash-card agent (BLUEPAY, CODAPAY, MYCARD): places the CASHCARD order for the payChannel
 * extra and ends with result 1001 on success, 1002 otherwise.
 */
public class AgentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be set. Without it, channel is null and the getValue call below throws
        // NullPointerException.
        PayChannelModel.PayChannel channel = (PayChannelModel.PayChannel) getIntent().getSerializableExtra("payChannel");
        HLSdk.getApi().thirdPartyPay(this, OrderInfo.getGoodsInfo(), channel.getValue(), ServerPayType.CASHCARD,
                new PayCallback() {
                    @Override
                    public void onSuccess() {
                        // For these channels HLSdk reports success once the pay page has been
                        // opened, not once the payment is done.
                        setResult(1001);
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        setResult(1002);
                        finish();
                    }
                });
    }
}
