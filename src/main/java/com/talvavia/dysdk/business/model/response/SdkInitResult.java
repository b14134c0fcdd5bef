/*
 * The init reply: the base code and message plus the app id.
 */
package com.talvavia.dysdk.business.model.response;

public class SdkInitResult extends BaseResponse {

    private String appId;

    public String getAppId() {
        return appId;
    }
}
