/*
 * Generic callback shaped like OnRequestChangeListener, except that onError receives the
 * HttpResponse.
 */
package com.calvafen.syx.interf;

import com.calvafen.common.https.entity.HttpResponse;

public interface OnRequestListener<T> {

    void onSuccess(T object);

    void onFailure();

    void onError(HttpResponse response);
}
