/*
 * Binds the four views of a Number2Adapter.FooterHolder (img_yn, view_, rl_wai and tv_day) from
 * the row view by id, and clears all of them on unbind. Each lookup fails at once if its id is
 * absent or has the wrong type. The target is nulled first, so a repeated unbind throws.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class Number2Adapter$FooterHolder_ViewBinding implements Unbinder {
  private Number2Adapter.FooterHolder target;

  public Number2Adapter$FooterHolder_ViewBinding(Number2Adapter.FooterHolder target, View source) {
    this.target = target;

    target.img_yn = Utils.findRequiredViewAsType(source, R.id.img_yn, "field 'img_yn'", ImageView.class);
    // view_ is looked up as a plain View, so any widget type under that id is accepted.
    target.view_ = Utils.findRequiredView(source, R.id.view_, "field 'view_'");
    target.rl_wai = Utils.findRequiredViewAsType(source, R.id.rl_wai, "field 'rl_wai'", RelativeLayout.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
  }

  @Override
  public void unbind() {
    Number2Adapter.FooterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_yn = null;
    target.view_ = null;
    target.rl_wai = null;
    target.tv_day = null;
  }
}
