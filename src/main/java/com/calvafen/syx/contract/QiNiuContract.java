/*
 * Pairs an upload model with its callback: an upload takes a local path and reports success with a
 * type code and a URL, or failure with no detail.
 */
package com.calvafen.syx.contract;

import com.calvafen.common.base.BaseModel;

public interface QiNiuContract {
    interface Model extends BaseModel {
        void onUpload(int type, String path, OnQiNiuChangeListener listener);

        void onUpLoadPackage(String path, OnQiNiuChangeListener listener);

    }

    interface OnQiNiuChangeListener {
        void onQiNiuSuccess(int type, String url);

        void onQiNiuFailure();
    }
}
