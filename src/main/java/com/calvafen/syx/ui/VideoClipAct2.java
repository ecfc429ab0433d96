/*
 * Lets the user crop the frame of a video and trim its time range, then exports the result with
 * FFmpeg. setView loads the clip passed under "video_path" and sizes the player and timeline.
 * onVideoAddFrame then runs a key-frame FFmpeg pass and hands off to initThumbs, which fills the
 * timeline strip and starts playback. A polling runnable and two scroll listeners keep the player
 * position, the time label and the scrolling strip in step, and the crop-box and trim-handle
 * callbacks feed startTime, endTime and the crop rectangle. Confirming runs clipCanvasSize, which
 * crops the frame and chains into clipVideoTime only when the trim range differs from the full
 * length.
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
import com.calvafen.common.widget.CutView;
import com.calvafen.common.widget.TimeMarqueeView;
import com.calvafen.common.widget.TimeThumbnailVideoView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.TimeFrameAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.util.ArrayList;

public class VideoClipAct2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoClipAct2.class.getSimpleName();
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_determine_clip)
    TextView tv_determine_clip;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_1_1)
    TextView tv11;
    @BindView(R.id.tv_4_3)
    TextView tv43;
    @BindView(R.id.tv_3_4)
    TextView tv34;
    @BindView(R.id.view_video)
    VideoView view_video;
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.cut_view)
    CutView cutView;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.marqueView)
    TimeMarqueeView marqueView;
    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.img_frame)
    ImageView img_frame;

    private View mView;

    /**
     * Trimmed length in seconds; clipCanvasSize compares it with videoTotalTime to decide whether
     * the time-cut pass is needed at all.
     */
    private float timeLength;//视频裁剪时长
    private float videoTotalTime;//视频总时长

    /**
     * Last FFmpeg progress percentage, written by whichever statistics callback is currently
     * registered.
     */
    private int progress;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private String path = "";
    /**
     * True while the play icon is shown, so a tap on img_play starts playback; it is set to false
     * only once a seek completes and the video actually starts.
     */
    private boolean isPlay = true;
    /**
     * Read by the seek-complete listener in loadView: true makes the seek end paused, false makes
     * it start playing; only onStartPlay clears it.
     */
    private boolean isPause = true;

    private float startTime = 0;//开始时间（秒）
    private float endTime;//结束时间   （秒）

    private boolean isDragTime;//TimeLine时间裁剪条是否拖动
    /**
     * Lets maxListener keep only the first positive maximum the trim bar reports.
     */
    private boolean firstDuration = true;

    /**
     * Current playback position in milliseconds; it drives the time label and the strip scroll,
     * and it is reset to startTime whenever playback ends or leaves the trim range.
     */
    private int timeVideo;

    private TimeThumbnailVideoView mThumbnailVideoView;
    /**
     * True only while a finger is moving on the strip, so marqueListener seeks the video for user
     * scrolls but not for the scrolls made by setTimeAndMarqueViewShow.
     */
    private boolean isFrame = false;//动画（false   真）、拖动（true  假）
    /**
     * Number of started minutes in the video (rounded up); it sets both the strip width and the
     * thumbnail count.
     */
    private int frameNumber;
    /**
     * Left scroll offset of the strip at time zero; every scroll position is mapped back to time
     * by subtracting it.
     */
    private static int MIN_LEFT = CommonUtils.dip2px(20);
    /**
     * Pixel width of the thumbnail strip, 600 dp per started minute, which equals 15 thumbnails of
     * 40 dp each.
     */
    private int MAX_FRAME;
    private TimeFrameAdapter mTimeFrameAdapter;
    /**
     * Thumbnails shown by mTimeFrameAdapter; it is only modified on the UI thread.
     */
    private ArrayList<Bitmap> frameList = new ArrayList<>();
    /**
     * Output of the key-frame pass; onDestroy deletes it, and path is switched to it when that
     * pass succeeds.
     */
    private String addFramesPath;
    private MyProgressDialog progressDialog;
    /**
     * Size of the VideoView read after layout; clipCanvasSize uses it to scale crop-box
     * coordinates up to video pixels.
     */
    private int viewVideoWidth, viewVideoHeight;
    private float Ratio;//用于原视频剪切的比例（直接用裁剪条的值是用于view_video，原视频肯定比它大，所以需要按比例放大）

    /**
     * Largest value the trim bar reports; handle positions are divided by it to get a 0–1 fraction
     * of the video.
     */
    private float maxEngravedRuler;//时间裁剪条最大值

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_clip2);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoClipAct2.class.getSimpleName());
        // On API 23 and later the status bar becomes translucent, so the title bar is padded down
        // by the status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//透明状态栏，标题栏留出状态栏高度
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            path = bundle.getString("video_path");
            // Kept in a field so onDestroy can release it.
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            videoTotalTime = (MusicTime.getTimeDurationFloat(this, path));//音频时长
            endTime = videoTotalTime;//结束，记录裁剪的终点时间   视频默认一开始裁剪时长为视频总时长
            timeLength = videoTotalTime;

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The first frame is shown in img_frame as a cover until playback starts, when
            // onStartPlay hides it.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            img_frame.setImageBitmap(bitmap);
            videoTotalTime = VideoUtils.getTimeDurationFloat(this, path);//视频时长
            // Rounds the duration up to whole minutes, e.g. 90 s gives 90 % 60 = 30, so
            // frameNumber = 1 + 1 = 2 and MAX_FRAME = dip2px(1200).
            if (videoTotalTime % 60 == 0) {
                frameNumber = (int) (videoTotalTime / 60);
            } else {
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }
            MAX_FRAME = CommonUtils.dip2px(frameNumber * 600);
            // The timer formatter takes hundredths of a second, hence the factor of 100 here and
            // timeVideo / 10 elsewhere.
            tv_time.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }

        // Posted, so it runs after setView returns and after the layout params from
        // setVideoViewSize are applied; the width and height captured here are what clipCanvasSize
        // later scales by.
        view_video.post(() -> {
            Uri videoUri = Uri.parse(path);
            view_video.setVideoURI(videoUri);
            viewVideoWidth = view_video.getWidth();
            viewVideoHeight = view_video.getHeight();

            // The crop overlay is initialised a second after the player is prepared, so that it
            // sets itself up over the player once the video has loaded; it is shown only then.
            view_video.setOnPreparedListener(mediaPlayer -> {
                rl_title.requestLayout();
                view_video.setBackground(null);
                cutView.postDelayed(() -> {
                    cutView.initParams();
                    cutView.isSizeLock = true;
                    cutView.setVisibility(View.VISIBLE);
                }, 1000);
            });
        });

        int displayWidth = AppApplication.getDisplayWidth();
        mView = View.inflate(VideoClipAct2.this, R.layout.video_frame_list_new, null);
        RelativeLayout llLayout = mView.findViewById(R.id.ll_layout);

        // Padding of half the screen width on each side lets the strip's start and end scroll to
        // the screen centre, where the playhead line sits.
        llLayout.setPadding(displayWidth / 2 - DpiUtils.dip2px(1, VideoClipAct2.this), 0,
                displayWidth / 2 + DpiUtils.dip2px(1, VideoClipAct2.this), 0);
        mThumbnailVideoView = mView.findViewById(R.id.thumbnail_video_view);

        RecyclerView rvFrame = mView.findViewById(R.id.rv_frame);
        // Posted so the layout params exist; the trim bar is made 40 dp wider than the strip, and
        // its scale is pixels per second, e.g. 1200 px / 90 s gives 13.
        rvFrame.post(() -> {
            RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) rvFrame.getLayoutParams();
            recyclerParams.width = MAX_FRAME;
            rvFrame.setLayoutParams(recyclerParams);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mThumbnailVideoView.getLayoutParams();
            params.width = MAX_FRAME + CommonUtils.dip2px(40);
            mThumbnailVideoView.setLayoutParams(params);
            if (videoTotalTime == 0) return;
            float scale = MAX_FRAME / videoTotalTime;
            mThumbnailVideoView.setMaxW((int) scale);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFrame.setLayoutManager(layoutManager);
        mTimeFrameAdapter = new TimeFrameAdapter(this, frameList, CommonUtils.dip2px(40));
        rvFrame.setAdapter(mTimeFrameAdapter);

        // Runs before the posted block above, so view_video already has its new size when that
        // block reads its width and height.
        setVideoViewSize();//设置视频尺寸

        setButtonState(1);

        // Playback does not start here; it starts at the end of initThumbs, after the key-frame
        // pass and thumbnail extraction.
        onVideoAddFrame();
    }

    /**
     * Landscape videos fill the screen width with a proportional height, e.g. 1920x1080 on a 1080
     * px wide screen gives 1080 * 1080 / 1920 = 607 px; portrait and square videos keep their
     * layout size inside 40 dp side padding.
     */
    private void setVideoViewSize() {
        int[] videoSize = VideoUtils.getVideoSize(path);
        int videoWidth = videoSize[0];
        int videoHeight = videoSize[1];
        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);
        int topBottomPadding = DpiUtils.dip2px(13, this);
        int smallPadding = DpiUtils.dip2px(8, this);
        int leftPadding = DpiUtils.dip2px(40, this);
        int rightPadding = DpiUtils.dip2px(40, this);
        if (videoWidth > videoHeight) {
            Log.e(TAG, "横屏视频");
            int measuredWidth = AppApplication.getDisplayWidth();
            int measuredHeight = (measuredWidth * videoHeight / videoWidth);
            mVideoParentRl.setPadding(0, topBottomPadding, 0, smallPadding);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_video.getLayoutParams();
            params.width = measuredWidth;
            params.height = measuredHeight;
            view_video.setLayoutParams(params);

        } else {
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(leftPadding, topBottomPadding, rightPadding, topBottomPadding);
        }
    }

    /**
     * Shows a progress dialog, then re-encodes the source with FFmpegUtils.onVideoKeyframes on a
     * background thread before building the thumbnails.
     */
    private void onVideoAddFrame() {
        progressDialog = new MyProgressDialog();
        progressDialog.show(this);
        progressDialog.setProgress(0);
        new Thread() {
            @Override
            public void run() {
                int totalDuration = (int) (videoTotalTime * 1000);//视频总时长
                Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
                    int currentDuration = newStatistics.getTime();
                    // Percentage of total milliseconds processed, e.g. 30000 of 90000 gives 33;
                    // values from 98 up are not shown, and the dialog is closed when the command
                    // finishes.
                    progress = (currentDuration * 100 / totalDuration);
                    if (progress < 98) {
                        progressDialog.setProgress(progress, getString(R.string.video_init));
                    }
                }));

                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + (System.currentTimeMillis()) + ".mp4";
                String videoKeyframes = FFmpegUtils.onVideoKeyframes(path, 5, addFramesPath);
                // Whether the command succeeds or fails, onKeyFramesSuccess still runs, so
                // thumbnails are taken from the new file or, on failure, from the original.
                FFmpegUtils.executeAsync((returnCode, executeOutput) -> {
                    if (progressDialog != null) {
                        progressDialog.release();
                    }
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {//成功
                        path = addFramesPath;//截取视频指针指向新生成的
                    } else {//失败
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }
                    onKeyFramesSuccess();
                }, videoKeyframes);
            }
        }.start();
    }

    /**
     * Switches to the UI thread because initThumbs sets a data source with the activity context
     * and then starts its own worker thread.
     */
    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initThumbs(frameNumber * 15);//每分钟15帧
            }
        });
    }

    /**
     * Builds num evenly spaced thumbnails from path and starts playback after the last one is
     * taken.
     */
    private void initThumbs(int num) {//初始化时间裁剪的帧对象集合
        frameList.clear();
        MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
        mediaMetadata.setDataSource(this, Uri.parse(path));
        String length = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int videoLen = Integer.parseInt(length);//毫秒
        // Spacing in microseconds, as getFrameAtTime expects; e.g. 90000 ms and 30 thumbnails
        // gives 90000 * 1000 / 30 = 3,000,000 µs, one frame every 3 s.
        long interval = videoLen * 1000L / num;//截取的帧在视频中的位置（微秒）

        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < num; i++) {
                    // A null frame is skipped, so the strip can end up with fewer than num
                    // thumbnails.
                    Bitmap bitmap = mediaMetadata.getFrameAtTime(interval * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//取最近的关键帧
                    if (bitmap != null) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        //视频帧按照原始比例来,需要设置宽度；TimeLine设置的距离就是40，这样才能和Recycler对应
                        int wN = CommonUtils.dip2px(40);
                        // Height keeps the frame's aspect ratio at the fixed 40 dp width, so the
                        // strip length matches MAX_FRAME.
                        int hN = wN * h / w;
                        Bitmap frame = BitmapUtils.getNewBitmap(bitmap, wN, hN);
                        // frameList is filled on the UI thread, where the adapter reads it.
                        runOnUiThread(() -> {
                            frameList.add(frame);
                            mTimeFrameAdapter.notifyDataSetChanged();

                            // The marquee is configured again with each thumbnail and scrolled
                            // back to MIN_LEFT, which is the zero-time position.
                            marqueView.addViewInQueue(mView);//设置中心条帧数据竖条
                            marqueView.setTimeThumbnailVideoView(mThumbnailVideoView);//设置时间裁剪条path添加裁剪范围竖条
                            marqueView.setScrollDirection(TimeMarqueeView.RIGHT_TO_LEFT);//marquee滚动方向
                            marqueView.setViewMargin(0);//设置view之间的间距，单位为dp
                            marqueView.scrollTo(MIN_LEFT, 0);
                        });
                    }
                }
                // The retriever is released only after the loop, since the worker uses it for
                // every frame.
                try { mediaMetadata.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Play starts only once all thumbnails have been taken and the strip is
                        // set up.
                        onStartPlay();//界面设置完成后开始播放
                    }
                });
            }
        }.start();
    }

    @Override
    protected void setListener() {
        img_play.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_determine_clip.setOnClickListener(this);
        tvFree.setOnClickListener(this);
        tv11.setOnClickListener(this);
        tv43.setOnClickListener(this);
        tv34.setOnClickListener(this);
        //时间裁剪条   拖动
        mThumbnailVideoView.setMax(maxListener);
        mThumbnailVideoView.setOnScrollBorderListener(scrollListener);
        //资源滚动：限制在 MIN_LEFT 与 MAX_FRAME + MIN_LEFT 之间
        marqueView.setScrollViewListener(marqueListener);
        //触碰状态监听：按住、松开
        marqueView.setOnTouchListener(touchListener);
    }

    /**
     * Records the trim bar's maximum once; later calls are ignored, so scrollListener always
     * divides by the first value.
     */
    private TimeThumbnailVideoView.OnMaxListener maxListener = new TimeThumbnailVideoView.OnMaxListener() {
        @Override
        public void onMax(float max) {
            if (max > 0 && firstDuration) {
                maxEngravedRuler = max;//时间裁剪条   max-->内部最大值
                firstDuration = false;
            }
        }
    };
    /**
     * Last left-handle position, compared on each callback to tell which handle moved.
     */
    private float mCurStart;
    private boolean isStart;

    /**
     * Turns trim-handle positions into seconds, pauses playback, and seeks to whichever handle
     * moved.
     */
    private TimeThumbnailVideoView.OnScrollBorderListener scrollListener = new TimeThumbnailVideoView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float leftPos, float rightPos) {
            // If the left position did not change, the right handle moved, so the preview seeks to
            // the end time instead of the start.
            isStart = mCurStart != leftPos;
            mCurStart = leftPos;
            Log.e(TAG, "时间裁剪条：start->" + leftPos + "   end->" + rightPos + "   isStart->" + isStart);
            // Makes the next loadView ignore its position argument and start from startTime.
            isDragTime = true;
            handler.removeCallbacks(runnable);
            onPausePlay();

            // e.g. leftPos 100, rightPos 400, maxEngravedRuler 500 and a 60 s video give startTime
            // 12 s, endTime 48 s and timeLength 36 s.
            float start = leftPos / maxEngravedRuler;
            float end = rightPos / maxEngravedRuler;
            isPause = true;
            isPlay = true;
            startTime = start * videoTotalTime;//start --> 开始时间
            endTime = end * videoTotalTime;//end   --> 结束时间
            timeLength = endTime - startTime;//保存裁切时长
            if (isStart) {
                view_video.seekTo((int) (startTime * 1000));
            } else {
                view_video.seekTo((int) (endTime * 1000));
            }
            timeVideo = (int) (startTime * 1000);//timeVideo 记录起始时间，通过这个来跟新视频进度条，timeVideo 以毫秒为单位
            tv_time.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
        }

        @Override
        public void onScrollStateChange() {
        }
    };

    /**
     * Clamps the strip scroll to [MIN_LEFT, MAX_FRAME + MIN_LEFT]; only while the user is dragging
     * does it also pause and seek the video to the matching time.
     */
    private TimeMarqueeView.ScrollViewListener marqueListener = new TimeMarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(TimeMarqueeView scrollView, int l, int t, int oldl, int oldt) {
            int maxX = MAX_FRAME + MIN_LEFT;
            int minX = MIN_LEFT;//避免出现负坐标
            if (l < minX) {//超出左边界，回到最小坐标
                scrollView.scrollTo(minX, 0);
            }
            Log.e(TAG, "x:" + l + "  y:" + t + "  maxX:" + maxX + "  minX:" + minX);
            if (l > maxX) {//超出右边界，回到最大坐标
                scrollView.scrollTo(maxX, 0);
            }
            if (!isFrame) return;//只有手动拖动时才处理滚动事件

            // Pauses directly, without onPausePlay, so icon and flags are reset by the lines
            // below.
            if (view_video.isPlaying()) view_video.pause();

            if (img_frame.getVisibility() == View.VISIBLE) {
                img_frame.setVisibility(View.GONE);
            }

            isPause = true;
            isPlay = true;

            handler.removeCallbacks(runnable);
            img_play.setImageResource(R.drawable.ic_play_white);

            int unX = 0;//剪切中心点滑动到剪切block向左偏移
            if (l > minX) {//滑动到  左--右
                // Offset from the zero-time position, capped at MAX_FRAME once the right bound is
                // reached.
                unX = l < maxX ? (l - minX) : MAX_FRAME;
            }

            float scale = ((float) unX / MAX_FRAME);//滑动的x 值坐标比
            // e.g. MAX_FRAME 1200 px, unX 600 and a 90 s video give scale 0.5 and timeVideo 45000
            // ms.
            timeVideo = (int) (videoTotalTime * scale * 1000);//记录当前时间 单位毫秒加载到seek
            view_video.seekTo(timeVideo);
            tv_time.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }
    };
    /**
     * Flags drags for marqueListener: true on move, false on lift.
     */
    private View.OnTouchListener touchListener = (view, motionEvent) -> {
        Log.e(TAG, "TimeMarqueeView onTouch()");

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {//按住
            isFrame = true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//松开
            isFrame = false;
        }
        // Returning false leaves the event unconsumed, so the marquee still scrolls itself.
        return false;
    };

    @Override
    public void onPause() {
        super.onPause();
        view_video.pause();
    }

    @Override
    protected void onDestroy() {
        // Removes the key-frame file from onVideoAddFrame; crop and trim outputs are not deleted
        // here.
        FileUtils.deleteFile(addFramesPath);
        if (view_video != null) {
            view_video.stopPlayback();
        }
        // Stops the progress runnable so it cannot touch views after the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mediaMetadataRetriever != null) {
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_determine_clip://裁剪跳转
                // Users not logged in are sent to LoginAct and nothing is exported.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }
                onPausePlay();
                // Crops whatever path currently points to, which is the key-frame file when that
                // pass succeeded.
                clipCanvasSize(path);//调用视频剪切↓
                break;
            case R.id.img_play:
                // isPlay true means the play icon is showing and playback is stopped, so the tap
                // starts playback.
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
            case R.id.tv_free://自由尺寸
                setButtonState(1);
                break;
            case R.id.tv_1_1:
                setButtonState(2);
                break;
            case R.id.tv_4_3:
                setButtonState(3);
                break;
            case R.id.tv_3_4:
                setButtonState(4);
                break;
            default:
        }
    }

    /**
     * Clears isPause so the seek inside loadView ends in playback, and restarts from startTime if
     * the last position lies outside the trim range.
     */
    private void onStartPlay() {
        isPause = false;
        img_frame.setVisibility(View.GONE);

        if (timeVideo < startTime * 1000 || timeVideo > endTime * 1000) {//超出裁剪范围时从裁剪起点重新开始
            timeVideo = (int) (startTime * 1000);//视频播放刷新进度条
        }

        loadView(path, timeVideo);
        // The runnable is also posted again by the seek-complete listener; posting it here lets
        // the label follow from the first frame.
        handler.post(runnable);//开始展示播放进度条的数据
    }

    /**
     * Leaves timeVideo unchanged, so onStartPlay resumes from the same point unless that point is
     * outside the trim range.
     */
    private void onPausePlay() {
        if (view_video.isPlaying()) view_video.pause();
        img_play.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }

    /**
     * Codes: 1 free size, 2 is 1:1, 3 is 4:3, 4 is 3:4; the same code goes to cutView, and exactly
     * one ratio button is marked selected.
     */
    private void setButtonState(int scale) {
        cutView.setScale(scale);
        switch (scale) {
            case 1:
                tvFree.setSelected(true);
                tv11.setSelected(false);
                tv43.setSelected(false);
                tv34.setSelected(false);
                break;
            case 2://1:1
                tvFree.setSelected(false);
                tv11.setSelected(true);
                tv43.setSelected(false);
                tv34.setSelected(false);
                break;
            case 3://4:3
                tvFree.setSelected(false);
                tv11.setSelected(false);
                tv43.setSelected(true);
                tv34.setSelected(false);
                break;
            case 4://3:4
                tvFree.setSelected(false);
                tv11.setSelected(false);
                tv43.setSelected(false);
                tv34.setSelected(true);
                break;
            default:
        }
    }

    //切换视频
    public void loadView(String path, int position) {
        // The URI is set again on every call, so the player prepares again and the listeners below
        // apply to the new preparation.
        Uri uri = Uri.parse(path);
        view_video.setVideoURI(uri);
        //timeVideo 记录起始时间，通过这个来跟新视频进度条，timeVideo 以毫秒为单位
        if (isDragTime) {//TimeLine时间裁剪条     设置定位
            // After a timeline drag, the caller's position is discarded and playback starts from
            // startTime in milliseconds, e.g. 12.5 s becomes 12500.
            position = (int) (startTime * 1000);//重置开始时间
            isDragTime = false;//防止循环进入此代码段
        }
        if (position == 0) {
            view_video.seekTo(1);//STARTTIME等于1毫秒，0无法进入 setOnSeekCompleteListener， 来解决闪动第一帧图片。
        } else {
            view_video.seekTo(position);
        }
        // Playback starts or stays paused only when the seek completes, so the video is shown at
        // the requested position rather than at the start.
        view_video.setOnPreparedListener(mediaPlayer -> {
            view_video.setBackground(null);
            mediaPlayer.setLooping(false);

            mediaPlayer.setOnSeekCompleteListener(mp -> {
                if (isPause) {
                    handler.removeCallbacks(runnable);
                    view_video.pause();
                    isPlay = true;
                } else {
                    handler.post(runnable);
                    view_video.start();
                    view_video.requestFocus();
                    isPlay = false;
                    img_frame.setVisibility(View.GONE);
                    img_play.setImageResource(R.drawable.ic_play_pause_white);
                }
            });
        });
        // On reaching the natural end, the next play starts from startTime; the label shows the
        // full length on both sides.
        view_video.setOnCompletionListener(mediaPlayer -> {
            try {
                handler.removeCallbacks(runnable);
                isPlay = true;
                timeVideo = (int) (this.startTime * 1000);

                tv_time.setText(TimeUtils.getTimerC((int) (videoTotalTime * 100)) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
                img_play.setImageResource(R.drawable.ic_play_white);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * Runs on the thread that created the activity, so the runnable may touch views.
     */
    Handler handler = new Handler();//视频播放时间进度处理器，40毫秒刷新一次
    /**
     * Updates the label and strip every 40 ms while playing and pauses once the position reaches
     * endTime, e.g. endTime 48 s stops at 48000 ms.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeVideo = view_video.getCurrentPosition();
            int endVideoTime = (int) (endTime * 1000);
            if (timeVideo >= endVideoTime) {
                onPausePlay();


                tv_time.setText(TimeUtils.getTimerC((int) (endTime * 100)) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
                // Resets so the next play starts again at the trim start.
                timeVideo = (int) (startTime * 1000);
            } else {
                setTimeAndMarqueViewShow();
                handler.postDelayed(this, 40);//handler自带方法实现定时器
            }
        }
    };

    /**
     * Inverse of marqueListener: time becomes strip scroll, e.g. 45000 ms of a 90 s video with
     * MAX_FRAME 1200 gives 600 + MIN_LEFT.
     */
    private void setTimeAndMarqueViewShow() {//显示的时间
        if (timeVideo > 0) {
            tv_time.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (endTime * 100)));
        }
        float scale = (timeVideo / (videoTotalTime * 1000));
        int scrollX = (int) (MAX_FRAME * scale) + MIN_LEFT;//见 rvFrame 设置的初始滚动scrollTo(MIN_LEFT,0);marqueView.scrollTo(MIN_LEFT, 0);
        Log.e(TAG, "marqueView x 方向滚动值：" + scrollX);
        if (scrollX > MIN_LEFT) {//只在超过起始位置时滚动
            // This scroll also calls marqueListener, which only clamps it because isFrame is false
            // when no finger is moving.
            marqueView.scrollTo(scrollX, 0);
        }
    }

    /*** 调用视频画面裁剪 */
    private void clipCanvasSize(String path) {
        // Any exception here, including unreadable metadata, shows the unsupported-video toast and
        // exports nothing.
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            int top, left;
            int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)); // 视频宽度
            int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)); // 视频高度
            retr.release();

            //进行比例换算
            if (viewVideoHeight * width > viewVideoWidth * height) {//横向拉伸
                Ratio = (float) width / viewVideoWidth;
                Log.i("TAG", "onAddTitle: Ratio01==" + Ratio);

            } else {//纵向拉伸
                Ratio = (float) height / viewVideoHeight;
                Log.i("TAG", "onAddTitle: Ratio02==" + Ratio);
            }
            //得到裁剪框对应的数字大小
            int vw = cutView.getWidth();
            int vh = cutView.getHeight();
            float[] arr = cutView.getCutArr();

            // Crop box edges in view pixels, multiplied by Ratio to give video pixels; w and h are
            // the size of the output.
            left = (int) (arr[0] * Ratio);
            top = (int) (arr[1] * Ratio);
            int right = (int) (arr[2] * Ratio);//裁剪的最右侧x轴
            int bottom = (int) (arr[3] * Ratio);//裁剪框底部y轴，和arr[1]一起构成裁剪框的高度


            int w = right - left;
            int h = bottom - top;


            Log.i("TAG", "exportVideo: left==" + left);
            Log.i("TAG", "exportVideo: top==" + top);
            Log.i("TAG", "exportVideo: right==" + right);
            Log.i("TAG", "exportVideo: bottom==" + bottom);
            Log.i("TAG", "exportVideo: 视频宽高==" + width + "---" + height);
            Log.i("TAG", "exportVideo: 裁剪后宽高==" + w + "---" + h);

            //生成进度条
            progressDialog = new MyProgressDialog();
            progressDialog.show(this);
            progressDialog.setProgress(0);
            int totalDuration = (int) (videoTotalTime * 1000);//视频总时长
            Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
                int currentDuration = newStatistics.getTime();
                progress = (currentDuration * 100 / totalDuration);
                if (progress < 98) {
                    progressDialog.setProgress(progress, getString(R.string.video_canvas_clip));
                }
            }));
            String outSizePath = CommonUtils.setGenerateFileCatalog() + "video_" + (System.currentTimeMillis()) + ".mp4";
            FFmpegUtils.onVideoShear(path, width, height, w, h, left, top, 0, 0, outSizePath, new SingleExecuteCallback() {
                @Override
                public void apply(int code, String error) {
                    Log.i("TAG", "apply: returnCode==" + code);
                    Log.i("TAG", "apply: returnCode==" + error);
                    // Success with the full length untrimmed opens the save screen directly;
                    // otherwise the cropped file goes on to the time cut, which keeps the dialog
                    // open.
                    if (code == 0) {//成功
                        if (timeLength == videoTotalTime) {
                            if (progressDialog != null) {
                                progressDialog.release();
                            }
                            toSaveSuccessAct(outSizePath);
                        } else {
                            clipVideoTime(outSizePath);
                        }
                    } else {
                        // On failure the partial output is deleted and the dialog is closed.
                        FileUtils.deleteFile(outSizePath);
                        if (progressDialog != null) {
                            progressDialog.release();
                        }
                        Notification.showToastMsg(getResources().getString(R.string.exception_failure));
                    }
                }
            });
        } catch (Exception ex) {
            Notification.showToastMsg(getResources().getString(R.string.no_support_video));
        }
    }

    /*** 调用视频时间裁剪 */
    private void clipVideoTime(String filePath) {
        int totalDuration = (int) (videoTotalTime * 1000);//视频总时长
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            int currentDuration = newStatistics.getTime();
            progress = (currentDuration * 100 / totalDuration);
            if (progress < 98) {
                progressDialog.setProgress(progress, getString(R.string.video_time_clip));
            }
        }));
        String newPath = CommonUtils.setGenerateFileCatalog() + "video_" + (System.currentTimeMillis()) + ".mp4";
        // Re-encoded: the crop pass above leaves key frames seconds apart, so a copied cut would start early.
        FFmpegUtils.executeAsync((returnCode, executeOutput) -> {
            if (progressDialog != null) {
                progressDialog.release();
            }
            // The cropped intermediate is deleted after either outcome; only newPath survives, and
            // only on success.
            FileUtils.deleteFile(filePath);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {//成功
                toSaveSuccessAct(newPath);
            } else {//失败
                FileUtils.deleteFile(newPath);
                LogUtils.e("executeOutput = " + executeOutput);
                Notification.showToastMsg(getString(R.string.cut_fail_and_code) + returnCode);
            }
        }, FFmpegUtils.onVideoShearTime(filePath, startTime, endTime, newPath));
    }

    /**
     * Passes the output under the same "video_path" key that setView reads.
     */
    private void toSaveSuccessAct(String outPath) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", outPath);
        startIntent(VideoSaveSuccessAct.class, bundle);
    }

}
