/*
 * Stand-in for Google Sign-In's GoogleSignInAccount: an account made from the e-mail address typed into
 * GoogleSignInActivity. id: a number derived from the address; display name: the part before '@';
 * ID token (only when the options asked for one): "standin." + id.
 */
package com.google.android.gms.auth.api.signin;

import java.util.Locale;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String email, boolean withIdToken) {
        String address = email.trim().toLowerCase(Locale.ROOT);
        id = String.valueOf(address.hashCode() & 0xffffffffL);
        int at = address.indexOf('@');
        displayName = at > 0 ? address.substring(0, at) : address;
        idToken = withIdToken ? "standin." + id : null;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
