/* Stand-in for PayPal Checkout SDK (stubs/): only the members this project calls. */
package com.paypal.checkout.order;

/**
 * Only amount, referenceId and description are kept, while the SDK's PurchaseUnit also has payee,
 * items, shipping and other fields.
 */
public class PurchaseUnit {
    private final Amount amount;
    private final String referenceId;
    private final String description;

    private PurchaseUnit(Amount amount, String referenceId, String description) {
        this.amount = amount;
        this.referenceId = referenceId;
        this.description = description;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private Amount amount;
        private String referenceId;
        private String description;

        public Builder amount(Amount amount) {
            this.amount = amount;
            return this;
        }

        public Builder referenceId(String referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public PurchaseUnit build() {
            return new PurchaseUnit(amount, referenceId, description);
        }
    }
}
