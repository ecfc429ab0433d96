/*
 * Callback with two hooks: refresh an image, or confirm with a string.
 */
package com.calvafen.syx.interf;

public interface OnCodeClickListener {

    void onRefreshImage();

    void onSure(String icon);
}
