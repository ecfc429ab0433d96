/*
 * Activity that previews a video at a chosen speed and exports a speed-changed copy. setView reads
 * the video path from the intent, shows the first frame and duration, sizes the player, and starts
 * onVideoAddFrame. That step runs an FFmpeg command built by onVideoKeyframes into a temporary
 * mp4, which replaces path on success, then fills a scrolling thumbnail strip and starts playback.
 * While playing, a 40 ms runnable moves the strip and time label; dragging the strip seeks
 * instead. The speed buttons set the live playback speed and the FFmpeg rate strings, and
 * confirming exports through onMusicVideoRate, retrying without audio if that fails, before
 * opening the save page.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.ffmpeg.FFmpegUtils;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.BitmapUtils;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DpiUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.MusicTime;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.utils.TimeUtils;
import com.calvafen.common.utils.VideoUtils;
import com.calvafen.common.widget.MarqueeView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.util.ArrayList;

/**
 * Every button on the page reports to onClick. The strip's scroll and touch listeners are wired in
 * setListener.
 */
public class VideoSpeedChangeAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoSpeedChangeAct.class.getSimpleName();

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_frame)
    ImageView imgFrame;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_determine_clip)
    TextView tvDetermineClip;
    @BindView(R.id.view_video)
    VideoView viewVideo;
    @BindView(R.id.clip_view)
    View clipView;
    @BindView(R.id.clip_marqueView)
    MarqueeView clipMarqueView;
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;
    @BindView(R.id.tv_zero_point_two_five)
    TextView tvZeroPointTwoFive;
    @BindView(R.id.tv_zero_point_five)
    TextView tvZeroPointFive;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_one_point_five)
    TextView tvOnePointFive;
    @BindView(R.id.tv_two)
    TextView tvTwo;

    // 视频缩略图
    private ArrayList<Bitmap> clipList = new ArrayList<>();
    private FrameVideoAdapter frameVideoAdapter;

    private View view;

    // 视频路径
    private String path = "";

    /**
     * Duration in seconds. It is multiplied by 1000 for milliseconds and by 100 for the hundredths
     * that getTimerC is given.
     */
    private float videoTotalTime;
    private float timeLength;
    private float endTime;
    private float startTime = 0;

    // 缩略图个数
    private int frameNumber;
    // 视频播放时长
    private int timeVideo;

    /**
     * isStop is set in onStop and cleared in onResume after playback restarts. isPlay true means
     * the next play tap starts playback. isPause true makes the next completed seek leave the
     * video paused. isFrame is true only while a finger drags the strip.
     */
    private boolean isStop;
    private boolean isPlay = true;
    private boolean isPause = true;
    private boolean isFrame = false;


    // 加帧视频地址
    private String addFramesPath;

    // 视频变速后的倍率
    private String videoRate = "1";
    private String audioRate = "1";

    // VideoView播放器
    private MediaPlayer mMediaPlayer;
    private MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Created with the activity on the main thread, so the runnable it drives can touch views
     * directly.
     */
    Handler handler = new Handler();

    private MyProgressDialog demoProgressDialog;
    private int progress;

    /**
     * Preview playback speed applied through PlaybackParams, which needs API 23 or higher.
     */
    private float mSpeed = 1f;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_speed_change);
        // Binding must follow setContentView so the @BindView fields find their views.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoSpeedChangeAct.class.getSimpleName());

        // 沉浸式状态栏，标题栏顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            // Top padding equal to the status bar height keeps the title bar below the translucent
            // status bar.
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        //接收从上个页面传递过来的视频路径
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            path = bundle.getString("video_path");
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // This retriever stays open for the activity's lifetime and is released in onDestroy.
            mediaMetadataRetriever.setDataSource(path);

            videoTotalTime = MusicTime.getTimeDurationFloat(this, path);
            endTime = videoTotalTime;
            timeLength = videoTotalTime;
            // getTimerC takes hundredths of a second; for example, 12.34 s is passed as 1234. The
            // text is overwritten below with a "0.00/" prefix.
            tvTime.setText(MusicTime.getTimerC((int) (videoTotalTime * 100)));

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // 设置视频路径
            media.setDataSource(path);
            // 获取第一帧图像
            Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            imgFrame.setImageBitmap(bitmap);

            // The duration is read again through VideoUtils, and this value drives frameNumber and
            // all later time maths.
            videoTotalTime = VideoUtils.getTimeDurationFloat(this, path);
            // 按每60秒一段计算缩略图段数
            if (videoTotalTime % 60 == 0) {
                frameNumber = (int) (videoTotalTime / 60);
            } else {
                // 余数不是0，进一位
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }
            tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }

        int widthPixels = AppApplication.getDisplayWidth();
        view = View.inflate(this, R.layout.video_frame_list, null);
        LinearLayout llLayout = view.findViewById(R.id.ll_layout);
        // Half-screen padding on each side lets any point of the strip, including its very start
        // and end, scroll to the horizontal centre of the screen.
        llLayout.setPadding(widthPixels / 2 - CommonUtils.dip2px(1), 0, widthPixels / 2 + CommonUtils.dip2px(1), 0);
        RecyclerView rvCropFrame = view.findViewById(R.id.rv_frame);
        // The width is set after layout. Each 60-second segment gets 600 dp, and the runnable and
        // the scroll listener use the same dip2px(frameNumber * 600) to convert between scroll x
        // and time, so all three must agree.
        rvCropFrame.post(() -> {
            // 设置容器的宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvCropFrame.getLayoutParams();
            layoutParams.width = CommonUtils.dip2px(frameNumber * 600);
            rvCropFrame.setLayoutParams(layoutParams);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCropFrame.setLayoutManager(linearLayoutManager);
        //创建适配器
        frameVideoAdapter = new FrameVideoAdapter(this, clipList);
        rvCropFrame.setAdapter(frameVideoAdapter);

        // This prepared listener is only used for the first load. loadView installs its own
        // listener every time playback starts.
        viewVideo.post(() -> {
            Uri videoUri = Uri.parse(path);
            viewVideo.setVideoURI(videoUri);
            
            // 监听视频是否准备完成
            viewVideo.setOnPreparedListener(mp -> {
                rlTitle.requestLayout();
                viewVideo.setBackground(null);
            });
        });

        // 根据视频的宽高设置视频显示
        setVideoViewSize();

        // 设置速度
        setButtonState(2);

        // 视频加帧
        onVideoAddFrame();
    }

    /**
     * 设置视频区域大小
     */
    private void setVideoViewSize() {
        // Landscape videos fill the screen width with height scaled to keep the aspect ratio; for
        // example, 1920x1080 on a 1080 px wide screen gets 1080 * 1080 / 1920 = 607 px. Portrait
        // or square videos keep their layout size and are inset by 40 dp on each side and 13 dp
        // top and bottom.
        int[] videoWHValue = VideoUtils.getVideoSize(path);
        int videoRel_width = videoWHValue[0];
        int videoRel_height = videoWHValue[1];
        Log.e(TAG, "视频真实宽度：" + videoRel_width + "  高度：" + videoRel_height);

        int videoRelDefaultPading = DpiUtils.dip2px(13, this);
        int videoRelDefaultBtmPading = DpiUtils.dip2px(8, this);
        int videoRelDefaultPadingLeft = DpiUtils.dip2px(40, this);
        int videoRelDefaultPadingRight = DpiUtils.dip2px(40, this);

        // 横屏视频
        if (videoRel_width > videoRel_height) {
            Log.e(TAG, "横屏视频");

            // 屏幕宽度
            int screenWidth = AppApplication.getDisplayWidth();
            // 视频宽高等比例缩放
            int videoResizeHeight = videoRel_height * screenWidth / videoRel_width;
            mVideoParentRl.setPadding(0, videoRelDefaultPading, 0, videoRelDefaultBtmPading);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewVideo.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = videoResizeHeight;

            viewVideo.setLayoutParams(layoutParams);
        } else {
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(videoRelDefaultPadingLeft, videoRelDefaultPading, videoRelDefaultPadingRight, videoRelDefaultPading);
        }
    }

    /**
     * 视频加帧
     */
    private void onVideoAddFrame() {
        // The dialog is shown on the UI thread before the worker thread starts, and the FFmpeg
        // callback releases it.
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        new Thread() {

            @Override
            public void run() {
                // The total is in milliseconds, the same unit as the statistics time. For example,
                // 3000 ms done of 10000 ms gives 30%. Updates stop below 98 so the dialog never
                // shows a near-finished value before the callback closes it.
                final int totalTime = (int) (videoTotalTime * 1000f);

                // This sets mobile-ffmpeg's statistics callback. setVideoSpeedChange later
                // registers its own, which takes its place.
                Config.enableStatisticsCallback(newStatistics -> VideoSpeedChangeAct.this.runOnUiThread(() -> {
                    progress = newStatistics.getTime() * 100 / totalTime;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress, VideoSpeedChangeAct.this.getString(R.string.video_init));
                    }
                }));

                // 保存地址
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                // On failure, path keeps the original file, so the thumbnails and playback still
                // work from it. onKeyFramesSuccess runs either way and switches to the UI thread
                // itself.
                FFmpegUtils.executeAsync((returnCode, results) -> {

                    if (demoProgressDialog != null)
                        demoProgressDialog.release();

                    if (0 == returnCode) {
                        path = addFramesPath;
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }

                    // 加帧完成回调
                    onKeyFramesSuccess();

                }, FFmpegUtils.onVideoKeyframes(path, 5, addFramesPath));
            }
        }.start();
    }

    /**
     * 加帧完成后的操作
     */
    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Fifteen thumbnails per segment, each scaled to 40 dp wide, fill exactly 15 * 40
                // = 600 dp, matching the strip width per 60 seconds (one thumbnail about every 4
                // s).
                initThumbs(frameNumber * 15);
            }
        });
    }

    @Override
    protected void setListener() {
        imgPlay.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvDetermineClip.setOnClickListener(this);
        tvZeroPointFive.setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvOnePointFive.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvZeroPointTwoFive.setOnClickListener(this);
        clipMarqueView.setScrollViewListener(marqueListener);
        clipMarqueView.setOnTouchListener(touchListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e(TAG, "onStop()");
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only Android 6.0 and later restart playback here. onStartPlay reloads the video and
            // seeks back to the saved timeVideo.
            if (isStop) {
                Log.e(TAG, "Android 6.0及以上 onResume()中重新播放视频");
                onStartPlay();
                isStop = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.img_close:
                finish();
                break;
            // 播放
            case R.id.img_play:
                // isPlay true means playback is stopped or paused, so the tap starts it; otherwise
                // the tap pauses.
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
            // 确认剪辑
            case R.id.tv_determine_clip:
                // Users who are not logged in are sent to LoginAct, and nothing is exported.
                if (!UserEntity.isLogin()){
                    startIntent(LoginAct.class);
                    return;
                }

                setVideoSpeedChange();
                break;
            case R.id.tv_zero_point_five:
                // For 0.5x, a video rate of "2" doubles the frame timing so the clip runs twice as
                // long, and the audio tempo is 0.5.
                videoRate = "2";
                audioRate = "0.5";
                setButtonState(1);
                mSpeed = 0.5f;
                setTimesTheSpeed();
                break;
            case R.id.tv_one:
                // 不改变速度，默认即可
                videoRate = "1";
                audioRate = "1";
                setButtonState(2);
                mSpeed = 1.0f;
                setTimesTheSpeed();
                break;
            case R.id.tv_one_point_five:
                // The video rate is kept as the text "1/1.5" and handed to FFmpeg unevaluated.
                videoRate = "1/1.5";
                audioRate = "1.5";
                setButtonState(3);
                mSpeed = 1.5f;
                setTimesTheSpeed();
                break;
            case R.id.tv_two:
                videoRate = "0.5";
                audioRate = "2";
                setButtonState(4);
                mSpeed = 2.0f;
                setTimesTheSpeed();
                break;
            case R.id.tv_zero_point_two_five:
                // atempo takes 0.5 to 2 per filter, so a quarter speed chains two halves.
                videoRate = "4";
                audioRate = "0.5,atempo=0.5";
                setButtonState(0);
                mSpeed = 0.25f;
                setTimesTheSpeed();
                break;
        }
    }

    /**
     * If playback is paused, this flips the flags and starts the progress runnable so the UI shows
     * playing, then applies the speed. Before a player exists, the early return leaves mSpeed to
     * be applied by loadView's prepared listener.
     */
    private void setTimesTheSpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mMediaPlayer == null)
            return;

        if (isPlay) {
            isPause = false;
            isPlay = false;
            handler.post(runnable);
            imgFrame.setVisibility(View.GONE);
            imgPlay.setImageResource(R.drawable.ic_play_pause_white);
        }
        setSpeed();
    }

    /**
     * Reads the current params and changes only the speed, so the player's other settings are
     * kept.
     */
    private void setSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mMediaPlayer != null) {
                PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(mSpeed);
                mMediaPlayer.setPlaybackParams(playbackParams);
            }
        }
    }

    /**
     * 播放视频
     */
    private void onStartPlay() {
        isPause = false;
        imgFrame.setVisibility(View.GONE);
        loadView(path, timeVideo);
        handler.post(runnable);
    }

    /**
     * Removing the callbacks stops the runnable, so the strip and label stop following the player.
     */
    private void onPausePlay() {
        if (viewVideo.isPlaying()) {
            viewVideo.pause();
        }
        imgPlay.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }

    /**
     * Indexes 0 to 4 map to 0.25x, 0.5x, 1x, 1.5x and 2x. Exactly one button is selected, and any
     * other index leaves the selection unchanged.
     */
    private void setButtonState(int index) {
        switch (index) {
            case 0:
                tvZeroPointTwoFive.setSelected(true);
                tvZeroPointFive.setSelected(false);
                tvOne.setSelected(false);
                tvOnePointFive.setSelected(false);
                tvTwo.setSelected(false);
                break;
            case 1:
                tvZeroPointTwoFive.setSelected(false);
                tvZeroPointFive.setSelected(true);
                tvOne.setSelected(false);
                tvOnePointFive.setSelected(false);
                tvTwo.setSelected(false);
                break;
            case 2:
                tvZeroPointTwoFive.setSelected(false);
                tvZeroPointFive.setSelected(false);
                tvOne.setSelected(true);
                tvOnePointFive.setSelected(false);
                tvTwo.setSelected(false);
                break;
            case 3:
                tvZeroPointTwoFive.setSelected(false);
                tvZeroPointFive.setSelected(false);
                tvOne.setSelected(false);
                tvOnePointFive.setSelected(true);
                tvTwo.setSelected(false);
                break;
            case 4:
                tvZeroPointTwoFive.setSelected(false);
                tvZeroPointFive.setSelected(false);
                tvOne.setSelected(false);
                tvOnePointFive.setSelected(false);
                tvTwo.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The preview is paused first. The export is first tried with the true flag; if that fails,
     * toDisposeNoAudio retries with false into the same outPath.
     */
    private void setVideoSpeedChange() {
        onPausePlay();

        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        final int totalTime = (int) (videoTotalTime * 1000f);

        // Progress is measured against the source video's duration in milliseconds, using the same
        // formula as onVideoAddFrame.
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            progress = newStatistics.getTime() * 100 / totalTime;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress);
            }
        }));

        final String outPath = CommonUtils.setGenerateFileCatalog() + "video_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.onMusicVideoRate(true, path, videoRate, audioRate, outPath,
                new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String results) {
                        Log.i("TAG", "apply: returnCode==" + returnCode);
                        Log.i("TAG", "apply: returnCode==" + results);

                        if (0 == returnCode) {
                            // The dialog is released here only on success. On failure it stays
                            // open while toDisposeNoAudio runs, and that callback releases it.
                            if (null != demoProgressDialog)
                                demoProgressDialog.release();

                            toVideoSaveSuccessAct(outPath);
                        } else { // 按不含音频重新处理
                            toDisposeNoAudio(outPath);
                        }
                    }
                });
    }

    /**
     * 跳转视频保存页面
     *
     * @param outPath 视频输出路径
     */
    private void toVideoSaveSuccessAct(String outPath) {
        Bundle bundle = new Bundle();
        // Uses the same "video_path" key that setView reads.
        bundle.putString("video_path", outPath);
        startIntent(VideoSaveSuccessAct.class, bundle);
    }

    /**
     * 按不含音频的方式重新处理视频
     *
     * @param outPath 视频输出路径
     */
    private void toDisposeNoAudio(final String outPath) {
        // This second attempt is the last: failure only shows a toast, and success opens the save
        // page.
        FFmpegUtils.onMusicVideoRate(false, path, videoRate, audioRate, outPath,
                new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String results) {
                        Log.i("TAG", "apply: returnCode==" + returnCode);
                        Log.i("TAG", "apply: returnCode==" + results);

                        if (null != demoProgressDialog)
                            demoProgressDialog.release();

                        if (0 == returnCode) {
                            toVideoSaveSuccessAct(outPath);
                        } else {
                            Notification.showToastMsg(getResources().getString(R.string.exception_failure));
                        }
                    }
                });
    }

    /**
     * @param path     视频的路径
     * @param position 进度条刻度
     */
    public void loadView(String path, int position) {
        Uri videoUri = Uri.parse(path);
        viewVideo.setVideoURI(videoUri);

        if (position == 0) {
            viewVideo.seekTo(10);
        } else {
            viewVideo.seekTo(position);
        }
        // 设置监听，视频是否准备完成！
        viewVideo.setOnPreparedListener(mp -> {
            // The player is kept so later speed changes can reach it, and the current mSpeed is
            // applied right after each prepare.
            mMediaPlayer = mp;
            setSpeed();
            viewVideo.setBackground(null);
            mp.setLooping(false);
            // 跳转完成监听
            mp.setOnSeekCompleteListener(mp1 -> {
                if (isPause) {
                    handler.removeCallbacks(runnable);
                    viewVideo.pause();
                    isPlay = true;
                } else {
                    handler.post(runnable);
                    viewVideo.start();
                    viewVideo.requestFocus();
                    isPlay = false;
                    imgFrame.setVisibility(View.GONE);
                    imgPlay.setImageResource(R.drawable.ic_play_pause_white);
                }
            });
        });

        //+++++++++++ 视频播放完成监听 +++++++++++++++++++++
        viewVideo.setOnCompletionListener(mp -> {
            //播放完毕,回到原来的开始位置
            try {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                    viewVideo.seekTo(1);
                }
                handler.removeCallbacks(runnable);
                timeVideo = 0;
                isPlay = true;
                imgFrame.setVisibility(View.VISIBLE);
                tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
                clipMarqueView.scrollTo(0, 0);
                imgPlay.setImageResource(R.drawable.ic_play_white);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * Acts only while a finger is dragging the strip (isFrame), so the runnable's own scrollTo
     * calls do not trigger seeks. For example, with x at half the strip width on a 120 s video,
     * scale is 0.5 and timeVideo is 60000 ms. The label gets timeVideo / 10 in hundredths.
     */
    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy) {
            if (isFrame) {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                }
                if (imgFrame.getVisibility() == View.VISIBLE)
                    imgFrame.setVisibility(View.GONE);
                // 暂停标志和可播放标志均置为true
                isPause = true;
                isPlay = true;
                // 移除线程
                handler.removeCallbacks(runnable);
                imgPlay.setImageResource(R.drawable.ic_play_white);
                float scale = (float) x / CommonUtils.dip2px(frameNumber * 600);
                timeVideo = (int) (videoTotalTime * scale * 1000);
                viewVideo.seekTo(timeVideo);

                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    /**
     * Converts the player position back into a strip offset. For example, 30000 ms of a 120 s
     * video with frameNumber 2 gives 0.25 * dip2px(1200). The runnable reposts itself every 40 ms
     * until removeCallbacks is called.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 获取播放的位置
            timeVideo = viewVideo.getCurrentPosition();

            // A position of 0 leaves the label and strip as they are, such as the "0.00/" text set
            // after completion.
            if (timeVideo > 0) {
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }

            int scrollX = (int) (((float) timeVideo / (videoTotalTime * 1000)) * CommonUtils.dip2px(frameNumber * 600));
            if (scrollX > 0) {
                //播放时进度条移动
                clipMarqueView.scrollTo(scrollX, 0);
            }
            //每40毫秒刷新一次，相当于秒表0.04
            handler.postDelayed(runnable, 40);
        }
    };

    /**
     * Returning false lets the MarqueeView still handle the touch and scroll.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isFrame = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isFrame = false;
        }
        return false;
    };

    /**
     * 添加缩略图
     *
     * @param total 最少的缩略图数量
     */
    private void initThumbs(int total) {
        clipList.clear();

        final MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, Uri.parse(path));
        // 获取视频时常,微秒
        long videoLength = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        // 等间隔显示这么多缩略图
        final long frameTime = videoLength / total;

        // 在线程中创建有点耗时，但必须放在线程中，放在 UI 线程缩略图显示会卡顿
        new Thread() {
            @Override
            public void run() {
                // Frames that come back null are skipped, so the strip can hold fewer than total
                // thumbnails. Each bitmap is scaled to 40 dp wide with its height keeping the
                // aspect ratio, and is added on the UI thread.
                for (int i = 0; i < total; ++i) {
                    //准备好距离开头的偏移量
                    long frameAtTime = frameTime * i;
                    //这是我们在设置进度条图片时候的核心代码
                    Bitmap bitmap = media.getFrameAtTime(frameAtTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    if (bitmap != null) {
                        Bitmap cropBitmap = BitmapUtils.getNewBitmap(bitmap, CommonUtils.dip2px(40), CommonUtils.dip2px(40) * bitmap.getHeight() / bitmap.getWidth());
                        VideoSpeedChangeAct.this.runOnUiThread(() -> {
                            clipList.add(cropBitmap);
                            //动态向容器中添加图片
                            frameVideoAdapter.notifyDataSetChanged();
                            //容器中添加视图
                            clipMarqueView.addViewInQueue(view);
                            //设置容器的滚动方向
                            clipMarqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
                            //视图间距为0
                            clipMarqueView.setViewMargin(0);
                        });
                    }
                }
                //使用完成，释放资源
                try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29

                //开始播放
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Playback starts only after all thumbnails have been requested and the
                        // worker's retriever has been released.
                        onStartPlay();
                    }
                });

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Stops the self-reposting runnable first so it cannot read the VideoView after
            // playback is stopped.
            handler.removeCallbacks(runnable);
        }

        if (viewVideo != null)
            viewVideo.stopPlayback();

        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
        if (null != mediaMetadataRetriever) {
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
        }

        // 删除本地视频
        FileUtils.deleteFile(addFramesPath);

        super.onDestroy();
    }
}
