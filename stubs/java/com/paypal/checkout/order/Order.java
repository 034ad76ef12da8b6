/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.order;

import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.createorder.ProcessingInstruction;

import java.util.List;

public class Order {
    private final OrderIntent intent;
    private final List<PurchaseUnit> purchaseUnits;

    /**
     * appContext and processingInstruction are ignored and have no getters here, while the SDK's
     * Order keeps both.
     */
    public Order(OrderIntent intent, AppContext appContext, List<PurchaseUnit> purchaseUnits,
            ProcessingInstruction processingInstruction) {
        this.intent = intent;
        this.purchaseUnits = purchaseUnits;
    }

    public OrderIntent getIntent() {
        return intent;
    }

    public List<PurchaseUnit> getPurchaseUnits() {
        return purchaseUnits;
    }
}
