// Stand-in for Twitter Kit's entry point; the stand-in sign-in needs no configuration.
package com.twitter.sdk.android.core;

public final class Twitter {

    private Twitter() {}

    public static void initialize(TwitterConfig twitterConfig) {
    }
}
