// Stand-in for LINE login (LINE's app and servers are not rebuilt here). The login screen's answer
// comes back as the activity result: the extras EXTRA_ACCESS_TOKEN, EXTRA_USER_ID,
// EXTRA_DISPLAY_NAME and EXTRA_PICTURE_URL, or EXTRA_ERROR, or no data when the player cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

import java.util.ArrayList;
import java.util.List;

public final class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PICTURE_URL = "pictureUrl";
    public static final String EXTRA_ERROR = "error";

    private LineLoginApi() {}

    public static Intent getLoginIntent(Context context, String channelId, List<String> scopes) {
        return new Intent(ACTION_LOGIN)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<String>(scopes));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // Null data counts as a cancel here, while the LINE SDK treats a null intent as an
        // internal error.
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (data.hasExtra(EXTRA_ERROR) || token == null) {
            String error = data.hasExtra(EXTRA_ERROR) ? data.getStringExtra(EXTRA_ERROR) : "no access token";
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError(error));
        }
        LineAccessToken accessToken = new LineAccessToken(token, LineApiClient.TOKEN_LIFETIME_MILLIS, System.currentTimeMillis());
        // The token lives only in a static for this process, whereas the LINE SDK stores it
        // persistently for later sessions.
        LineApiClient.keepToken(accessToken);
        String picture = data.getStringExtra(EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                picture == null ? null : Uri.parse(picture));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, new LineCredential(accessToken), null);
    }
}
