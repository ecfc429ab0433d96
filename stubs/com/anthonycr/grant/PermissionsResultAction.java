/*
 * Stand-in for Grant's PermissionsResultAction (the library can't be had here): told whether the permissions
 * are granted, or the first one that is not.
 */
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
