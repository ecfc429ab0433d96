/*
 * Declares the calls between the web page screen and its presenter. View lists what the screen can
 * be told to do: show loading, reload, run JavaScript, request permissions, hide the action bar
 * and close. Presenter adds call, setContext and onDestroy.
 */
package com.calvafen.syx.contract;

import android.content.Context;

import com.calvafen.common.base.BasePresenter;
import com.calvafen.common.base.BaseView;

/**
 * The web page screen and the JS bridge object it hands to the page.
 */
public interface WebViewContract {
    interface View extends BaseView {
        void closeActivity();

        void onLoading();

        void onComplete();

        void setLoadingText(String loading);

        void onReload(String url);

        void closeDialog();

        void onRefresh();

        void executeJs(String js);

        void closeSelf();

        boolean requestCallPermission();

        boolean requestReadSdKaPermission();

        void hiddenActionBar(int alpha);
    }

    interface Presenter extends BasePresenter {
        void call();

        void setContext(Context context);

        void onDestroy();
    }
}
