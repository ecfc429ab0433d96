/*
 * Stand-in for Google Sign-In's GoogleSignIn (Play services can't be had here): reads the account from
 * GoogleSignInActivity's result and remembers its address until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    static volatile String signedInEmail;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        signedInEmail = email;
        boolean withIdToken = !TextUtils.isEmpty(data.getStringExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID));
        return Tasks.forResult(new GoogleSignInAccount(email, withIdToken));
    }
}
