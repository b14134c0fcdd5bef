/*
 * Declares the three gift requests. Each is marked @GetRequest with a path from ApiEndpoints,
 * takes a @Header map and a typed ApiCallback, and returns an okhttp Call. BusinessService gets an
 * implementation from ApiServiceFactory.create.
 */
package com.talvavia.dysdk.business.remote;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiEndpoints;
import com.talvavia.dysdk.business.annotation.GetRequest;
import com.talvavia.dysdk.business.annotation.Header;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.GiftListResult;
import com.talvavia.dysdk.business.model.response.GiftResult;

import java.util.Map;

import okhttp3.Call;

public interface GiftApi {

    /**
     * BusinessService adds game_id and token to this map before calling.
     */
    @GetRequest(ApiEndpoints.GIFT_PATH)
    Call getGifts(@Header Map<String, String> queryParams,
                  ApiCallback<GiftResult> callback);

    /**
     * This map receives only the token from BusinessService.
     */
    @GetRequest(ApiEndpoints.GIFT_LIST_PATH)
    Call getGiftList(@Header Map<String, String> queryParams,
                     ApiCallback<GiftListResult> callback);

    /**
     * This one also receives only the token.
     */
    @GetRequest(ApiEndpoints.GIFT_POSITIVE_PATH)
    Call getPositiveGifts(@Header Map<String, String> queryParams,
                          ApiCallback<BaseResponse> callback);
}
