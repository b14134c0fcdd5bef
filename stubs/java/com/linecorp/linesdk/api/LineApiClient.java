// Stand-in for the LINE SDK's API client (LINE's servers are not reached): it keeps the token of
// the last login in this process, refreshes it locally and forgets it on logout.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;

import java.util.UUID;

public class LineApiClient {

    /** A LINE access token lives 30 days. */
    public static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static LineAccessToken currentToken;

    public static synchronized void keepToken(LineAccessToken token) {
        currentToken = token;
    }

    public synchronized LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        if (currentToken == null) {
            return new LineApiResponse<LineAccessToken>(null, new LineApiError("not logged in"));
        }
        return new LineApiResponse<LineAccessToken>(currentToken, null);
    }

    public synchronized LineApiResponse<LineAccessToken> refreshAccessToken() {
        if (currentToken == null) {
            return new LineApiResponse<LineAccessToken>(null, new LineApiError("not logged in"));
        }
        currentToken = new LineAccessToken(UUID.randomUUID().toString(), TOKEN_LIFETIME_MILLIS, System.currentTimeMillis());
        return new LineApiResponse<LineAccessToken>(currentToken, null);
    }

    public synchronized LineApiResponse<?> logout() {
        currentToken = null;
        return new LineApiResponse<Object>(null, null);
    }
}
