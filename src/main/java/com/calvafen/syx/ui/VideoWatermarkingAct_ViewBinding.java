/*
 * Binds the twenty-one view fields of the watermarking screen to views found by id, including the
 * edit-frame controls and a ZoomView, and nulls them all in unbind. Lookups run in the order
 * written and stop at the first missing or mistyped view with an exception naming the field. The
 * one-argument constructor searches the activity window, and the two-argument one searches a given
 * root. Call unbind once, because a second call throws.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.MarqueeView;
import com.calvafen.common.widget.ZoomView;
import com.calvafen.syx.R;

public class VideoWatermarkingAct_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind, and null marks the binding as already cleared.
   */
  private VideoWatermarkingAct target;

  /**
   * Searches from the window's decor view, which holds the layout only after the activity's
   * content view is set.
   */
  public VideoWatermarkingAct_ViewBinding(VideoWatermarkingAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoWatermarkingAct_ViewBinding(VideoWatermarkingAct target, View source) {
    this.target = target;

    // Fields here are camel case while ids use underscores, for example imgClose from img_close,
    // so match a field to its view by the id argument.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvDistinguish = Utils.findRequiredViewAsType(source, R.id.tv_distinguish, "field 'tvDistinguish'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", VideoView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.imgRDelete = Utils.findRequiredViewAsType(source, R.id.img_r_delete, "field 'imgRDelete'", ImageView.class);
    target.imgRDrag = Utils.findRequiredViewAsType(source, R.id.img_r_drag, "field 'imgRDrag'", ImageView.class);
    target.rlEditStateR = Utils.findRequiredViewAsType(source, R.id.rl_edit_state_r, "field 'rlEditStateR'", RelativeLayout.class);
    // The lookup checks that the view is this ZoomView class, so changing that view's type in the
    // layout makes binding fail here.
    target.zoomRight = Utils.findRequiredViewAsType(source, R.id.zoom_right, "field 'zoomRight'", ZoomView.class);
    target.rlSingleSubtitle = Utils.findRequiredViewAsType(source, R.id.rl_single_subtitle, "field 'rlSingleSubtitle'", RelativeLayout.class);
    target.rlAddTitle = Utils.findRequiredViewAsType(source, R.id.rl_add_title, "field 'rlAddTitle'", RelativeLayout.class);
    target.rlSubtitleVideo = Utils.findRequiredViewAsType(source, R.id.rl_subtitle_video, "field 'rlSubtitleVideo'", RelativeLayout.class);
    target.rlVideoMake = Utils.findRequiredViewAsType(source, R.id.rl_video_make, "field 'rlVideoMake'", RelativeLayout.class);
    target.llUpward = Utils.findRequiredViewAsType(source, R.id.ll_upward, "field 'llUpward'", LinearLayout.class);
    target.tvAddText = Utils.findRequiredViewAsType(source, R.id.tv_add_text, "field 'tvAddText'", TextView.class);
    target.tvAddImg = Utils.findRequiredViewAsType(source, R.id.tv_add_img, "field 'tvAddImg'", TextView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    // marqueView keeps the id's spelling exactly, unlike the camel-case fields around it.
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", MarqueeView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llFunction = Utils.findRequiredViewAsType(source, R.id.ll_function, "field 'llFunction'", LinearLayout.class);
    target.rlPlaybackControl = Utils.findRequiredViewAsType(source, R.id.rl_playback_control, "field 'rlPlaybackControl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoWatermarkingAct target = this.target;
    // The null check turns a second unbind into an IllegalStateException rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field in the activity is null, so any later use of them there must
    // check for null or avoid them.
    target.imgClose = null;
    target.tvDistinguish = null;
    target.rlTitle = null;
    target.viewVideo = null;
    target.imgFrame = null;
    target.imgRDelete = null;
    target.imgRDrag = null;
    target.rlEditStateR = null;
    target.zoomRight = null;
    target.rlSingleSubtitle = null;
    target.rlAddTitle = null;
    target.rlSubtitleVideo = null;
    target.rlVideoMake = null;
    target.llUpward = null;
    target.tvAddText = null;
    target.tvAddImg = null;
    target.imgPlay = null;
    target.marqueView = null;
    target.tvTime = null;
    target.llFunction = null;
    target.rlPlaybackControl = null;
  }
}
