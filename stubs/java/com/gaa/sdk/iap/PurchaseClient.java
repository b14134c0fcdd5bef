// Stand-in for ONE store's in-app purchase SDK (the ONE store app cannot be had here), with only
// what ShunbDySdk calls. It answers unpaid: every purchase fails with a message, unless a test
// itself calls setPaidForTests(true); then the purchase succeeds with a new purchase token.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.UUID;

public class PurchaseClient {

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_SERVICE_UNAVAILABLE = 2;

        private ResponseCode() {}
    }

    private static volatile boolean paidForTests;

    private final PurchasesUpdatedListener listener;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only tests call this. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!paidForTests) {
            IapResult result = new IapResult(ResponseCode.RESULT_SERVICE_UNAVAILABLE, "ONE store is not available on this device");
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        IapResult result = new IapResult(ResponseCode.RESULT_OK, "");
        listener.onPurchasesUpdated(result, Collections.singletonList(
                new PurchaseData(UUID.randomUUID().toString())));
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
