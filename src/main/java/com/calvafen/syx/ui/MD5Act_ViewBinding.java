/*
 * Fills MD5Act's view fields by looking up each id under a root view and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as that root.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.MarqueeView;
import com.calvafen.syx.R;

public class MD5Act_ViewBinding implements Unbinder {
  private MD5Act target;

  public MD5Act_ViewBinding(MD5Act target) {
    this(target, target.getWindow().getDecorView());
  }

  public MD5Act_ViewBinding(MD5Act target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws when the id is absent or the view has a different type,
    // so a layout missing any of these views fails here.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvDistinguish = Utils.findRequiredViewAsType(source, R.id.tv_distinguish, "field 'tvDistinguish'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", VideoView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.imgBackPlay = Utils.findRequiredViewAsType(source, R.id.img_back_play, "field 'imgBackPlay'", ImageView.class);
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", MarqueeView.class);
    // Bound as a plain View; MD5Act later replaces this field with the inflated thumbnail strip.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.id.video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MD5Act target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.tvDistinguish = null;
    target.rlTitle = null;
    target.viewVideo = null;
    target.imgFrame = null;
    target.imgBackPlay = null;
    target.marqueView = null;
    target.view = null;
    target.tvTime = null;
    target.mVideoParentRl = null;
  }
}
