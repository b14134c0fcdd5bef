// Stand-in for Twitter Kit's app credentials.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /** The request code of the sign-in screen, as Twitter Kit uses it. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
