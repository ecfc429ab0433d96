/*
 * Two-step callback: one hook when loading starts, another when it completes.
 */
package com.calvafen.syx.interf;

public interface OnLoadingListener {

    void onLoading();

    void onComplete();
}
