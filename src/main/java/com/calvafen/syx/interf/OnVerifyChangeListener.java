/*
 * Verification callback: an encoded value with its id, success, failure, and requests for an image
 * or voice dialog.
 */
package com.calvafen.syx.interf;

public interface OnVerifyChangeListener {

    void onEncode(String encode, String vid);

    void onVerifySuccess();

    void showImageDialog(String link);

    void showVoiceDialog(boolean visible);

    void onVerifyFailure();
}
