/*
 * Binds the view fields of VideoSpeedChangeAct to views in a given tree by resource id and nulls
 * them again on unbind, the same way the save-success binding does. The one-argument constructor
 * searches the window's decor view. Every lookup is required and throws with the field name when
 * its view is absent or of the wrong class.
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

public class VideoSpeedChangeAct_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which also marks the binding as used up.
   */
  private VideoSpeedChangeAct target;

  public VideoSpeedChangeAct_ViewBinding(VideoSpeedChangeAct target) {
    // The content view must already be set, since every lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  public VideoSpeedChangeAct_ViewBinding(VideoSpeedChangeAct target, View source) {
    this.target = target;

    // Assigns directly into the activity's fields, so those fields must be visible from this
    // package.
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", VideoView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvZeroPointFive = Utils.findRequiredViewAsType(source, R.id.tv_zero_point_five, "field 'tvZeroPointFive'", TextView.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvOnePointFive = Utils.findRequiredViewAsType(source, R.id.tv_one_point_five, "field 'tvOnePointFive'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.tvDetermineClip = Utils.findRequiredViewAsType(source, R.id.tv_determine_clip, "field 'tvDetermineClip'", TextView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.clipMarqueView = Utils.findRequiredViewAsType(source, R.id.clip_marqueView, "field 'clipMarqueView'", MarqueeView.class);
    // Looked up without a class, so any view under this id is accepted and the field receives a
    // plain View.
    target.clipView = Utils.findRequiredView(source, R.id.clip_view, "field 'clipView'");
    target.tvZeroPointTwoFive = Utils.findRequiredViewAsType(source, R.id.tv_zero_point_two_five, "field 'tvZeroPointTwoFive'", TextView.class);
    // This id differs from the save screen's success_video_view_parent_rl, although both
    // activities use a field named mVideoParentRl.
    target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.id.video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoSpeedChangeAct target = this.target;
    // Unbinding twice throws rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set back to null so the activity stops referencing its views.
    target.viewVideo = null;
    target.imgFrame = null;
    target.tvTime = null;
    target.rlTitle = null;
    target.imgClose = null;
    target.tvZeroPointFive = null;
    target.tvOne = null;
    target.tvOnePointFive = null;
    target.tvTwo = null;
    target.tvDetermineClip = null;
    target.imgPlay = null;
    target.clipMarqueView = null;
    target.clipView = null;
    target.tvZeroPointTwoFive = null;
    target.mVideoParentRl = null;
  }
}
