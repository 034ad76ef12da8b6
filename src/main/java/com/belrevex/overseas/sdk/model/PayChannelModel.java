/*
 * Keeps two static lists of server channel names, one for wallets and one for cash cards, each
 * replaced as a whole by its setter. getWalletChannel and getCashCardChannel turn the names into
 * models, in the enum's order.
 */
package com.belrevex.overseas.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment channel shown on the payment screen; the supported ones are those the server names.
 */
public class PayChannelModel {
    public enum PayChannel {
        GOOGLE("google"), PAYPAL("paypal"), BLUEPAY_OFFLINE("bluepay_offline"), MOL("mol"), XSOLLA("xsolla"),
        BLUEPAY("bluepay"), CODAPAY("codapay"), MYCARD("mycard"), CATAPPULT("catappult"), PAGSMILE("pagsmile"),
        PAYERMAXH5("payermaxh5");

        private final String value;

        PayChannel(String value) {
            this.value = value;
        }

        /** The server's name for the channel. */
        public String getValue() {
            return value;
        }
    }

    private static final List<String> supportedWallet = new ArrayList<>();
    private static final List<String> supportedCodePay = new ArrayList<>();

    private final PayChannel payChannel;

    public PayChannelModel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public static void setSupporterWallet(List<String> channels) {
        // The list is cleared and refilled. Names that match no PayChannel value are kept but
        // never produce a model.
        supportedWallet.clear();
        supportedWallet.addAll(channels);
    }

    public static void setSupporterCodePay(List<String> channels) {
        supportedCodePay.clear();
        supportedCodePay.addAll(channels);
    }

    public static List<PayChannelModel> getWalletChannel() {
        return models(supportedWallet);
    }

    public static List<PayChannelModel> getCashCardChannel() {
        return models(supportedCodePay);
    }

    private static List<PayChannelModel> models(List<String> names) {
        List<PayChannelModel> models = new ArrayList<>();
        // Output follows the enum order, not the server's order, and each constant appears at most
        // once: ["mol","google","mol"] gives GOOGLE then MOL. Matching is case-sensitive, so
        // "PayPal" does not match "paypal".
        for (PayChannel channel : PayChannel.values()) {
            if (names.contains(channel.getValue())) models.add(new PayChannelModel(channel));
        }
        return models;
    }
}
