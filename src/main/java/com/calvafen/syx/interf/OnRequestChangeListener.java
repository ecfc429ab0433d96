/*
 * Generic result callback: onSuccess carries a T, while onFailure and onError carry no data.
 */
package com.calvafen.syx.interf;

public interface OnRequestChangeListener<T> {

    void onSuccess(T object);

    void onFailure();

    void onError();
}
