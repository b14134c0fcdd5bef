// Stand-in for ONE store's purchase request: the product to buy.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {

    private final String productId;

    private PurchaseFlowParams(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(productId);
        }
    }
}
