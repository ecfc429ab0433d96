/*
 * Shows the result screen after a video is saved. setView reads the launching intent's extras,
 * copies the video via FileUtils.copyVideoToSystem, shows the copy's path and plays it in a
 * VideoView framed by a SquareProgress border. It also loads a Facebook Audience Network
 * interstitial that is shown as soon as it loads, and queues a later show on mAdHandler; onDestroy
 * clears that queue and the ad. While the video plays, playProgress polls its position every 200
 * ms on the inherited mHandler. The bound view fields stay null until ButterKnife.bind runs in
 * initView, so setView, setListener and play rely on initView having run first.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.open.aweme.base.DYMediaContent;
import com.bytedance.sdk.open.aweme.base.DYVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.widget.SquareProgress;
import com.calvafen.syx.ActivityTaskManager;
import com.calvafen.syx.R;

import java.util.ArrayList;

public class SaveSuccessAct extends BaseActivity  implements View.OnClickListener{

	@BindView(R.id.rl_title)
	RelativeLayout rl_title;

	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_complete)
	TextView tvComplete;
	@BindView(R.id.tv_save_path)
	TextView tvSavePath;
	@BindView(R.id.rl_send_tiktok)
	RelativeLayout rlSendTiktok;
	@BindView(R.id.rl_join_qq_group)
	RelativeLayout rlJoinQqGroup;
	@BindView(R.id.express_container)
	FrameLayout expressContainer;
	@BindView(R.id.tv_add_nums)
	TextView tvAddNums;
	@BindView(R.id.tv_save_nums)
	TextView tvSaveNums;
	@BindView(R.id.rl_add_filter)
	RelativeLayout rlAddFilter;

	@BindView(R.id.pb_loading)
	ProgressBar pbLoading;
	@BindView(R.id.video_save)
	VideoView videoSave;
	@BindView(R.id.iv_save_play)
	ImageView ivSavePlay;
	@BindView(R.id.squareProgress)
	SquareProgress squareProgress;

	private InterstitialAd interstitialAd;
	/**
	 * Separate from the inherited mHandler, so onDestroy can drop every pending ad callback in one
	 * call without touching the progress polling.
	 */
	private final Handler mAdHandler = new Handler();
	private int isTime;
	private String time;
	private String mVideoPath;
	/**
	 * Holds at most one entry, the copied video path added in setView; share hands this list over
	 * as the video paths of its request.
	 */
	private ArrayList<String> mUri = new ArrayList<>();
	private long startTime = 0;
	private String mBgId;
	private String mField = "save_nums";
	private final String TAG = "mrchen_sop";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_save_success);
		ButterKnife.bind(this);
	}


	@Override
	protected void setView() {
		setActivityName(SaveSuccessAct.class.getSimpleName());
		// The translucent status bar is applied only from API 23 up, and the title bar then gets
		// top padding equal to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.setTranslucentForImageView(this, 0, null);
			StatusBarUtil.StatusBarLightMode(this, true);
			// 设置 padding top
			rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}
		Bundle bundle = getIntent().getExtras();
		// Without extras, nothing is played and no ad is loaded or scheduled.
		if (bundle != null) {
			isTime = bundle.getInt("isTime");
			mBgId = bundle.getString("bgId");
			time = bundle.getString("time");
			mVideoPath = bundle.getString("videopath");
			// From here on mVideoPath is the copy's path, not the one passed in; an empty or null
			// result skips the path label and playback.
			mVideoPath = FileUtils.copyVideoToSystem(mVideoPath);
			Log.i("TAG", "setView: mVideoPath==" + mVideoPath);
			if (!TextUtils.isEmpty(mVideoPath)) {
				mUri.add(mVideoPath);
				tvSavePath.setText(getResources().getString(R.string.save_in) + mUri.get(0));
				play();
			}

			interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
			InterstitialAdListener mListener = new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					Log.e(TAG, "Interstitial ad displayed.");
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					Log.e(TAG, "Interstitial ad dismissed.");
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
					// Load failures also reach the user as a toast of the message followed by the
					// numeric code.
					Notification.showToastMsg(adError.getErrorMessage() + adError.getErrorCode());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Interstitial ad is loaded and ready to be displayed
					Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
					// The ad is shown the moment it finishes loading, without waiting for
					// showAdWithDelay.
					interstitialAd.show();
				}

				@Override
				public void onAdClicked(Ad ad) {
					Log.d(TAG, "Interstitial ad clicked!");
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Log.d(TAG, "Interstitial ad impression logged!");
				}
			};
			interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(mListener).build());
			// Queued right after the load request; the delayed runnable shows the ad only if it
			// has loaded by then.
			showAdWithDelay();
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		rlSendTiktok.setOnClickListener(this);
		rlJoinQqGroup.setOnClickListener(this);
		tvAddNums.setOnClickListener(this);
		rlAddFilter.setOnClickListener(this);
		ivSavePlay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			// Closes every activity tracked by ActivityTaskManager, then this one.
			case R.id.tv_complete:
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				break;
			case R.id.rl_add_filter:
				Bundle bundle = new Bundle();
				bundle.putString("videopath", mVideoPath);
				bundle.putString("bgId", mBgId);
				break;
			// play sets the path anew and installs fresh listeners; playback starts again once the
			// player is prepared.
			case R.id.iv_save_play:
				play();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a ByteDance open-SDK share request: mUri becomes the video object's path list, which
	 * is wrapped in the request's media content.
	 */
	private void share() {
		Share.Request request = new Share.Request();
		DYVideoObject videoObject = new DYVideoObject();
		videoObject.mVideoPaths = mUri;

		DYMediaContent dyMediaContent = new DYMediaContent();
		dyMediaContent.mMediaObject = videoObject;

		request.mMediaContent = dyMediaContent;
		request.mState = "ss";
		request.mTargetApp = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued delayed show so it cannot run after the activity is gone, then releases
		// the ad.
		mAdHandler.removeCallbacksAndMessages(null);
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
	}

	private void play(){

		videoSave.setVideoPath(mVideoPath);
		videoSave.setOnPreparedListener(mp -> {
			// Only landscape videos are resized: the width is fixed at 320 dp and the height keeps
			// the aspect ratio. For example, if 320 dp is 960 px, a 1920x1080 video gets
			// 960*1080/1920 = 540 px. Portrait and square videos keep the layout's own size.
			if(mp.getVideoWidth() > mp.getVideoHeight()) {
				videoSave.getLayoutParams().width=CommonUtils.dip2px(320.0F);
				videoSave.getLayoutParams().height=videoSave.getLayoutParams().width*mp.getVideoHeight()/mp.getVideoWidth();
			}
			// The progress frame is sized 1 dp larger than the video in both directions.
			squareProgress.getLayoutParams().width = videoSave.getLayoutParams().width+ CommonUtils.dip2px(1.0F);
			squareProgress.getLayoutParams().height = videoSave.getLayoutParams().height+CommonUtils.dip2px(1.0F);
			// The loading spinner stays visible until the first video frame is rendered, not
			// merely until prepare completes.
			mp.setOnInfoListener((mp1, what, extra) -> {
				if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					pbLoading.setVisibility(View.GONE);
					return true;
				}
				return false;
			});
			// Polling starts only after start(), because playProgress stops rescheduling itself
			// whenever the view is not playing.
			videoSave.start();
			playProgress();
			ivSavePlay.setVisibility(View.GONE);
		});

		// Polling stops once playback ends, possibly before reporting 100, so completion fills the
		// frame and brings back the replay button.
		videoSave.setOnCompletionListener(mp -> {
			ivSavePlay.setVisibility(View.VISIBLE);
			squareProgress.setCurProgress(100);

		});

		videoSave.setOnErrorListener((mp, what, extra) -> {
			LogUtils.e("what ：" + what + " extra ：" + extra);
			Notification.showToastMsg(getResources().getString(R.string.load_failed_video));
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own.
			return true;
		});
	}


	/**
	 * Reschedules itself every 200 ms while the video plays, and the first check after playback
	 * stops ends the chain. Progress is position over duration: 3000 of 12000 ms gives 0.25, which
	 * is shown as 25.
	 */
	private void playProgress() {
		if (mHandler != null) {
			mHandler.postDelayed(() -> {
				if (videoSave != null && videoSave.isPlaying()) {
					float currentProgress = videoSave.getCurrentPosition()*1.0f/videoSave.getDuration();
					// Past 1% of the duration, the view's background color is made transparent.
					if (currentProgress > 0.01) {
						videoSave.setBackgroundColor(Color.TRANSPARENT);
					}
					squareProgress.setCurProgress((int) (currentProgress * 100));
					playProgress();
				}
			}, 200);
		}
	}

	// Shows the interstitial again after a delay if it is loaded and still valid
	private void showAdWithDelay() {
		// 900000 ms is 15 minutes after setView queued it.
		mAdHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					// An invalidated ad is skipped even if it had loaded.
					if (interstitialAd.isAdInvalidated()) {
						return;
					}
					interstitialAd.show();
				}
			}
		}, 900000L);
	}
}
