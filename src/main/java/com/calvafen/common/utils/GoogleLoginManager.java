package com.calvafen.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Google sign-in: opens the sign-in screen, reads the account from its result and signs out.
 */
public class GoogleLoginManager {

    private static final String TAG = "GoogleLoginManager";

    public interface OnGoogleSignInListener {
        void onSignIn(GoogleSignInAccount account);
    }

    public interface OnGoogleSignOutListener {
        void onSignOut();
    }

    private static GoogleSignInClient getClient(Activity activity, String webClientId) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, gso);
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public static void initGoogle(Activity activity, String webClientId, int requestCode) {
        activity.startActivityForResult(getClient(activity, webClientId).getSignInIntent(), requestCode);
    }

    /**
     * The caller has already matched the request code; both ints are unused. The listener is called only
     * for a signed-in account; a cancelled or failed sign-in is logged.
     */
    public static void onActivityResult(int requestCode, Intent data, int resultCode, OnGoogleSignInListener listener) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            listener.onSignIn(account);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public static void googleSignOut(Activity activity, String webClientId, OnGoogleSignOutListener listener) {
        getClient(activity, webClientId).signOut().addOnCompleteListener(activity, task -> listener.onSignOut());
    }
}
