/*
 * Lets the user pick a clip of up to 20 seconds from a local video and export it as a GIF through
 * FFmpeg. On launch it reads the video length, shows the first frame, and runs an FFmpeg keyframe
 * pass into a temporary MP4 on a background thread. It then fills a horizontal strip of thumbnails
 * inside a scrolling marquee. Marquee scroll, video position and timer text are kept in step
 * through shared float fields in seconds and int fields in milliseconds. A 40 ms handler loop
 * advances the strip during playback. Range-handle drags reset startTime and endTime, which bound
 * both playback and the export.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.calvafen.common.widget.TimeMarqueeView;
import com.calvafen.common.widget.TimeThumbnailVideoView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.TimeFrameAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.util.ArrayList;

public class VideoToGIFAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoToGIFAct.class.getSimpleName();
    /**
     * Left scroll limit of the marquee, 20 dp in pixels; the playable strip spans from here to
     * MIN_LEFT + MAX_FRAME.
     */
    private static int MIN_LEFT = CommonUtils.dip2px(20);
    private View mView;
    private TimeFrameAdapter mTimeFrameAdapter;
    private TimeThumbnailVideoView mThumbnailVideoView;
    /**
     * Makes maxListener keep only the first positive ruler width it receives.
     */
    private boolean firstDuration = true;
    /**
     * Times are in seconds. maxEngravedRuler is the ruler width that the handle positions are
     * divided by, and timeLength is endTime - startTime.
     */
    private float maxEngravedRuler, videoTotalTime, startTime, endTime, timeLength;
    private float mCurStart;
    private String addFramesPath;
    private String videoToGifPath = "";
    /**
     * frameNumber is the video length rounded up to whole minutes, MAX_FRAME is the strip width in
     * pixels, and timeVideo is the current position in milliseconds.
     */
    private int frameNumber, timeVideo, MAX_FRAME, progress;
    /**
     * isPlay true means the play button will start playback; isPause true makes the next seek
     * completion pause instead of play; isFrame is true only while a finger is moving on the
     * marquee.
     */
    private boolean isPlay = true, isPause = true, isDragTime, isStart, isFrame = false;
    private MyProgressDialog demoProgressDialog;
    @BindView(R.id.img_transformation_close)
    ImageView imgTransformationClose;
    @BindView(R.id.img_transformation_play)
    ImageView imgTransformationPlay;
    @BindView(R.id.view_transformation_video)
    VideoView viewTransformationVideo;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_transformation_time)
    TextView tvTransformationTime;
    @BindView(R.id.img_transformation_clip)
    TextView tvTransformationClip;
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;
    @BindView(R.id.marqueView)
    TimeMarqueeView marqueView;
    @BindView(R.id.im_conversion_preview)
    ImageView imConversionPreview;

    private MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Thumbnails shown by mTimeFrameAdapter; filled on the UI thread only, one bitmap per posted
     * runnable.
     */
    private ArrayList<Bitmap> frameList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_to_gif);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoToGIFAct.class.getSimpleName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏透明
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            //沉浸式状态栏
            StatusBarUtil.StatusBarLightMode(this, false);
            //重设 Toolbar 高度
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        //接收传递过来的video_path地址
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Nothing below runs without extras, so videoTotalTime, frameNumber and MAX_FRAME stay
            // 0 in that case.
            videoToGifPath = bundle.getString("video_path");
            //获取视频的第一帧图片
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoToGifPath);
            // Frame at 0 µs as the cover; the retriever is released right away because thumbnails
            // later use a fresh one on the possibly re-encoded file.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            //显示第一帧封面信息
            imConversionPreview.setImageBitmap(bitmap);

            // endTime and timeLength start as the whole video, so the first play covers everything
            // until a handle is dragged.
            videoTotalTime = MusicTime.getTimeDurationFloat(this, videoToGifPath);
            endTime = videoTotalTime;
            timeLength = videoTotalTime;

            //按分钟计算出整数倍
            if (videoTotalTime % 60 == 0) {
                // Rounds minutes up: 90 s gives 1 + 1 = 2, 120 s gives exactly 2, and 0 s gives 0.
                // The strip then gets 600 dp per started minute, e.g. 1200 dp for 90 s.
                frameNumber = (int) (videoTotalTime / 60);//获取音乐时长的帧数——分钟数
            } else {
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }
            //根据帧数，获取视频的具体像素值
            MAX_FRAME = CommonUtils.dip2px(frameNumber * 600);
            // TimeUtils.getTimerC is fed hundredths of a second here and elsewhere, so seconds are
            // multiplied by 100 and milliseconds divided by 10.
            tvTransformationTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }

        int screenWidth = AppApplication.getDisplayWidth();

        mView = View.inflate(this, R.layout.video_frame_list_new, null);
        RelativeLayout rl = mView.findViewById(R.id.ll_layout);
        // Half-screen padding on each side lets the strip's start and end scroll under the screen
        // centre.
        rl.setPadding(screenWidth / 2 - DpiUtils.dip2px(1, this), 0, screenWidth / 2 + DpiUtils.dip2px(1, this), 0);

        mThumbnailVideoView = mView.findViewById(R.id.thumbnail_video_view);

        RecyclerView mRvFrame = mView.findViewById(R.id.rv_frame);
        // Widths are applied after layout. The thumbnail view is 40 dp wider than the strip.
        mRvFrame.post(() -> {
            RelativeLayout.LayoutParams recyclerView_params = (RelativeLayout.LayoutParams) mRvFrame.getLayoutParams();
            recyclerView_params.width = MAX_FRAME;
            mRvFrame.setLayoutParams(recyclerView_params);

            RelativeLayout.LayoutParams imageView_params = (RelativeLayout.LayoutParams) mThumbnailVideoView.getLayoutParams();
            imageView_params.width = MAX_FRAME + CommonUtils.dip2px(40);
            mThumbnailVideoView.setLayoutParams(imageView_params);

            if (videoTotalTime != 0) {
                // Pixels per second, truncated to int, e.g. 2400 px over 90 s gives 26.67, so 26
                // is passed on; skipped for a zero length to avoid dividing by zero.
                float pxPerSecond = MAX_FRAME / videoTotalTime;
                mThumbnailVideoView.setMaxW((int) pxPerSecond);
            }
        });

        //初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvFrame.setLayoutManager(layoutManager);
        //设置adapter
        mTimeFrameAdapter = new TimeFrameAdapter(this, frameList, CommonUtils.dip2px(40));
        mRvFrame.setAdapter(mTimeFrameAdapter);

        // Both calls read videoToGifPath, which still holds the original video at this point.
        setVideoViewSize();

        onVideoAddFrame();
    }

    /**
    *   设置视屏播放框尺寸
    *
    */
    private void setVideoViewSize() {
        // Landscape videos fill the screen width with a scaled height. Square and portrait videos
        // keep their layout size and get 40 dp side padding.
        int[] mWH = VideoUtils.getVideoSize(videoToGifPath);
        int videoWidth = mWH[0];
        int videoHeight = mWH[1];
        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);

        int DP13 = DpiUtils.dip2px(13, this);
        int DP8 = DpiUtils.dip2px(8, this);
        int DP40 = DpiUtils.dip2px(40, this);
        if (videoWidth > videoHeight ) {
            Log.e(TAG, "横屏视频");
                //横屏视频
                int mScreenWidth = AppApplication.getDisplayWidth();
                // Keeps the aspect ratio: a 1920x1080 video on a 1080 px wide screen gets 1080 *
                // 1080 / 1920 = 607 px height.
                int mVideoH = videoHeight * mScreenWidth / videoWidth;

                //设置画布尺寸
                mVideoParentRl.setPadding(0, DP13, 0, DP8);

                RelativeLayout.LayoutParams scaleView = (RelativeLayout.LayoutParams) viewTransformationVideo.getLayoutParams();
                scaleView.width = mScreenWidth;
                scaleView.height = mVideoH;
                viewTransformationVideo.setLayoutParams(scaleView);

        } else {
            //竖屏视频
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(DP40, DP13, DP40, DP13);
        }
    }


    /**
     * Shows a progress dialog and runs the FFmpeg keyframe command from a worker thread.
     * Thumbnails are built afterwards whether it succeeds or fails.
     */
    private void onVideoAddFrame() {
        //显示进度条对话框
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        new Thread() {
            @Override
            public void run() {
                //获取视频总时长
                final int duration = (int) (videoTotalTime * 1000);

                // 设置一个日志回调函数
                Config.enableStatisticsCallback(statistics -> runOnUiThread(() -> {
                    // Statistics time is in milliseconds, as is duration, so 45000 of 90000 gives
                    // 50; values from 98 up are not shown, and the dialog is released in the
                    // completion callback.
                    progress = (statistics.getTime() * 100) / duration;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress , getString(R.string.video_init) );
                    }
                }));

                //视频生成导出路径
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                // The command comes from FFmpegUtils.onVideoKeyframes with the source path, 5 and
                // the output path. The output file is deleted in onDestroy.
                FFmpegUtils.executeAsync((returnCode, executionOutput) -> {
                    if (demoProgressDialog != null) {
                        demoProgressDialog.release();
                    }
                    //判断是否生成成功
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // Only on success does the rest of the screen, including playback,
                        // thumbnails and export, switch to the new file; on failure the original
                        // path stays.
                        videoToGifPath = addFramesPath;
                        //view生成成功
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }
                    onKeyFramesSuccess();
                }, FFmpegUtils.onVideoKeyframes(videoToGifPath, 5, addFramesPath));
            }
        }.start();
    }

    /**
     * Hops to the UI thread because initThumbs reads the frame count and touches views before
     * starting its own thread.
     */
    private void onKeyFramesSuccess() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //每分钟截取15帧缩略图
                initThumbs(frameNumber * 15);
            }
        });
    }

    /**
     * Grabs frames evenly spaced over the video on a worker thread, adding each to the strip as it
     * arrives, then starts playback once all are queued.
     */
    private void initThumbs(final int frames) {
        frameList.clear();

        //用于截取缩略图
        final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

        metadataRetriever.setDataSource(this, Uri.parse(videoToGifPath));
        //获取视频总时长
        long video_length = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        // The duration key gives milliseconds, and the multiplication by 1000 turns them into
        // microseconds as getFrameAtTime expects. For 90 s and 30 frames, space is 90,000,000 / 30
        // = 3,000,000 µs, one thumbnail every 3 s.
        final long space = video_length / frames;

        new Thread() {
            public void run() {
                // Frame count is 15 per started minute, e.g. 2 minutes gives 30 thumbnails.
                for (int i = 0; i < frames; i++) {
                    // OPTION_CLOSEST_SYNC makes each thumbnail the sync frame nearest its target
                    // time, so keyframe spacing decides how close it lands.
                    Bitmap thumbBitmap = metadataRetriever.getFrameAtTime(space * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    // Missing frames are skipped, so the strip may hold fewer than frames bitmaps.
                    if (thumbBitmap != null) {
                        //将图片放到指定框中之后获取新的位图
                        Bitmap bitmap = BitmapUtils.getNewBitmap(thumbBitmap, CommonUtils.dip2px(40), CommonUtils.dip2px(40) * thumbBitmap.getHeight() / thumbBitmap.getWidth());
                        // List and adapter changes stay on the UI thread, as RecyclerView
                        // requires. The marquee is set up again after every thumbnail and reset to
                        // MIN_LEFT.
                        runOnUiThread(() -> {
                            frameList.add(bitmap);
                            //更新数据
                            mTimeFrameAdapter.notifyDataSetChanged();

                            marqueView.addViewInQueue(mView);


                            marqueView.setTimeThumbnailVideoView(mThumbnailVideoView);
                            marqueView.setScrollDirection(TimeMarqueeView.RIGHT_TO_LEFT);
                            marqueView.setViewMargin(0);
                            marqueView.scrollTo(MIN_LEFT, 0);

                        });
                    }
                }
                // Released only after the loop, since every getFrameAtTime call above uses this
                // retriever.
                try { metadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
                // Posted after every thumbnail runnable from the same thread, so playback starts
                // after the strip is filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStartPlay();
                    }
                });
            }
        }.start();

    }

    @Override
    protected void setListener() {
        // maxListener and scrollListener feed the range handles, marqueListener maps strip scroll
        // to video time, and touchListener marks when a scroll comes from the finger.
        viewTransformationVideo.setOnClickListener(this);
        imgTransformationPlay.setOnClickListener(this);
        imgTransformationClose.setOnClickListener(this);
        tvTransformationClip.setOnClickListener(this);
        //设置拖动移动，各种监听事件
        mThumbnailVideoView.setMax(maxListener);
        mThumbnailVideoView.setOnScrollBorderListener(scrollListener);
        marqueView.setScrollViewListener(marqueListener);
        marqueView.setOnTouchListener(touchListener);

    }


    /**
     * 滑动监听
     */
    private TimeMarqueeView.ScrollViewListener marqueListener = new TimeMarqueeView.ScrollViewListener() {
        // Clamps the scroll to MIN_LEFT..MIN_LEFT + MAX_FRAME. While the user drags, it pauses
        // playback and seeks the video to the matching time.
        @Override
        public void onScrollChanged(TimeMarqueeView scrollView, int x, int y, int oldx, int oldy) {
            //只能在起始位置至终点位置之间移动
            int maxX = MAX_FRAME + MIN_LEFT;
            if (x < MIN_LEFT) {
                scrollView.scrollTo(MIN_LEFT, 0);
            }
            Log.e(TAG, "x:" + x + "  y:" + y + "  maxX:" + maxX + "  minX:" + MIN_LEFT);
            if (x > maxX) {
                scrollView.scrollTo(maxX, 0);
            }

            // Programmatic scrolls from the playback loop arrive with isFrame false and do not
            // seek.
            if (isFrame) {
                if (viewTransformationVideo.isPlaying()) {
                    viewTransformationVideo.pause();
                }
                //检测预览图片是否隐藏，若没隐藏进行隐藏
                if (imConversionPreview.getVisibility() == View.VISIBLE) {
                    imConversionPreview.setVisibility(View.GONE);
                }
                isPause = true;
                isPlay = true;
                handler.removeCallbacks(runnable);
                imgTransformationPlay.setImageResource(R.drawable.ic_play_white);

                // Ternary binds looser than *, so only the middle case is divided. With MIN_LEFT
                // 60 px, MAX_FRAME 2400 and x = 1260, progress is 1200 / 2400 = 0.5.
                float progress = x <= MIN_LEFT ? 0 : (x < maxX ? x -MIN_LEFT : MAX_FRAME) * 1F / MAX_FRAME;
                // Continuing the example, a 90 s video gives 90 * 0.5 * 1000 = 45000 ms.
                timeVideo = (int) (videoTotalTime * progress * 1000);
                //锁帧
                viewTransformationVideo.seekTo(timeVideo);
                tvTransformationTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));

            }

        }
    };

    /**
     * Returns false so the marquee still handles the touch and scrolls; only the isFrame flag is
     * updated.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        Log.e(TAG, "TimeMarqueeView onTouch()");
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isFrame = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isFrame = false;
        }
        return false;
    };

    /**
     * 时间戳拖动滑块刻度尺监听
     */
    private TimeThumbnailVideoView.OnMaxListener maxListener = new TimeThumbnailVideoView.OnMaxListener() {
        // Later values are ignored once a positive width is stored, so handle fractions always use
        // the first ruler size.
        @Override
        public void onMax(float max) {
            //只记录第一次有效的刻度尺总尺寸
            if (max > 0 && firstDuration) {
                maxEngravedRuler = max;
                firstDuration = false;
            }
        }
    };

    /**
     * 滑块刻度尺滑动监听
     */
    private TimeThumbnailVideoView.OnScrollBorderListener scrollListener = new TimeThumbnailVideoView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float start, float end) {
            // A changed start means the left handle moved; otherwise the right handle is taken to
            // have moved, which decides which edge is previewed below.
            isStart = (mCurStart != start);
            mCurStart = start;

            Log.e(TAG, "时间裁剪条：" + "start->" + start + "   end->" + end + "   isStart->" + isStart);
            isDragTime = true;

            // Stopping the poll loop and pausing first keeps the timer from overwriting the range
            // display set at the end.
            handler.removeCallbacks(runnable);

            onPausePlay();

            //开始时间的比例值=滑块刻度尺移动的位置/总尺寸
            float startProgress = start / maxEngravedRuler;
            //结束时间的比例值=滑块刻度尺移动的位置/总尺寸
            float endProgress = end / maxEngravedRuler;

            // With isPause set, the next onStartPlay clears it; until then seek completions keep
            // the video paused.
            isPause = true;
            isPlay = true;

            //开始时间=开始时间的比例值*总时长
            startTime = startProgress * videoTotalTime;
            //结束时间=结束时间的比例值*总时长
            endTime = endProgress * videoTotalTime;

            //时长 视频转换为GIF时长，时长不能超过20s
            timeLength = endTime - startTime;

            // Example: ruler 1000, start 250, end 500, video 80 s gives startTime 20, endTime 40
            // and timeLength 20, which still passes the 20 s export limit.
            if (isStart) {
                //开始位置等于开始时间
                viewTransformationVideo.seekTo((int) (startTime * 1000));
            } else {
                //开始位置等于结束时间
                viewTransformationVideo.seekTo((int) (endTime * 1000));
            }

            // Play then begins from the new start, and the timer shows start/end.
            timeVideo = (int) (startTime * 1000);
            //在时间戳部分显示剪切的时间范围
            tvTransformationTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
        }

        @Override
        public void onScrollStateChange() {

        }
    };


    @Override
    protected void onPause() {
        // Only pauses the video. The poll loop and flags are left alone, so returning needs the
        // play button.
        super.onPause();
        viewTransformationVideo.pause();
    }

    @Override
    protected void onDestroy() {
        if (viewTransformationVideo != null) {
            viewTransformationVideo.stopPlayback();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Removes the intermediate keyframe MP4; the exported GIF is kept.
        FileUtils.deleteFile(addFramesPath);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_transformation_play:
                // isPlay is true when stopped or paused, so one button toggles.
                if (isPlay) {
                    onStartPlay();

                } else {
                    onPausePlay();
                }
                break;
            case R.id.img_transformation_close:
                finish();
                break;
            case R.id.img_transformation_clip:
                // Export needs a login; otherwise the login screen opens and nothing is converted.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }
                //转换GIF
                if (timeLength > 20) {
                    Notification.showToastMsg("视频需在20秒内");
                    return;
                }
                // Pausing before export keeps playback and the poll loop from running beside
                // FFmpeg.
                onPausePlay();
                transformationPicture();
                break;
        }
    }


    //开始播放
    private void onStartPlay() {
        //播放正在裁剪的视频
        if (timeLength > 0) {//时长判断
            // Clearing isPause makes the seek completion in playTransformationVideo start
            // playback.
            isPause = false;//确定播放
            imConversionPreview.setVisibility(View.GONE);//预览图片隐藏
            // Positions outside the chosen range restart from startTime, e.g. after the loop
            // stopped at endTime.
            if (timeVideo < startTime * 1000 || timeVideo > endTime * 1000) {//重新把开始时间与结束时间赋值给timeVideo
                timeVideo = (int) (startTime * 1000);
            }
            //开始播放
            playTransformationVideo(videoToGifPath, timeVideo);
            // Starts the 40 ms timer loop; onSeekComplete also posts it, and each post is one more
            // chain until a removeCallbacks.
            handler.post(runnable);
        } else {//时长不足，请选择合适的时长
            Notification.showToastMsg(getString(R.string.choose_time_too_short));
        }
    }

    //暂停播放
    private void onPausePlay() {
        //暂停播放
        if (viewTransformationVideo.isPlaying()) {//判断是否正在播放，如果正在播放，暂停播放
            // Only a playing video changes the icon, yet isPlay is always set so the next press
            // plays.
            viewTransformationVideo.pause();
            imgTransformationPlay.setImageResource(R.drawable.ic_play_white);
        }
        isPlay = true;//确定暂停播放
    }

    /**
     * Created with the activity and so bound to the main looper, which lets the runnable touch
     * views.
     */
    Handler handler = new Handler();

    //    刷新时间戳
    Runnable runnable = new Runnable() {
        // Reads the playback position every 40 ms, stopping at endTime or otherwise advancing the
        // timer and strip.
        @Override
        public void run() {
            //获取播放视频的进度
            timeVideo = viewTransformationVideo.getCurrentPosition();
            // Stop point is endTime in ms. timeVideo is reset to startTime so the next play
            // restarts the clip.
            if (timeVideo >= (int) (endTime * 1000)) {//到开始点击剪切按钮的位置停止播放
                onPausePlay();
                //                设置时间戳
                tvTransformationTime.setText(TimeUtils.getTimerC((int) (endTime * 100)) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
                timeVideo = (int) (startTime * 1000);
            } else {
                setTimeAndMarqueViewShow();

                // About 25 updates per second while below endTime.
                handler.postDelayed(runnable, 40);
            }
        }
    };

    /**
     * Maps milliseconds to strip pixels: 45000 ms of 90 s on 2400 px gives 1200, plus MIN_LEFT.
     * Position 0 leaves the timer and strip untouched.
     */
    private void setTimeAndMarqueViewShow() {
        if (timeVideo > 0) {
            //                设置时间戳
            tvTransformationTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
        }

        //        设置进度条滚动位置 timeVideo/ 总时长 = p/ 总px；
        float p = (timeVideo / (videoTotalTime * 1000)) * MAX_FRAME;
        //此处间距要加上delta
        int x = (int) p + MIN_LEFT;
        Log.e(TAG, "marqueView x 方向滚动值：" + x);
        if (x > MIN_LEFT) {
            marqueView.scrollTo(x, 0);
        }
    }


    //视频转换为GIF
    private void transformationPicture() {
        //显示进度条对话框
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        //获取所选片段时长
        final int duration = (int) (timeLength * 1000);

        // 设置一个日志回调函数
        Config.enableStatisticsCallback(statistics -> runOnUiThread(() -> {
            // Progress is relative to the clip length, not the full video, since FFmpeg only
            // processes that range.
            progress = (statistics.getTime() * 100) / duration;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress);
            }
        }));

        //视频生成导出路径
        String convertSavePath = CommonUtils.getGifFileCatalog() + "gif_" + String.valueOf(System.currentTimeMillis())  + ".gif";
        // Converts from startTime for timeLength seconds of videoToGifPath, which is the keyframe
        // MP4 when that pass succeeded.
        Log.i(TAG, "视频转GIF: timeLength==" + timeLength + "startTime===" + startTime);
        //视频转换为GIF
        FFmpegUtils.onVideoToGIF(videoToGifPath, startTime, timeLength, convertSavePath, new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String executionOutput) {
                if (demoProgressDialog != null) {
                    demoProgressDialog.release();
                }
                //判断是否转换成功
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // The GIF path and is_gif flag go to the result screen; on failure only a log
                    // line and toast follow.
                    Bundle bundle = new Bundle();
                    //剪切成功路径传递给下个页面（视频编译成功页面）
                    bundle.putString("video_path", convertSavePath);
                    bundle.putBoolean("is_gif", true);
                    startIntent(VideoSaveSuccessAct.class, bundle);
                } else {
                    LogUtils.e("executeOutput = " + executionOutput);
                    Notification.showToastMsg(getString(R.string.video_to_gif_fail));
                }
            }
        });
    }


    /**
     * Reloads the video each time, seeks, and lets the seek completion decide whether to play or
     * stay paused.
     */
    public void playTransformationVideo(String videoPath, int timeVideo) {
        Uri uri = Uri.parse(videoPath);
        viewTransformationVideo.setVideoURI(uri);

        // After a handle drag, playback starts at the range start regardless of the position
        // passed in.
        if (isDragTime) {
            timeVideo = (int) (startTime * 1000);
            isDragTime = false;
        }
        // VideoView applies a stored seek after preparing only when it is non-zero, so 0 becomes 1
        // ms to make sure onSeekComplete runs and starts or pauses playback.
        if (timeVideo == 0) {
            viewTransformationVideo.seekTo(1);
        } else {
            viewTransformationVideo.seekTo(timeVideo);
        }

        viewTransformationVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                viewTransformationVideo.setBackground(null);
                mp.setLooping(false);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // isPause is set by drags and pause paths; onStartPlay clears it to let
                        // this branch start playback.
                        if (isPause) {
                            handler.removeCallbacks(runnable);
                            viewTransformationVideo.pause();
                            isPlay = true;
                        } else {
                            handler.post(runnable);
                            viewTransformationVideo.start();
                            viewTransformationVideo.requestFocus();
                            isPlay = false;
                            imConversionPreview.setVisibility(View.GONE);
                            imgTransformationPlay.setImageResource(R.drawable.ic_play_pause_white);
                        }
                    }
                });
            }
        });

        // At the end of the file, the loop stops and the timer shows the full length twice; the
        // next play restarts at startTime.
        viewTransformationVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    handler.removeCallbacks(runnable);
                    isPlay = true;
                    VideoToGIFAct.this.timeVideo = (int) (startTime * 1000);
                    tvTransformationTime.setText(TimeUtils.getTimerC((int) (videoTotalTime * 100)) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
                    imgTransformationPlay.setImageResource(R.drawable.ic_play_white);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

}
