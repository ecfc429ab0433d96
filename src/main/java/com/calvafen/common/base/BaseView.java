package com.calvafen.common.base;

import android.os.Bundle;

/**
 * Lets a presenter open an Activity; params may be null.
 */
public interface BaseView {

    /**
     * 开启Activity
     *
     * @param cls
     * @param params
     */
    public void startAct(Class<?> cls, Bundle params);
}
