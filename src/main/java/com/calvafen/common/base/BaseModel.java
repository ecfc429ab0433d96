/*
 * Declares the model contract, whose only member cancels pending network requests.
 */
package com.calvafen.common.base;

public interface BaseModel {

    /**
     * 取消网络请求
     */
    void cancelRequest();
}
