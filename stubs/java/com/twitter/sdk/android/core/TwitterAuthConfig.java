// Stand-in for Twitter Kit's app credentials; the stand-in sign-in needs none.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /** The request code of the sign-in screen, as Twitter Kit uses it. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
