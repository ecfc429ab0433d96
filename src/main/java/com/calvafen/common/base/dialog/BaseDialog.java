/*
 * Wraps one Dialog and passes content, size, animation, gravity and show or dismiss on to it and
 * its window; subclasses report button clicks through the stored listener.
 */
package com.calvafen.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: one Dialog without a title on a transparent window. The constructor
 * runs initDialog (size, content, gravity), then initView and setListener, so a subclass can be
 * filled right after it is made.
 */
public abstract class BaseDialog implements DialogInterface {

    protected Context mContext;
    protected Dialog mDialog;
    /**
     * Null until setOnButtonClickChangeListener is called.
     */
    protected OnButtonClickChangeListener mOnButtonClick;

    public BaseDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // This must come before any setContentView, which initDialog makes later in the
        // constructor.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // These run from the base constructor, before a subclass's own field initializers, so they
        // must not rely on those fields.
        initDialog();
        initView();
        setListener();
    }

    protected abstract void initDialog();

    @Override
    public void setContentView(View contentView) {
        mDialog.setContentView(contentView);
    }

    @Override
    public void setContentView(int layoutId) {
        mDialog.setContentView(layoutId);
    }

    /**
     * A 0 leaves that side unchanged, so setWidth(600) sets only the width and keeps the height; a
     * size of 0 itself can't be set here.
     */
    private void setLayout(int width, int height) {
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (width != 0) {
                params.width = width;
            }
            if (height != 0) {
                params.height = height;
            }
            // getAttributes returns the window's params; they are written back so the new size
            // takes effect.
            window.setAttributes(params);
        }
    }

    @Override
    public void setWidth(int widthDimension) {
        setLayout(widthDimension, 0);
    }

    @Override
    public void setHeight(int heightDimension) {
        setLayout(0, heightDimension);
    }

    @Override
    public void setAnimation(int animationId) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(animationId);
        }
    }

    @Override
    public void setGravity(int gravity) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(gravity);
        }
    }

    @Override
    public void showDialog() {
        // The isShowing checks let showDialog and dismissDialog be called again without showing or
        // dismissing twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setOnButtonClickChangeListener(OnButtonClickChangeListener listener) {
        mOnButtonClick = listener;
    }

    /**
     * The buttons of a dialog: cancel, sure and a third, neutral one.
     */
    public interface OnButtonClickChangeListener {
        void onClickCancel();

        void onClickSure();

        void onClickNeutral();
    }
}
