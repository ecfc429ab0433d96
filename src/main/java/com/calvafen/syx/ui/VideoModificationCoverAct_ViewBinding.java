/*
 * Binds sixteen views of VideoModificationCoverAct's layout into its fields and nulls them again,
 * in the Butterknife binding pattern. The one-argument constructor looks up ids under the activity
 * window's decor view, while the two-argument one takes any source view. Every lookup is required,
 * so a view missing from the layout or of a different type fails at construction. unbind clears
 * all sixteen fields and the target reference, and a second call throws IllegalStateException.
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
import com.calvafen.syx.R;

public class VideoModificationCoverAct_ViewBinding implements Unbinder {
  private VideoModificationCoverAct target;

  public VideoModificationCoverAct_ViewBinding(VideoModificationCoverAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoModificationCoverAct_ViewBinding(VideoModificationCoverAct target, View source) {
    this.target = target;

    // Fields here use camel-case names, unlike the underscore names of VideoClipAct, while the
    // view ids stay the same.
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", VideoView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.tvDetermineModify = Utils.findRequiredViewAsType(source, R.id.tv_determine_modify, "field 'tvDetermineModify'", TextView.class);
    target.tvSelectImg = Utils.findRequiredViewAsType(source, R.id.tv_select_img, "field 'tvSelectImg'", TextView.class);
    target.marqueView = Utils.findRequiredViewAsType(source, R.id.marqueView, "field 'marqueView'", MarqueeView.class);
    // Bound with findRequiredView and no type, so any View under R.id.view fits the field.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.mSelectCurFrameTv = Utils.findRequiredViewAsType(source, R.id.tv_select_cur_frame, "field 'mSelectCurFrameTv'", TextView.class);
    // The bottom tool row and its image, delete icon and image container are bound separately so
    // each can be changed on its own.
    target.mBottomToolLl = Utils.findRequiredViewAsType(source, R.id.modify_cover_bottom_tool_ll, "field 'mBottomToolLl'", LinearLayout.class);
    target.mBottomImgIv = Utils.findRequiredViewAsType(source, R.id.modify_cover_bottom_img_iv, "field 'mBottomImgIv'", ImageView.class);
    target.mBottomImgDeleteIv = Utils.findRequiredViewAsType(source, R.id.modify_cover_bottom_img_delete_iv, "field 'mBottomImgDeleteIv'", ImageView.class);
    target.mBottomImgRl = Utils.findRequiredViewAsType(source, R.id.modify_cover_bottom_img_rl, "field 'mBottomImgRl'", RelativeLayout.class);
    target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.id.video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoModificationCoverAct target = this.target;
    // The null target is the only record that unbinding happened; it is checked before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewVideo = null;
    target.imgFrame = null;
    target.imgPlay = null;
    target.tvTime = null;
    target.rlTitle = null;
    target.imgClose = null;
    target.tvDetermineModify = null;
    target.tvSelectImg = null;
    target.marqueView = null;
    target.view = null;
    target.mSelectCurFrameTv = null;
    target.mBottomToolLl = null;
    target.mBottomImgIv = null;
    target.mBottomImgDeleteIv = null;
    target.mBottomImgRl = null;
    target.mVideoParentRl = null;
  }
}
