/*
 * Callback that reports a keyboard height as an int, plus a hide event.
 */
package com.calvafen.syx.interf;

public interface OnKeyboardViewListener {

    void onKeyboardHeight(int height);

    void onHide();
}
