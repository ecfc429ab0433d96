/*
 * Copies nine views from a layout root into fields of a VideoToGIFAct and later clears them. The
 * constructor looks up each view by resource ID, casts it to the field's type and assigns it.
 * unbind() sets the same fields to null, and it can run only once per binding.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.TimeMarqueeView;
import com.calvafen.syx.R;

public class VideoToGIFAct_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() can reach the fields; a null here means unbind() has already run.
   */
  private VideoToGIFAct target;

  public VideoToGIFAct_ViewBinding(VideoToGIFAct target) {
    // Uses the window's decor view as the root, so lookups search the whole window; the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoToGIFAct_ViewBinding(VideoToGIFAct target, View source) {
    this.target = target;

    // Butterknife throws if the ID is absent or the view is not of the requested class; the string
    // names the field in that error.
    target.viewTransformationVideo = Utils.findRequiredViewAsType(source, R.id.view_transformation_video, "field 'viewTransformationVideo'", VideoView.class);
    target.imgTransformationPlay = Utils.findRequiredViewAsType(source, R.id.img_transformation_play, "field 'imgTransformationPlay'", ImageView.class);
    target.tvTransformationTime = Utils.findRequiredViewAsType(source, R.id.tv_transformation_time, "field 'tvTransformationTime'", TextView.class);
    target.imgTransformationClose = Utils.findRequiredViewAsType(source, R.id.img_transformation_close, "field 'imgTransformationClose'", ImageView.class);
    target.tvTransformationClip = Utils.findRequiredViewAsType(source, R.id.img_transformation_clip, "field 'tvTransformationClip'", TextView.class);
    target.imConversionPreview = Utils.findRequiredViewAsType(source, R.id.im_conversion_preview, "field 'imConversionPreview'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", TimeMarqueeView.class);
    target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.
            id.video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoToGIFAct target = this.target;
    // A second unbind() fails here rather than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the activity object lives
    // on.
    target.viewTransformationVideo = null;
    target.imgTransformationPlay = null;
    target.tvTransformationTime = null;
    target.imgTransformationClose = null;
    target.tvTransformationClip = null;
    target.imConversionPreview = null;
    target.rlTitle = null;
    target.marqueView = null;
    target.mVideoParentRl = null;
  }
}
