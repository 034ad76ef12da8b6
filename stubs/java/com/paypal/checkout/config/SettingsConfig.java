/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.config;

public class SettingsConfig {
    public SettingsConfig(boolean loggingEnabled, boolean showWebCheckout) {
    }
}
