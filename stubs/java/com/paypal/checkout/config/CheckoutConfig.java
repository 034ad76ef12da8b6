/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.config;

import android.app.Application;

import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.UserAction;

public class CheckoutConfig {
    /** The values are not used by the stand-in; only the presence of a config matters. */
    public CheckoutConfig(Application application, String clientId, Environment environment, String returnUrl,
            CurrencyCode currencyCode, UserAction userAction, PaymentButtonIntent paymentButtonIntent,
            SettingsConfig settingsConfig) {
    }
}
