/*
 * A login reply: the base code and message plus the account's uid and token.
 */
package com.talvavia.dysdk.business.model.response;

public class UserAuthResult extends BaseResponse {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
