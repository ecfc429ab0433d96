/*
 * Plays a picked video above a horizontally scrolling strip of thumbnails, keeps the strip and the
 * playback clock in step, and hands the video to FFmpeg to be reversed. On setup the first frame
 * is shown and the clip is re-encoded with keyframes on a background thread. Only when that job
 * ends are thumbnails read from the result and playback started. While playing, a 40 ms polling
 * task scrolls the strip from the player position; while the user drags, the strip's scroll offset
 * is turned back into a seek. The fields timeVideo, isPlay and isPause carry this state between
 * the player callbacks, the poller and the touch handlers.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.utils.TimeUtils;
import com.calvafen.common.utils.VideoUtils;
import com.calvafen.common.widget.MarqueeView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;

public class VideoPlaybackAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoPlaybackAct.class.getSimpleName();

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_distinguish)
    TextView tvDistinguish;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;//title

    @BindView(R.id.view_video)
    VideoView viewVideo;

    @BindView(R.id.img_frame)
    ImageView imgFrame;
    @BindView(R.id.img_back_play)
    ImageView imgBackPlay;

    @BindView(R.id.marqueView)
    MarqueeView marqueView;
    @BindView(R.id.view)
    View view;

    @BindView(R.id.tv_time)
    TextView tvTime;

    private MyProgressDialog demoProgressDialog;
    private FrameVideoAdapter frameVideoAdapter;

    //视频路径
    private String videoPath;
    //截取关键帧之后生成的视频文件
    private String addFramesPath;

    /**
     * Percent of the running FFmpeg job, written by both statistics callbacks; e.g. 45000 ms
     * processed of a 90 s clip gives 45000 * 100 / 90000 = 50.
     */
    private int progress;
    /**
     * Treated as seconds everywhere: multiplied by 1000 for milliseconds and by 100 for the
     * hundredths passed to the time text.
     */
    private float videoTotalTime;//视频总时长
    /**
     * Current position in milliseconds, shared by the poller, the drag listener and the completion
     * listener; onStartPlay resumes from it.
     */
    private int timeVideo;  //跳转时间
    /**
     * One segment per started minute, each drawn 600 dp wide in the strip.
     */
    private int frameNumber;    //关键帧生成个数

    private boolean isOneMore = true;//设置适应父控件，只是初始化一次
    private boolean isFrame = false;//判断是否是在拖动关键帧条
    /**
     * True while the player is not playing, so the play button's next tap starts playback; set to
     * false once a seek has completed into playing.
     */
    private boolean isPlay = true;//播放
    /**
     * Read when a seek completes: true leaves the player paused there, false starts it.
     */
    private boolean isPause = true; // 播放器是否停止

    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;

    private ArrayList<Bitmap> frameList = new ArrayList<>();

    Handler handler = new Handler();
    /**
     * Runs every 40 ms while playing, rewriting the time text and scrolling the strip to match the
     * played fraction; it reposts itself until pause, drag, completion or onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeVideo = viewVideo.getCurrentPosition();
            if (timeVideo > 0) {
                // Both sides are in hundredths of a second: milliseconds divided by 10 and seconds
                // times 100.
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }

            // Played fraction times full strip width; e.g. 45000 ms into a 90 s clip with two
            // segments gives 0.5 of dip2px(1200).
            int move = (int) (timeVideo / (videoTotalTime * 1000) * CommonUtils.dip2px(frameNumber * 600)); //按播放进度换算滚动距离

            Log.e(TAG, "marqueView x 方向滚动值：" + move);
            if (move > 0) {
                marqueView.scrollTo(move, 0);//控制方向滚动
            }
            handler.postDelayed(runnable, 40);//每隔0.04秒执行一次
        }
    };

    /**
     * Called on every strip scroll, but acts only while a drag is in progress, so scrolls made by
     * the poller do not seek the player.
     */
    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {

        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldX, int oldY) {

            //控制关键帧滚动和视频播放进度条同步
            if (isFrame) {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                }

                if (imgFrame.getVisibility() == View.VISIBLE) {
                    imgFrame.setVisibility(View.GONE);
                }

                isPause = true;
                isPlay = true;//防止在播放过程中去拖动关键帧，设置播放器停留在当前拖动的位置暂停
                handler.removeCallbacks(runnable);
                imgBackPlay.setImageResource(R.drawable.ic_play_white);

                // Inverse of the poller's mapping: offset over strip width gives the fraction,
                // times the length in ms gives the seek target; e.g. a quarter of the way along a
                // 90 s clip seeks to 22500 ms.
                float progress = (float) x / CommonUtils.dip2px(frameNumber * 600);
                timeVideo = (int) (videoTotalTime * progress * 1000);
                viewVideo.seekTo(timeVideo);
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    /**
     * 监听关键帧 Marquee View 的触摸状态，判断是否在拖动关键帧条
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            isFrame = true;

        if (event.getAction() == MotionEvent.ACTION_UP)
            isFrame = false;

        // Returning false leaves the event unconsumed, so the strip still scrolls under the
        // finger.
        return false;
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_playback);
        ButterKnife.bind(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void setView() {
        setActivityName(VideoPlaybackAct.class.getSimpleName());

        // From API 23 the status bar is made translucent and the title bar is padded down by the
        // status bar height, so its contents sit below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras videoPath stays null and frameNumber stays 0.
        if (bundle != null) {
            //获取视频路径
            videoPath = bundle.getString("video_path");

            //初始化显示视频第一帧图片
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            // This frame stays over the player until onStartPlay hides it.
            Bitmap bitmap = media.getFrameAtTime(0,
                    MediaMetadataRetriever.OPTION_CLOSEST);
            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            imgFrame.setImageBitmap(bitmap);

            videoTotalTime = VideoUtils.getTimeDurationFloat(this, videoPath);

            // Rounds the minute count up: a 90 s clip gives 1 + 1 = 2 segments, an exact 120 s
            // gives 2.
            if (videoTotalTime % 60 == 0) {
                frameNumber = (int) (videoTotalTime / 60);//关键帧条段数 每60秒一段
            } else {
                frameNumber = ((int) (videoTotalTime / 60)) + 1;
            }

            //初始化显示视频播放时间
            tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }

        // Deferred until the view has been laid out; the prepared listener removes the background
        // only on the first prepare, guarded by isOneMore.
        viewVideo.post(() -> {
            //把视频路径转成Uri
            Uri uri = Uri.parse(videoPath);
            viewVideo.setVideoURI(uri);//加载视频
            viewVideo.seekTo(1);
            viewVideo.setOnPreparedListener(mediaPlayer -> {
                if (isOneMore) {
                    isOneMore = false;
                    rlTitle.requestLayout();
                    viewVideo.setBackground(null);
                }
            });
        });

        int screenWidth = AppApplication.getDisplayWidth();

        // Replaces the bound field with a freshly inflated strip layout, which initThumbs later
        // queues into the marquee.
        view = View.inflate(this, R.layout.video_frame_list, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_layout);
        // Half-screen padding on each side lets the strip's start and end reach the middle of the
        // screen, so scroll offset 0 lines up with the video start.
        linearLayout.setPadding(screenWidth / 2 - (DpiUtils.dip2px(1, this)), 0,
                screenWidth / 2 + (DpiUtils.dip2px(1, this)), 0); //设置linearlayout的内边距
        RecyclerView recyclerView = view.findViewById(R.id.rv_frame);
        // Width is applied after layout, when the layout params exist; it equals the
        // dip2px(frameNumber * 600) that both scroll mappings divide by.
        recyclerView.post(() -> {
            //当recycleView宽度固定时，无法实现居中，因为想要RecyclerView居中，就需要把左边和右边加上一个padding值，需要更改RecyclerView的宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = CommonUtils.dip2px(frameNumber * 600);
            recyclerView.setLayoutParams(layoutParams);
        });//按关键帧条段数设置recycleView的宽度
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);   //水平滚动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);//布局管理器
        frameVideoAdapter = new FrameVideoAdapter(this, frameList);
        recyclerView.setAdapter(frameVideoAdapter);

        // Runs before the re-encode, so sizing reads the picked file.
        setVideoViewSize();

        //初始化视频生成关键帧
        onVideoAddFrame();
    }

    /**
     * 动态设置videoView 等大小显示
     */
    private void setVideoViewSize() {
        // Landscape clips fill the display width with height scaled to keep the ratio; e.g.
        // 1920x1080 on a 1080 px display gives 1080 * 1080 / 1920 = 607 px. Portrait clips keep
        // their layout size and are only inset 40 dp at the sides.
        int[] widthAndHeight = VideoUtils.getVideoSize(videoPath);
        int videoWidth = widthAndHeight[0];
        int videoHeight = widthAndHeight[1];

        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);

        int paddingTop = DpiUtils.dip2px(13, this);
        int paddingBottom = DpiUtils.dip2px(8, this);
        int paddingLeft = DpiUtils.dip2px(40, this);
        int paddingRight = DpiUtils.dip2px(40, this);
        if (videoWidth > videoHeight) {
            Log.e(TAG, "横屏视频");
            int displayWidth = AppApplication.getDisplayWidth();
            int newHeight = displayWidth * videoHeight / videoWidth;
            mVideoParentRl.setPadding(0, paddingTop, 0, paddingBottom);
            //横屏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewVideo.getLayoutParams();
            layoutParams.width = displayWidth;
            layoutParams.height = newHeight;
            viewVideo.setLayoutParams(layoutParams);

        } else {
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
        }
    }

    /**
     * 生成带关键帧的视频文件
     */
    private void onVideoAddFrame() {
        // The dialog stays up until the FFmpeg callback releases it.
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        //耗时时间操作
        new Thread() {
            @Override
            public void run() {
                // Length in ms, the divisor of the statistics time; values of 98 and above are not
                // shown, so the dialog holds its last value until the callback closes it.
                int totalTime = (int) (videoTotalTime * 1000);
                Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
                    progress = newStatistics.getTime() * 100 / totalTime;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress, getString(R.string.video_init));
                    }
                }));

                // Name is unique per millisecond; onDestroy deletes this file.
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                FFmpegUtils.executeAsync((returnCode, output) -> {
                    if (demoProgressDialog != null) {
                        demoProgressDialog.release();
                    }

                    // On success later thumbnails and playback use the re-encoded file, otherwise
                    // the picked file is kept; either way the next step runs.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        videoPath = addFramesPath;
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }
                    onKeyFramesSuccess();
                }, FFmpegUtils.onVideoKeyframes(videoPath, 5, addFramesPath));
            }
        }.start();
    }


    /**
     * 生成关键帧成功，开始走线程业务
     */
    private void onKeyFramesSuccess() {
        //在UI线程开启线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fifteen thumbnails per segment, each 40 dp wide, exactly fill its 600 dp.
                initThumbs(frameNumber * 15);
            }
        });
    }

    @Override
    protected void setListener() {
        imgClose.setOnClickListener(this);
        imgBackPlay.setOnClickListener(this);
        tvDistinguish.setOnClickListener(this);

        marqueView.setScrollViewListener(marqueListener);//马魁view里滚动的业务回调listener
        //监听 Marquee View 的触摸状态，判断是否在拖动关键帧条
        marqueView.setOnTouchListener(touchListener);
    }


    /**
     * 取MediaMetadataRetriever中的关键帧
     */
    private void initThumbs(final int frameNumber) {
        // Drops thumbnails from any earlier run; the retriever opens the current videoPath, which
        // is the re-encoded file if FFmpeg succeeded.
        frameList.clear();
        final MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, Uri.parse(videoPath));
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        // getFrameAtTime takes microseconds, counted in long so that long videos do not overflow.
        final long durationUs = Integer.parseInt(duration) * 1000L;//微秒
        // E.g. 90000 ms gives 90,000,000 µs; over 30 frames the gap is 3,000,000 µs, one thumbnail
        // every 3 s.
        long timeGap = durationUs / frameNumber;  // 取帧间隔(微秒)
        int width = 40;

        // 取关键帧
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap;

                for (int i = 0; i < frameNumber; i++) {
                    bitmap = media.getFrameAtTime(timeGap * i,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Frames that fail to decode are skipped, so the list can end up shorter than
                    // frameNumber.
                    if (bitmap != null) {
                        // Scaled to 40 dp wide with height kept in ratio, e.g. a 1920x1080 frame
                        // becomes w by w * 1080 / 1920.
                        Bitmap frame = BitmapUtils.getNewBitmap(bitmap, CommonUtils.dip2px(width), CommonUtils.dip2px(width) * bitmap.getHeight() / bitmap.getWidth());
                        // The list and adapter are touched only on the UI thread; each frame is
                        // posted as soon as it is decoded.
                        runOnUiThread(() -> {
                            frameList.add(frame);
                            frameVideoAdapter.notifyDataSetChanged();
                            marqueView.addViewInQueue(view);//设置微跑的view
                            marqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);//设置方向
                            marqueView.setViewMargin(0);
                        });
                    }
                }
                // Released only after the loop, since the thread reads from it throughout.
                try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
                // Playback starts only after every frame has been requested, from the position
                // held in timeVideo.
                VideoPlaybackAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        onStartPlay();
                    }
                });


            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close://close
                finish();
                break;
            case R.id.tv_distinguish://生成，倒放
                // Limit of 10 MB, that is 10,485,760 bytes, on the picked file (videoPath is the
                // re-encoded copy by now). The size check comes before the login check.
                if (FileUtils.getFileSize(new File(getIntent().getExtras().getString("video_path"))) > 10 * 1024 * 1024) {
                    Notification.showToastMsg(getString(R.string.video_time_toast));
                    return;
                }

                // Login is checked only after the size check passes.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }

                // Pausing first stops the poller while FFmpeg runs.
                onPausePlay();
                demoProgressDialog = new MyProgressDialog();
                demoProgressDialog.show(this);
                demoProgressDialog.setProgress(0);

                int totalTime = (int) (videoTotalTime * 1000);
                // Replaces the statistics callback installed for the keyframe step.
                Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
                    progress = newStatistics.getTime() * 100 / totalTime;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress);
                    }
                }));

                String out = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                // Reversal writes to a new file; on failure that file is deleted, on success its
                // path goes to the save screen.
                FFmpegUtils.onMusicAndVideoUpsideDown(videoPath, out, new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        Log.i("TAG", "apply: returnCode=" + returnCode);
                        Log.i("TAG", "apply: returnCode=" + output);
                        if (demoProgressDialog != null) {
                            demoProgressDialog.release();
                        }
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            Bundle bundle = new Bundle();
                            bundle.putString("video_path", out);
                            startIntent(VideoSaveSuccessAct.class, bundle);
                        } else {
                            FileUtils.deleteFile(out);
                            Notification.showToastMsg(getResources().getString(R.string.exception_failure));
                        }
                    }
                });

                break;

            case R.id.img_back_play:
                // isPlay true means stopped, so the one button toggles between start and pause.
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
        }

    }

    private void onStartPlay() {
        //播放
        isPause = false;
        // isPause is cleared before loading so the seek-complete listener starts playback rather
        // than pausing.
        imgFrame.setVisibility(View.GONE);
        // Reloads the URI each time and resumes from timeVideo.
        loadView(videoPath, timeVideo);

        handler.post(runnable);//开始执行
    }

    private void onPausePlay() {
        if (viewVideo.isPlaying()) {
            viewVideo.pause();
        }
        imgBackPlay.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }


    /**
     * 播放视频公共业务类
     *
     * @param path        视频路径
     * @param currentTime 开始播放位置(毫秒)
     */
    public void loadView(String path, int currentTime) {

        // Playback is started or paused in the seek-complete listener, not on prepare, so every
        // load goes through a seek.
        Uri uri = Uri.parse(path);
        viewVideo.setVideoURI(uri);
        if (currentTime == 0) {
            viewVideo.seekTo(1);
        } else {
            viewVideo.seekTo(currentTime);
        }
        viewVideo.setOnPreparedListener(mediaPlayer -> {
            viewVideo.setBackground(null);
            mediaPlayer.setLooping(false);//设置视频不重播

            //当视频播放器拖动时调用重绘View，以控制滑动条和视频播放画面同步
            mediaPlayer.setOnSeekCompleteListener(mp -> {
                //判断是否是暂停状态，如果是不执行，如果是播放状态执行
                if (isPause) {
                    handler.removeCallbacks(runnable);
                    viewVideo.pause();
                    isPlay = true;
                } else {
                    handler.post(runnable);//开始执行
                    viewVideo.start();
                    viewVideo.requestFocus();
                    isPlay = false;
                    imgFrame.setVisibility(View.GONE);
                    imgBackPlay.setImageResource(R.drawable.ic_play_pause_white);//是播放状态，显示暂停按钮
                }
            });
        });

        //播放完毕监听
        viewVideo.setOnCompletionListener(mediaPlayer -> {
            // Resets to the start state: poller stopped, position 0, first frame shown, strip back
            // at 0 and the play icon restored.
            try {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                    viewVideo.seekTo(1);
                }
                handler.removeCallbacks(runnable);//移除调度，播放完成之后移除runnable
                timeVideo = 0;//记录清零
                isPlay = true;//没有播放
                imgFrame.setVisibility(View.VISIBLE);//视频播放完毕，显示第一帧
                tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));//视频播放完毕，时间清零
                marqueView.scrollTo(0, 0);//关键帧置位
                imgBackPlay.setImageResource(R.drawable.ic_play_white);//播放完后换成播放按钮
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the poller so it no longer touches views, then stops the player and deletes the
        // intermediate keyframe file.
        if (handler != null) {
            handler.removeCallbacks(runnable);//移除调度
        }
        if (viewVideo != null) {
            viewVideo.stopPlayback();
        }

        FileUtils.deleteFile(addFramesPath);

        super.onDestroy();
    }


}
