package com.talvavia.dysdk.business.model.response;

/**
 * Every reply of the SDK server carries a code and a message; code 1 means success.
 */
public class BaseResponse {

    public static final int CODE_SUCCESS = 1;

    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
