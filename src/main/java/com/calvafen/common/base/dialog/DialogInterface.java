/*
 * Declares what a dialog wrapper offers: content, size, animation, gravity and listener setup,
 * view initialisation, and showing, dismissing or checking visibility.
 */
package com.calvafen.common.base.dialog;

import android.view.View;

public interface DialogInterface {
    void setContentView(View contentView) ;

    void setContentView(int layoutId);

    void setWidth(int widthDimension);

    void setHeight(int heightDimension);

    void setAnimation(int animationId);

    void setListener();

    void initView();

    void setGravity(int gravity);

    void showDialog();

    void dismissDialog();

    boolean isShowing();
}
