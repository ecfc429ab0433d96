/*
 * Shows the result of an export. setView takes the path from the "video_path" extra, copies the
 * file with FileUtils.copyVideoToSystem, and then either loads it as a GIF into the image view or
 * prepares it in the VideoView with a first-frame cover and a time label. The play icon toggles
 * playback; while a video plays, mRunnable reposts itself on mHandler to refresh the label, and
 * each path that stops playback removes it. Each tool row pauses playback and opens another screen
 * with the copied path under the same "video_path" key. The two delayed ad helpers show an ad only
 * if it is loaded and not invalidated when their timer fires.
 */
package com.calvafen.syx.ui;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.utils.DpiUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.utils.TimeUtils;
import com.calvafen.common.utils.VideoUtils;
import com.calvafen.syx.ActivityTaskManager;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 将导出后的视频的处理结果呈现出来的页面
 * <p>
 * 1. 显示视频时长
 * 2. 点击播放
 * 3. 点击可实现去水印/裁剪/转GIF/加水印/回放/变速等页面跳转
 */
public class VideoSaveSuccessAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_back_iv)
    ImageView mTitleBackIv;
    @BindView(R.id.title_confirm_tv)
    TextView mTitleConfirmTv;
    @BindView(R.id.title_rl)
    RelativeLayout mTitleRl;
    @BindView(R.id.success_vv)
    VideoView mVideoView;
    @BindView(R.id.success_erase_watermark_ll)
    LinearLayout mEraseWatermarkLl;
    @BindView(R.id.success_video_clip_ll)
    LinearLayout mVideoClipLl;
    @BindView(R.id.success_video_gif_ll)
    LinearLayout mVideoGifLl;
    @BindView(R.id.success_add_watermark_ll)
    LinearLayout mAddWatermarkLl;
    @BindView(R.id.success_video_playback_ll)
    LinearLayout mVideoPlaybackLl;
    @BindView(R.id.success_video_speed_ll)
    LinearLayout mVideoSpeedLl;
    @BindView(R.id.success_video_view_parent_rl)
    RelativeLayout mVideoParentRl;
    @BindView(R.id.success_video_iv)
    ImageView mVideoIv;
    @BindView(R.id.success_play_rl)
    RelativeLayout mPlayRl;
    @BindView(R.id.success_video_time_tv)
    TextView mVideoTimeTv;
    @BindView(R.id.success_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.success_video_ll)
    LinearLayout mVideoLl;
    @BindView(R.id.success_gif_ll)
    LinearLayout mGifLl;
    @BindView(R.id.success_gif_iv)
    GifImageView mGifIv;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It carries
     * only mRunnable, which must be removed on pause, on completion and on destroy, or it keeps
     * reposting.
     */
    private Handler mHandler = new Handler();

    /**
     * Path of the copied file, set in setView. It stays null when the activity starts without
     * extras, and then onVideoShow skips all video setup.
     */
    private String mUrl;

    /**
     * Last position read by mRunnable, in milliseconds as returned by
     * VideoView.getCurrentPosition.
     */
    private int mVideoCurrentTime;
    /**
     * The labels multiply this by 100, while the position is divided by 10 before
     * TimeUtils.getTimerC. Both sides share one unit only when this value is in seconds; for
     * example, 12.5 becomes 1250.
     */
    private float mVideoTotalTime;
    /**
     * Read from the "is_gif" extra and false when absent, so a missing flag selects the video
     * layout.
     */
    private boolean isGif;

    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    /**
     * Read only by showNativeAdWithDelay, which does nothing while this is null.
     */
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd; // 声明一个InterstitialAd对象
    private final String TAG = "mrchen_sop";


    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // the inflated tree. Every @BindView field stays null until bind returns.
        setContentView(R.layout.activity_video_save_success);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoSaveSuccessAct.class.getSimpleName());
        // The translucent status bar and the matching top padding on the title bar apply only from
        // API 23 on. Older versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("video_path");
            // The copy must happen before the source path is deleted; a failed copy keeps the
            // source. From here on, only mUrl is played and passed on to other screens.
            mUrl = FileUtils.copyVideoToSystem(url);
            if (!url.equals(mUrl)) {
                FileUtils.deleteFile(url);
            }
            isGif = bundle.getBoolean("is_gif", false);
        }
        // Exactly one of the two containers becomes visible; the chosen method sets the other to
        // GONE.
        if (isGif) {
            Log.e("mrchnew", "进来");
            onGifShow();
        } else {
            onVideoShow();
            Log.e("mrchnew", "进来2");
        }
    }

    private void onVideoShow() {
        mVideoLl.setVisibility(View.VISIBLE);
        mGifLl.setVisibility(View.GONE);
        // With no path, the duration, data source and sizing are skipped, but the listeners below
        // are still attached.
        if (!TextUtils.isEmpty(mUrl)) {
            mVideoTotalTime = VideoUtils.getTimeDurationFloat(this, mUrl);
            mVideoTimeTv.setText("0.00/" + TimeUtils.getTimerC((int) (mVideoTotalTime * 100)));
            // The play controls stay hidden until onPrepared, so the play icon cannot be tapped
            // before the player is ready.
            mPlayRl.setVisibility(View.GONE);
            mVideoView.setVideoPath(mUrl);
            // Must follow setVideoPath only in order; it reads the file's size itself and sets the
            // first-frame cover.
            setVideoViewSize();
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayRl.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding to 0 lets the next tap on the play icon start from the beginning. The
                // cover image is not shown again.
                if (mp != null) {
                    mp.seekTo(0);
                }
                // Stops the ticker; otherwise it would keep reposting and overwrite the reset
                // label below.
                mHandler.removeCallbacks(mRunnable);
                mPlayIv.setImageResource(R.drawable.ic_play_white);
                mVideoTimeTv.setText("0.00/" + TimeUtils.getTimerC((int) (mVideoTotalTime * 100)));
            }
        });
    }

    private void onGifShow() {
        Log.e("mrchen", mUrl);
        mVideoLl.setVisibility(View.GONE);
        mGifLl.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(mUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                )
                .into(mGifIv);
    }

    /**
     * 判断当前视频是竖屏视频还是横屏视频,横屏宽度占满屏幕，竖屏left和right距离屏幕70dp
     */
    private void setVideoViewSize() {
        // Index 0 is the width and index 1 is the height, as used below.
        int[] videoSizeByUrl = VideoUtils.getVideoSize(mUrl);
        int videoWidth = videoSizeByUrl[0];
        int videoHeight = videoSizeByUrl[1];

        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);

        // Pixel sizes for the paddings: 18dp below a landscape video, and 13dp above and below
        // plus 70dp at each side of a portrait one.
        int dp13 = DpiUtils.dip2px(13, this);
        int dp18 = DpiUtils.dip2px(18, this);
        int dp70 = DpiUtils.dip2px(70, this);

        int newWidth = 0;
        int newHeight = 0;

        // Equal width and height take the portrait branch. Landscape example: 1920x1080 on a 1080
        // px wide display gives 1080 x (1080*1080/1920) = 1080x607, because integer division drops
        // the fraction.
        if (videoWidth > videoHeight) {
            Log.e(TAG, "横屏视频");
            newWidth = AppApplication.getDisplayWidth();
            newHeight = newWidth * videoHeight / videoWidth;
            mVideoParentRl.setPadding(0, 0, 0, dp18);
        } else {
            Log.e(TAG, "竖屏视频");
            // Portrait example: if 70dp is 210 px on a 1080 px display, the width is 1080-420 =
            // 660, and a 1080x1920 video gets a height of 660*1920/1080 = 1173.
            newWidth = AppApplication.getDisplayWidth() - dp70 - dp70;
            newHeight = newWidth * videoHeight / videoWidth;
            mVideoParentRl.setPadding(dp70, dp13, dp70, dp13);
        }

        //调整VideoView的宽高
        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        videoViewParams.width = newWidth;
        videoViewParams.height = newHeight;
        mVideoView.setLayoutParams(videoViewParams);


        ViewGroup.LayoutParams videoIvParams = mVideoIv.getLayoutParams();
        videoIvParams.width = newWidth;
        videoIvParams.height = newHeight;
        mVideoIv.setLayoutParams(videoIvParams);

        // The first frame serves as the cover until onPlayStart hides it on the first start.
        mVideoIv.setImageBitmap(VideoUtils.getFirstPicture(mUrl));
    }

    /**
     * Reposts itself every 40 ms, about 25 label updates a second, until removed. Example: a
     * position of 3400 ms becomes 340 for the left side of the label.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoCurrentTime = mVideoView.getCurrentPosition();
            mVideoTimeTv.setText(TimeUtils.getTimerC(mVideoCurrentTime / 10) + "/" + TimeUtils.getTimerC((int) (mVideoTotalTime * 100)));
            mHandler.postDelayed(mRunnable, 40);
        }
    };

    @Override
    protected void setListener() {
        // The play icon is the only playback control; mPlayRl only changes its visibility.
        mTitleBackIv.setOnClickListener(this);
        mTitleConfirmTv.setOnClickListener(this);
        mEraseWatermarkLl.setOnClickListener(this);
        mVideoClipLl.setOnClickListener(this);
        mVideoGifLl.setOnClickListener(this);
        mAddWatermarkLl.setOnClickListener(this);
        mVideoPlaybackLl.setOnClickListener(this);
        mVideoSpeedLl.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.title_back_iv) {
            finish();
        } else if (i == R.id.title_confirm_tv) {
            // Asks ActivityTaskManager to close every activity it tracks, then finishes this one
            // as well.
            closeAllActivity();
            finish();
        } else if (i == R.id.success_erase_watermark_ll) {
            onEraseWatermark();
        } else if (i == R.id.success_video_clip_ll) {
            onVideoClip();
        } else if (i == R.id.success_video_gif_ll) {
            onVideoGif();
        } else if (i == R.id.success_add_watermark_ll) {
            onVideoAddWatermark();
        } else if (i == R.id.success_video_playback_ll) {
            onVideoPlayback();
        } else if (i == R.id.success_video_speed_ll) {
            onVideoSpeed();
        } else if (i == R.id.success_play_iv) {
            onPlay();
        }
    }

    /**
     * 播放视频
     */
    private void onPlay() {
        // isPlaying decides the direction, so a tap after completion or while paused goes to
        // onPlayStart.
        if (mVideoView.isPlaying()) {
            onPlayPause();
        } else {
            onPlayStart();
        }
    }

    private void onPlayStart() {
        mPlayIv.setImageResource(R.drawable.ic_play_pause_white);
        // The cover is hidden once and never restored, not even on completion.
        if (mVideoIv.getVisibility() == View.VISIBLE) {
            mVideoIv.setVisibility(View.GONE);
        }
        mVideoView.start();
        // Starts the label ticker. onPlayPause, onCompletion and onDestroy are the places that
        // remove it.
        mHandler.post(mRunnable);
    }

    private void onPlayPause() {
        mPlayIv.setImageResource(R.drawable.ic_play_white);
        // Runs before each navigation below even when nothing is playing, so the icon resets and
        // the ticker stops either way.
        mVideoView.pause();
        mHandler.removeCallbacks(mRunnable);
    }


    /**
     * 去水印
     */
    private void onEraseWatermark() {
        // Pausing first stops the video and the ticker before the next screen covers this one;
        // each tool method below follows the same pattern.
        onPlayPause();
        Bundle bundle = new Bundle();
        // Passes the copied path, not the original extra, under the same key that setView reads.
        bundle.putString("video_path", mUrl);
        startIntent(VideoWatermarkRemovalAct.class, bundle);
    }

    /**
     * 视频裁剪
     */
    private void onVideoClip() {
        onPlayPause();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mUrl);
        startIntent(VideoClipAct2.class, bundle);
    }

    /**
     * 视频转GIF
     */
    private void onVideoGif() {
        onPlayPause();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mUrl);
        startIntent(VideoToGIFAct.class, bundle);
    }

    /**
     * 视频添加水印
     */
    private void onVideoAddWatermark() {
        onPlayPause();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mUrl);
        startIntent(VideoWatermarkingAct.class, bundle);
    }

    /**
     * 视频回放
     */
    private void onVideoPlayback() {
        onPlayPause();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mUrl);
        startIntent(VideoPlaybackAct.class, bundle);
    }

    /**
     * 视频变速
     */
    private void onVideoSpeed() {
        onPlayPause();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mUrl);
        startIntent(VideoSpeedChangeAct.class, bundle);
    }

    /**
     * 释放掉存在于容器内的全部 Activity, 即退出应用程序
     */
    private void closeAllActivity() {
        ActivityTaskManager.getInstance().closeAllActivity();
    }


    @Override
    protected void onDestroy() {
        // stopPlayback releases the player, and removing mRunnable keeps a pending tick from
        // touching views after destroy.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the native ad view. It inflates the ad layout into native_ad_container, places the
     * options view first in ad_choices_container, fills the text fields, and registers only the
     * title and the call-to-action as clickable, passing the media and icon views to the ad for
     * rendering.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        // Each call appends another ad view to the container; only the choices container is
        // cleared first.
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Cleared so that repeated calls keep a single options view at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Waits 15*60*1000 = 900000 ms (15 minutes) on a new Handler, not mHandler. It then inflates
     * the native ad only if it is non-null, loaded and not invalidated; otherwise nothing happens.
     */
    private void showNativeAdWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断nativeAd是否已经加载完成，并且没有过期
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    if (nativeAd.isAdInvalidated()) {
                        return;
                    } else {
                        // 调用inflateAd()方法显示Native Ad
                        inflateAd(nativeAd);
                    }
                }
            }
        }, 15 * 60 * 1000);
    }

    /**
     * Uses the same 900000 ms delay and its own Handler, and shows the interstitial only if it is
     * non-null, loaded and not invalidated at that moment.
     */
    private void showAdWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) { // 如果interstitialAd不为null，而且已经加载至随时可以展示
                    if (interstitialAd.isAdInvalidated()) { // 并且没有过期
                        return;
                    } else {
                        interstitialAd.show(); // 则显示插页式广告
                    }
                }
            }
        }, 15 * 60 * 1000);
    }
}
