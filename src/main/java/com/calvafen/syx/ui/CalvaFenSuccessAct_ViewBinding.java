/*
 * Binds thirteen views of CalvaFenSuccessAct, among them a VideoView with its ProgressBar and play
 * ImageView, a Banner, a second ProgressBar and a loading overlay with its text. Each view is
 * looked up by resource id under a root view and written into the activity's package-visible
 * field. unbind reverses this by nulling the same thirteen fields, and each binding object can be
 * unbound only once.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;
import com.youth.banner.Banner;

/**
 * Assigns CalvaFenSuccessAct's view fields directly, so they cannot be private.
 */
public class CalvaFenSuccessAct_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, and that null is how a
     * second unbind is detected.
     */
    private CalvaFenSuccessAct target;

    /**
     * Uses the window's decor view as the lookup root, so it must run after the activity's content
     * view is set, or the required lookups find nothing and throw.
     */
    public CalvaFenSuccessAct_ViewBinding(CalvaFenSuccessAct target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws when the id is absent under source or the view is not of the given class.
     * The quoted field string only feeds that error message, so a failure names the field that
     * could not be bound.
     */
    public CalvaFenSuccessAct_ViewBinding(CalvaFenSuccessAct target, View source) {
        this.target = target;

        target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'mTitleRl'", RelativeLayout.class);
        target.mTitleBackIv = Utils.findRequiredViewAsType(source, R.id.title_back_iv, "field 'mTitleBackIv'", ImageView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_vv, "field 'mVideoView'", VideoView.class);
        target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_loading_pb, "field 'mLoadingPb'", ProgressBar.class);
        target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_play_iv, "field 'mPlayIv'", ImageView.class);
        target.mSaveTv = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_save_tv, "field 'mSaveTv'", TextView.class);
        target.mVideoRl = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_video_rl, "field 'mVideoRl'", RelativeLayout.class);
        target.mImageBanner = Utils.findRequiredViewAsType(source, R.id.remove_watermark_music_banner, "field 'mImageBanner'", Banner.class);
        target.mImageRl = Utils.findRequiredViewAsType(source, R.id.remove_watermark_success_image_rl, "field 'mImageRl'", RelativeLayout.class);
        target.mMusicPb = Utils.findRequiredViewAsType(source, R.id.remove_watermark_music_pb, "field 'mMusicPb'", ProgressBar.class);
        target.mMusicLl = Utils.findRequiredViewAsType(source, R.id.remove_watermark_music_ll, "field 'mMusicLl'", LinearLayout.class);
        target.mLoadingTextTv = Utils.findRequiredViewAsType(source, R.id.loading_text_tv, "field 'mLoadingTextTv'", TextView.class);
        target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.loading_rl, "field 'mLoadingRl'", RelativeLayout.class);
    }

    /**
     * Clears this.target before nulling the fields, so a repeated call throws
     * IllegalStateException instead of clearing twice. The activity keeps no references to these
     * views afterwards.
     */
    @Override
    public void unbind() {
        CalvaFenSuccessAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleRl = null;
        target.mTitleBackIv = null;
        target.mVideoView = null;
        target.mLoadingPb = null;
        target.mPlayIv = null;
        target.mSaveTv = null;
        target.mVideoRl = null;
        target.mImageBanner = null;
        target.mImageRl = null;
        target.mMusicPb = null;
        target.mMusicLl = null;
        target.mLoadingTextTv = null;
        target.mLoadingRl = null;
    }
}
