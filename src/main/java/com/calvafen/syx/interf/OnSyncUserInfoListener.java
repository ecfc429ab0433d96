/*
 * Generic callback for user-info results: a typed success or a bare error.
 */
package com.calvafen.syx.interf;

public interface OnSyncUserInfoListener<T> {

    void onUserInfoSuccess(T object);

    void onUserInfoError();
}
