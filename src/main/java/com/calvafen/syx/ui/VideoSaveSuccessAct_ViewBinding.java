/*
 * Fills the @BindView fields of VideoSaveSuccessAct from a view tree and clears them again.
 * ButterKnife.bind(this) in the activity's initView builds this class with the window's decor view
 * as the source. Each lookup by id throws, naming the field in the message, when the view is
 * missing or is not of the expected class. unbind nulls every field and may run only once.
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

import com.calvafen.syx.R;

import pl.droidsonroids.gif.GifImageView;

public class VideoSaveSuccessAct_ViewBinding implements Unbinder {
    /**
     * Holds the activity so that unbind can reach its fields. Setting it to null there marks the
     * binding as cleared.
     */
    private VideoSaveSuccessAct target;

    /**
     * Uses the whole window as the lookup root; setContentView must already have run, or every
     * required lookup fails.
     */
    public VideoSaveSuccessAct_ViewBinding(VideoSaveSuccessAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoSaveSuccessAct_ViewBinding(VideoSaveSuccessAct target, View source) {
        this.target = target;

        // Writes the activity's fields directly, so those fields must not be private and must be
        // visible from this package.
        target.mTitleBackIv = Utils.findRequiredViewAsType(source, R.id.title_back_iv, "field 'mTitleBackIv'", ImageView.class);
        target.mTitleConfirmTv = Utils.findRequiredViewAsType(source, R.id.title_confirm_tv, "field 'mTitleConfirmTv'", TextView.class);
        target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'mTitleRl'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.success_vv, "field 'mVideoView'", VideoView.class);
        target.mEraseWatermarkLl = Utils.findRequiredViewAsType(source, R.id.success_erase_watermark_ll, "field 'mEraseWatermarkLl'", LinearLayout.class);
        target.mVideoClipLl = Utils.findRequiredViewAsType(source, R.id.success_video_clip_ll, "field 'mVideoClipLl'", LinearLayout.class);
        target.mVideoGifLl = Utils.findRequiredViewAsType(source, R.id.success_video_gif_ll, "field 'mVideoGifLl'", LinearLayout.class);
        target.mAddWatermarkLl = Utils.findRequiredViewAsType(source, R.id.success_add_watermark_ll, "field 'mAddWatermarkLl'", LinearLayout.class);
        target.mVideoPlaybackLl = Utils.findRequiredViewAsType(source, R.id.success_video_playback_ll, "field 'mVideoPlaybackLl'", LinearLayout.class);
        target.mVideoSpeedLl = Utils.findRequiredViewAsType(source, R.id.success_video_speed_ll, "field 'mVideoSpeedLl'", LinearLayout.class);
        target.mVideoParentRl = Utils.findRequiredViewAsType(source, R.id.success_video_view_parent_rl, "field 'mVideoParentRl'", RelativeLayout.class);
        target.mVideoIv = Utils.findRequiredViewAsType(source, R.id.success_video_iv, "field 'mVideoIv'", ImageView.class);
        target.mPlayRl = Utils.findRequiredViewAsType(source, R.id.success_play_rl, "field 'mPlayRl'", RelativeLayout.class);
        target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.success_video_time_tv, "field 'mVideoTimeTv'", TextView.class);
        target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.success_play_iv, "field 'mPlayIv'", ImageView.class);
        target.mVideoLl = Utils.findRequiredViewAsType(source, R.id.success_video_ll, "field 'mVideoLl'", LinearLayout.class);
        target.mGifLl = Utils.findRequiredViewAsType(source, R.id.success_gif_ll, "field 'mGifLl'", LinearLayout.class);
        // GifImageView is checked like the others; if the layout's view under this id has another
        // class, the lookup throws.
        target.mGifIv = Utils.findRequiredViewAsType(source, R.id.success_gif_iv, "field 'mGifIv'", GifImageView.class);
    }

    @Override
    public void unbind() {
        VideoSaveSuccessAct target = this.target;
        // A second call throws instead of doing nothing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference means the activity no longer holds its views once unbind
        // returns.
        target.mTitleBackIv = null;
        target.mTitleConfirmTv = null;
        target.mTitleRl = null;
        target.mVideoView = null;
        target.mEraseWatermarkLl = null;
        target.mVideoClipLl = null;
        target.mVideoGifLl = null;
        target.mAddWatermarkLl = null;
        target.mVideoPlaybackLl = null;
        target.mVideoSpeedLl = null;
        target.mVideoParentRl = null;
        target.mVideoIv = null;
        target.mPlayRl = null;
        target.mVideoTimeTv = null;
        target.mPlayIv = null;
        target.mVideoLl = null;
        target.mGifLl = null;
        target.mGifIv = null;
    }
}
