/*
 * Reports whether the SDK exit succeeded, with an error message; isSeccuss returns the success
 * flag.
 */
package com.talvavia.dysdk.entity;

public class ExitResult {

    private final boolean success;
    private final String errorMsg;

    public ExitResult(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSeccuss() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
