/*
 * Looks up the four views of a VipRechargeAdapter.ViewHolder by id from the row view: the rl_bg
 * layout, the img_is image, and the tv_name and tv_price texts. It nulls all of them on unbind.
 * Each lookup fails at once if its id is missing or the view has another type. The target is
 * cleared before the fields, so a second unbind throws IllegalStateException.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class VipRechargeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipRechargeAdapter.ViewHolder target;

  public VipRechargeAdapter$ViewHolder_ViewBinding(VipRechargeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // rl_bg must be a RelativeLayout in the row layout, because the adapter sets its background on
    // each bind.
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", RelativeLayout.class);
    target.img_is = Utils.findRequiredViewAsType(source, R.id.img_is, "field 'img_is'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
  }

  @Override
  public void unbind() {
    VipRechargeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_bg = null;
    target.img_is = null;
    target.tv_name = null;
    target.tv_price = null;
  }
}
