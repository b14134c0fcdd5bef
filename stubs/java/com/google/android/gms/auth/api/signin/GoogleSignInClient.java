// Stand-in for Google sign-in's client: it names the sign-in screen and signs out locally.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .setPackage(activity.getPackageName())
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    /**
     * Completes at once and clears nothing, unlike Google's client, which signs out through Play
     * services asynchronously.
     */
    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }
}
