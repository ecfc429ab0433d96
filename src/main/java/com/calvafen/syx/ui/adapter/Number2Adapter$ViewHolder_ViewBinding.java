/*
 * Binds img_yn and tv_day of a Number2Adapter.ViewHolder by id when constructed, and nulls them on
 * unbind. The footer binding uses the same two ids, so both row layouts must contain them. A
 * second unbind throws because the target is cleared first.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class Number2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private Number2Adapter.ViewHolder target;

  public Number2Adapter$ViewHolder_ViewBinding(Number2Adapter.ViewHolder target, View source) {
    this.target = target;

    target.img_yn = Utils.findRequiredViewAsType(source, R.id.img_yn, "field 'img_yn'", ImageView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
  }

  @Override
  public void unbind() {
    Number2Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_yn = null;
    target.tv_day = null;
  }
}
