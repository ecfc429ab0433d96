/*
 * Fills VideoClipAct's view fields from its layout by id and clears them on unbind, following the
 * Butterknife binding pattern. Each lookup requires the view to exist with the stated type, and
 * any mismatch fails while the binding is built. After unbind, every field and the stored target
 * are null, and a repeat call throws.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.CustomVideoView;
import com.calvafen.common.widget.ThumbnailVideoView;
import com.calvafen.syx.R;

public class VideoClipAct_ViewBinding implements Unbinder {
  private VideoClipAct target;

  public VideoClipAct_ViewBinding(VideoClipAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoClipAct_ViewBinding(VideoClipAct target, View source) {
    this.target = target;

    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    // Bound as ThumbnailVideoView, which VideoClipAct needs for setMax and the border listener.
    target.tv_video_clip = Utils.findRequiredViewAsType(source, R.id.tv_video_clip, "field 'tv_video_clip'", ThumbnailVideoView.class);
    target.rv_video_clip = Utils.findRequiredViewAsType(source, R.id.rv_video_clip, "field 'rv_video_clip'", RecyclerView.class);
    // Bound as CustomVideoView; the field in VideoClipAct is declared with that type.
    target.view_video = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'view_video'", CustomVideoView.class);
    target.img_play = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'img_play'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.img_determine_clip = Utils.findRequiredViewAsType(source, R.id.img_determine_clip, "field 'img_determine_clip'", ImageView.class);
    target.img_frame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'img_frame'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoClipAct target = this.target;
    // Guards against a second unbind, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.tv_video_clip = null;
    target.rv_video_clip = null;
    target.view_video = null;
    target.img_play = null;
    target.img_close = null;
    target.img_determine_clip = null;
    target.img_frame = null;
    target.tv_time = null;
  }
}
