/*
 * An immutable payment outcome. The order id is stored, but only toString reads it back.
 */
package com.talvavia.dysdk.entity;

/**
 * A payment's outcome for one order.
 */
public class PayResult {

    private final boolean success;
    private final String errorMsg;
    private final String orderId;

    public PayResult(boolean success, String errorMsg, String orderId) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.orderId = orderId;
    }

    public boolean isSeccuss() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Formats all three fields, for example PayResult{success=true, orderId=A1, errorMsg=null}.
     */
    @Override
    public String toString() {
        return "PayResult{success=" + success + ", orderId=" + orderId + ", errorMsg=" + errorMsg + "}";
    }
}
