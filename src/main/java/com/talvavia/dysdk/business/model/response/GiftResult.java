/*
 * Carries only the code and message shared by every server reply.
 */
package com.talvavia.dysdk.business.model.response;

public class GiftResult extends BaseResponse {
}
