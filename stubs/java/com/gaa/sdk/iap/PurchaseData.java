// Stand-in for a ONE store purchase.
package com.gaa.sdk.iap;

public class PurchaseData {

    private final String purchaseToken;

    public PurchaseData(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
