// Stand-in for Google Play Billing (the Play Store cannot be had here), with only what ShunbDySdk
// calls. It answers unpaid: every purchase fails with a message, unless a test itself calls
// setPaidForTests(true); then the purchase succeeds with a new purchase token.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {}
    }

    private static volatile boolean paidForTests;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only tests call this. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paidForTests) {
            BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                    "Google Play billing is not available on this device");
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        listener.onPurchasesUpdated(result, Collections.singletonList(
                new Purchase(UUID.randomUUID().toString())));
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
