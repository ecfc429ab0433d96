/*
 * Connects HomeFragment's view fields to the views of an inflated layout. The constructor finds
 * each view by id, checks its type and assigns it to the matching field, and unbind sets the same
 * fields back to null. The fragment can use these fields only after an instance has been
 * constructed, which ButterKnife.bind does. unbind can succeed only once per instance.
 */
package com.calvafen.syx.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; the null that unbind leaves here marks the binding as cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from source or
    // the view has another type, and the quoted field text names the field in that message. A
    // mismatched layout therefore fails here at binding time rather than later on a null field.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.llHomeVip = Utils.findRequiredViewAsType(source, R.id.ll_home_vip, "field 'llHomeVip'", LinearLayout.class);
    target.ivHomeEraseWatermark = Utils.findRequiredViewAsType(source, R.id.iv_home_erase_watermark, "field 'ivHomeEraseWatermark'", ImageView.class);
    target.ivHomeVideoClip = Utils.findRequiredViewAsType(source, R.id.iv_home_video_clip, "field 'ivHomeVideoClip'", ImageView.class);
    target.ivHomeAddWatermark = Utils.findRequiredViewAsType(source, R.id.iv_home_add_watermark, "field 'ivHomeAddWatermark'", ImageView.class);
    target.ivHomeCanvas = Utils.findRequiredViewAsType(source, R.id.iv_home_canvas, "field 'ivHomeCanvas'", ImageView.class);
    target.ivHomeSubtitle = Utils.findRequiredViewAsType(source, R.id.iv_home_subtitle, "field 'ivHomeSubtitle'", ImageView.class);
    target.ivHomeMD5Transcoding = Utils.findRequiredViewAsType(source, R.id.iv_home_md5_transcoding, "field 'ivHomeMD5Transcoding'", ImageView.class);
    target.ivHomeCover = Utils.findRequiredViewAsType(source, R.id.iv_home_cover, "field 'ivHomeCover'", ImageView.class);
    target.ivHomeVideoSpeed = Utils.findRequiredViewAsType(source, R.id.iv_home_video_speed, "field 'ivHomeVideoSpeed'", ImageView.class);
    target.bannerHome = Utils.findRequiredViewAsType(source, R.id.banner_home, "field 'bannerHome'", Banner.class);
    target.ivHomeGif = Utils.findRequiredViewAsType(source, R.id.iv_home_gif, "field 'ivHomeGif'", ImageView.class);
    target.ivHomeVideoPlayback = Utils.findRequiredViewAsType(source, R.id.iv_home_video_playback, "field 'ivHomeVideoPlayback'", ImageView.class);
    target.img_url = Utils.findRequiredViewAsType(source, R.id.img_url, "field 'img_url'", ImageView.class);
    target.mVideoUrlEt = Utils.findRequiredViewAsType(source, R.id.home_video_url_et, "field 'mVideoUrlEt'", EditText.class);
    target.mAffirmTv = Utils.findRequiredViewAsType(source, R.id.home_affirm_tv, "field 'mAffirmTv'", TextView.class);
    target.img_home_vip = Utils.findRequiredViewAsType(source, R.id.img_home_vip, "field 'img_home_vip'", ImageView.class);
    target.img_sign_in = Utils.findRequiredViewAsType(source, R.id.img_sign_in, "field 'img_sign_in'", ImageView.class);
    target.iv_home_de_watermark = Utils.findRequiredViewAsType(source, R.id.iv_home_de_watermark, "field 'iv_home_de_watermark'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Copying target to a local and then nulling the field makes a second call throw instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the bound views, so it no longer holds
    // that view tree after unbinding.
    target.rlTop = null;
    target.llHomeVip = null;
    target.ivHomeEraseWatermark = null;
    target.ivHomeVideoClip = null;
    target.ivHomeAddWatermark = null;
    target.ivHomeCanvas = null;
    target.ivHomeSubtitle = null;
    target.ivHomeMD5Transcoding = null;
    target.ivHomeCover = null;
    target.ivHomeVideoSpeed = null;
    target.bannerHome = null;
    target.ivHomeGif = null;
    target.ivHomeVideoPlayback = null;
    target.img_url = null;
    target.mVideoUrlEt = null;
    target.mAffirmTv = null;
    target.img_home_vip = null;
    target.img_sign_in = null;
    target.iv_home_de_watermark = null;
  }
}
