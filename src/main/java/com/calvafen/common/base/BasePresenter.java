/*
 * Declares the base presenter, which receives click events by view id.
 */
package com.calvafen.common.base;

public interface BasePresenter {
    void onClick(int id);
}
