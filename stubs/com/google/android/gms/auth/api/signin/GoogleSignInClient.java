/*
 * Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent opens GoogleSignInActivity; signOut
 * forgets the signed-in address.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    /**
     * Unlike Play services, only clears the remembered address and returns an already-complete
     * task.
     */
    public Task<Void> signOut() {
        GoogleSignIn.signedInEmail = null;
        return Tasks.forResult(null);
    }
}
