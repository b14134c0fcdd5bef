// Stand-in for Twitter Kit's entry point: it keeps the configuration that the app starts with.
package com.twitter.sdk.android.core;

public final class Twitter {

    private static TwitterConfig config;

    private Twitter() {}

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
