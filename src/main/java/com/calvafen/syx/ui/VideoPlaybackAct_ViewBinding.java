/*
 * Fills the activity's bound view fields: each id is looked up in the given root view, checked,
 * cast and assigned to its field. The one-argument constructor uses the window's decor view as
 * that root. unbind clears every field and the stored target, so a second call throws.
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

public class VideoPlaybackAct_ViewBinding implements Unbinder {
  private VideoPlaybackAct target;

  public VideoPlaybackAct_ViewBinding(VideoPlaybackAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlaybackAct_ViewBinding(VideoPlaybackAct target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or has the wrong type; the description
    // string names the field in that error.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvDistinguish = Utils.findRequiredViewAsType(source, R.id.tv_distinguish, "field 'tvDistinguish'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", VideoView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.imgBackPlay = Utils.findRequiredViewAsType(source, R.id.img_back_play, "field 'imgBackPlay'", ImageView.class);
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", MarqueeView.class);
    // Only a plain View is required here; setView later reassigns this field.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.id.video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoPlaybackAct target = this.target;
    // Clearing the target first makes any later unbind fail fast.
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
