// Stand-in for a Google Play purchase.
package com.android.billingclient.api;

public class Purchase {

    private final String purchaseToken;

    public Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
