/*
 * Single-method callback that receives an untyped object and its integer position.
 */
package com.calvafen.syx.interf;

public interface OnItemClickListener {

    void onItemClick(Object object, int position);
}
