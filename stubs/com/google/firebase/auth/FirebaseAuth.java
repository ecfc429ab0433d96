/*
 * Stand-in for Firebase Auth (the Firebase SDK can't be had here): the app signs nobody in through it, so
 * signOut has no user to forget.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
