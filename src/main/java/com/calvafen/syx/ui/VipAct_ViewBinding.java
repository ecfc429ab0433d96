/*
 * Binds VipAct's nine @BindView fields to views found by id in the activity window or a given
 * root, and sets them to null in unbind. A missing or mistyped view throws an exception naming the
 * field, and unbind works only once.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.CircleImageView;
import com.calvafen.syx.R;

public class VipAct_ViewBinding implements Unbinder {
  private VipAct target;

  /**
   * Searches from the decor view, so VipAct must have set its content view before this runs.
   */
  public VipAct_ViewBinding(VipAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipAct_ViewBinding(VipAct target, View source) {
    this.target = target;

    // mTitleRl does not follow its id, rl_title, so find this binding by the id when renaming.
    target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mTitleRl'", RelativeLayout.class);
    target.rv_vip_info = Utils.findRequiredViewAsType(source, R.id.rv_vip_info, "field 'rv_vip_info'", RecyclerView.class);
    target.my_header_civ = Utils.findRequiredViewAsType(source, R.id.my_header_civ, "field 'my_header_civ'", CircleImageView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_purchase = Utils.findRequiredViewAsType(source, R.id.tv_purchase, "field 'tv_purchase'", TextView.class);
    target.img_isvip = Utils.findRequiredViewAsType(source, R.id.img_isvip, "field 'img_isvip'", ImageView.class);
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    // Lookup order only decides which missing view is reported first; the failure stops the
    // remaining lookups.
    target.tv_purchase_recovery = Utils.findRequiredViewAsType(source, R.id.tv_purchase_recovery, "field 'tv_purchase_recovery'", TextView.class);
  }

  @Override
  public void unbind() {
    VipAct target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleRl = null;
    target.rv_vip_info = null;
    target.my_header_civ = null;
    target.tv_id = null;
    target.tv_time = null;
    target.tv_purchase = null;
    target.img_isvip = null;
    target.back_img = null;
    target.tv_purchase_recovery = null;
  }
}
