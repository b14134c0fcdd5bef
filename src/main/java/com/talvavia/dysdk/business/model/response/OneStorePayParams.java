package com.talvavia.dysdk.business.model.response;

/**
 * The SDK's order for one purchase and the store's product that it buys.
 */
public class OneStorePayParams extends BaseResponse {

    private String orderId;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
