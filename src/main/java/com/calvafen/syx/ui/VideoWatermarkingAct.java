/*
 * Lets the user place text and image watermarks over a video and burn them into a new file with
 * FFmpeg. setView reads the video and starts onVideoAddFrame, which runs an FFmpeg job on a worker
 * thread; its callback may switch path to the job's output and then starts initThumbs, which fills
 * the scrolling frame strip and finally starts playback. Each overlay added by onAddTitle gets one
 * entry in a set of index-aligned lists (views, buttons, offsets, scales), and ZoomView callbacks
 * update those entries as the user drags, scales, rotates, selects or deletes. onVideoAddWatermark
 * renders every overlay to a PNG, maps its on-screen centre into video pixels through Ratio and
 * proportionList, and passes the PNG paths and corners to FFmpegUtils.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.calvafen.common.widget.TitleWordView;
import com.calvafen.common.widget.ZoomView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.SubtitleEntity;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频添加水印
 */
public class VideoWatermarkingAct extends BaseActivity implements View.OnClickListener {
    /**
     * These are the values onAddTitle's type parameter is compared with; a text overlay also gets
     * an edit button, an image overlay does not.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final String TAG = "VideoWatermarkingAct";

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.img_frame)
    ImageView imgFrame;
    @BindView(R.id.marqueView)
    MarqueeView marqueView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.view_video)
    VideoView viewVideo;
    @BindView(R.id.ll_upward)
    LinearLayout llUpward;
    @BindView(R.id.rl_edit_state_r)
    RelativeLayout rlEditStateR;
    @BindView(R.id.img_r_drag)
    ImageView imgRDrag;
    @BindView(R.id.img_r_delete)
    ImageView imgRDelete;
    @BindView(R.id.zoom_right)
    ZoomView zoomRight;
    @BindView(R.id.ll_function)
    LinearLayout llFunction;
    @BindView(R.id.rl_subtitle_video)
    RelativeLayout rlSubtitleVideo;
    @BindView(R.id.rl_single_subtitle)
    RelativeLayout rlSingleSubtitle;
    @BindView(R.id.rl_playback_control)
    RelativeLayout rlPlaybackControl;

    @BindView(R.id.rl_video_make)
    RelativeLayout rlVideoMake;
    @BindView(R.id.rl_add_title)
    RelativeLayout rlAddTitle;

    @BindView(R.id.tv_add_text)
    TextView tvAddText;
    @BindView(R.id.tv_add_img)
    TextView tvAddImg;

    @BindView(R.id.tv_distinguish)
    TextView tvDistinguish;

    /**
     * Starts as the "video_path" extra; once the FFmpeg job in onVideoAddFrame succeeds it points
     * at that job's output, which playback, thumbnails, onWindowFocusChanged and the final
     * watermark command then read.
     */
    private String path = "";
    /**
     * Treated as seconds: multiplied by 1000 for milliseconds in seeks and progress, and by 100
     * for the hundredths the time label shows.
     */
    private float videoTotalTime;
    /**
     * 视频总共能分成多少帧
     */
    private int frameNumber;
    /**
     * Playback position in milliseconds, shared by the progress ticker, the strip scroll listener
     * and onStartPlay, which resumes from it; onCompletion resets it to 0.
     */
    private int timeVideo;
    /**
     * Read when a seek completes: true pauses there, false starts playback. onStartPlay clears it
     * and only a manual strip scroll sets it again.
     */
    private boolean isPause = true;
    /**
     * True while the play icon is shown, so a tap on img_play starts playback; false while
     * playing, so the same tap pauses.
     */
    private boolean isPlay = true;
    Handler handler = new Handler();
    /**
     * True only while a finger moves on the strip (set by touchListener), so the ticker's own
     * scrollTo calls are not taken as user seeks.
     */
    private boolean isFrame = false;
    private ArrayList<Bitmap> clipList = new ArrayList<>();
    private FrameVideoAdapter frameVideoAdapter;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private View view;
    private String addFramesPath;
    private MyProgressDialog demoProgressDialog;
    private View titleView;
    private RelativeLayout rl_edit_title;
    private float timeLength;
    private float endTime;
    private ArrayList<String> imgPathList = new ArrayList<>();
    private ArrayList<Integer> xList = new ArrayList<>();
    private ArrayList<Integer> yList = new ArrayList<>();
    private ArrayList<String> watermarkImage = new ArrayList<>();
    private int DurationSubtitles;
    private int heights;
    private int widths;
    private int moveUpward;
    private int moveUpwardT;
    private ArrayList<ZoomView> zoomList = new ArrayList<>();
    private ArrayList<Boolean> isTranslation = new ArrayList<>();
    private ArrayList<RelativeLayout> editTitleList = new ArrayList<>();
    private int progress;
    /**
     * Video pixels per on-screen pixel of the VideoView, set in onAddTitle from primaryW/primaryH
     * and viewVideoWidth/viewVideoHeight; onVideoAddWatermark multiplies each overlay centre by
     * it.
     */
    private float Ratio;
    private float rotations = 0;
    private ArrayList<Float> rotationList = new ArrayList<>();
    private boolean isRotation = true;
    private ArrayList<ImageView> titleDeleteList = new ArrayList<>();
    private ArrayList<ImageView> titleDragList = new ArrayList<>();
    private ArrayList<ImageView> titleEditList = new ArrayList<>();
    private ArrayList<View> titleList = new ArrayList<>();
    private boolean isOneMore = true;
    /**
     * Index of the selected overlay in the parallel lists, or -1 after a tap deselects; onEdit,
     * onDelete and the edit result in onActivityResult all act on this index.
     */
    private int titlePosition = -1;
    /**
     * Video frame size from the first MediaPlayer preparation; the 720x1280 values hold only until
     * that happens.
     */
    private int WIDTH = 720;
    private int HEIGHT = 1280;
    /**
     * Per overlay, the factor zoomImg applies to the rendered bitmap: the on-screen zoom times
     * video pixels per container pixel, along the axis on which the video fills the container.
     */
    private ArrayList<Float> proportionList = new ArrayList<>();
    private int viewVideoWidth = 0;
    private int viewVideoHeight = 0;
    /**
     * Frame size from the file's metadata, read in onWindowFocusChanged; with
     * viewVideoWidth/viewVideoHeight it gives Ratio.
     */
    private int primaryW = 0;
    private int primaryH = 0;
    private float videoScaleW = 1.0f;
    private float videoScaleH = 1.0f;
    /**
     * Start centre in view pixels last computed by onAddTitle; centerXList and centerYList hold
     * one such pair per overlay.
     */
    private int centerX;
    private int centerY;
    private ArrayList<Integer> centerXList = new ArrayList<>();
    private ArrayList<Integer> centerYList = new ArrayList<>();
    /**
     * Per overlay drag offset in view pixels as applied to the ZoomView; getLeft and getTop leave
     * translation out, so onVideoAddWatermark adds these back to find the centre.
     */
    private ArrayList<Float> TranslationXList = new ArrayList<>();
    private ArrayList<Float> TranslationYList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_watermarking);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoWatermarkingAct.class.getSimpleName());
        // From API 23 the title bar is padded by the status bar height so its content stays below
        // the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Without extras, path stays empty and duration, cover frame and frameNumber keep their
        // defaults, while the strip and playback setup below still run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("video_path");
            // This field retriever is not read again after setDataSource; onDestroy releases it.
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);

            //1. 获得文件时长，进度条用到了
            timeLength = MusicTime.getTimeDurationFloat(this, path);
            endTime = timeLength;
            videoTotalTime = timeLength;
            tvTime.setText(MusicTime.getTimerC((int) (timeLength * 100)));

            // A separate retriever takes the frame closest to 0 µs as the cover image, shown in
            // imgFrame until playback starts, and is released straight away.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            //设置数据源
            media.setDataSource(path);
            // OPTION_CLOSEST：在给定的时间检索最近一个帧，这个帧不一定是关键帧
            Bitmap bitmap = media.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST);
            // 当前帧
            media.getFrameAtTime();
            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            //设置图片
            imgFrame.setImageBitmap(bitmap);
            //2、获取视频时长
            videoTotalTime = VideoUtils.getTimeDurationFloat(this, path);
            // frameNumber counts started minutes, rounding up: 60 s gives 1, 61 s gives 2, 150 s
            // gives 3. It sizes the strip at 600 dp and 15 thumbnails per minute.
            if ((videoTotalTime % 60) == 0) {
                frameNumber = (int) (videoTotalTime / 60);
            } else {
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }
            tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }
        //初始化帧图片
        view = View.inflate(this, R.layout.video_frame_list, null);

        // Padding of about half the display width on each side lets the strip scroll its first and
        // last thumbnails to the middle of the screen.
        LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
        ll_layout.setPadding(AppApplication.getDisplayWidth() / 2 - CommonUtils.dip2px(1), 0
                , AppApplication.getDisplayWidth() / 2 + CommonUtils.dip2px(1), 0);

        RecyclerView rv = view.findViewById(R.id.rv_frame);
        // The width is set after layout through post. 600 dp per started minute is 15 thumbnails
        // of 40 dp, the count and size initThumbs makes; marqueListener and runnable convert
        // scroll to time with the same 600 * frameNumber dp, so all three must change together.
        rv.post(new Runnable() {
            @Override
            public void run() {
                //重置RecycleView宽度
                LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) rv.getLayoutParams();
                laParams.width = CommonUtils.dip2px(600 * frameNumber);
                rv.setLayoutParams(laParams);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        frameVideoAdapter = new FrameVideoAdapter(this, clipList);
        rv.setAdapter(frameVideoAdapter);
        //展示图片
        viewVideo.post(new Runnable() {
            public void run() {
                Uri uri = Uri.parse(path);
                viewVideo.setVideoURI(uri);
                viewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Only the first preparation records the video size into WIDTH and HEIGHT,
                        // which are 720x1280 until then, and measures the container. loadView
                        // later installs its own prepared listener.
                        if (isOneMore) {
                            isOneMore = false;
                            //重新开始布局
                            rlTitle.requestLayout();
                            viewVideo.setBackground(null);
                            WIDTH = mp.getVideoWidth();
                            HEIGHT = mp.getVideoHeight();
                            setSize();
                        }
                    }
                });
            }
        });
        // Sizes the VideoView from the file itself, so it does not wait for the player to prepare.
        setVideoViewSize();
        // Thumbnails and playback begin only from the callback of the FFmpeg job started here.
        onVideoAddFrame();

    }

    /**
     * 设置视频显示大小
     */
    private void setVideoViewSize() {
        //获取视频尺寸，数组，第一个值是视频的宽度，第二个值是视频的高度
        int[] videoSize = VideoUtils.getVideoSize(path);
        Log.e(TAG, "视频真实宽度：" + videoSize[0] + "  高度：" + videoSize[1]);
        int paddingTop = DpiUtils.dip2px(13, this);
        int paddingBottom = DpiUtils.dip2px(8, this);
        int paddingLeft = DpiUtils.dip2px(40, this);
        int paddingRight = DpiUtils.dip2px(40, this);



        // Only a landscape video, wider than tall, resizes the VideoView: width fills the display
        // and height keeps the aspect, so 1920x1080 on a 1080 px display gives 1080x607. Square
        // and portrait videos keep the layout's size within 40 dp side padding.
        if (videoSize[0]>videoSize[1]) {
            //横屏，适宽
            Log.e(TAG, "横屏视频");
            int displayWidth = AppApplication.getDisplayWidth();
            int displayHeight = displayWidth * videoSize[1] / videoSize[0];

            rlVideoMake.setPadding(0, paddingTop, 0, paddingBottom);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewVideo.getLayoutParams();
            params.width = displayWidth;
            params.height = displayHeight;
            viewVideo.setLayoutParams(params);
        } else {
            //竖屏
            Log.e(TAG, "竖屏视频");
            rlVideoMake.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
        }


    }

    /**
     * 添加视频关键帧
     */
    private void onVideoAddFrame() {
        // The dialog stays up until the FFmpeg callback releases it; the strip and playback wait
        // for that callback as well.
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);

        //开启子线程视频帧数截取
        new Thread() {
            @Override
            public void run() {
                // Progress is FFmpeg's processed time in ms over the duration in ms: 30000 ms of a
                // 60 s video gives 50. Values of 98 and up are not shown. Config holds one
                // statistics callback, so the one registered in onVideoAddWatermark later replaces
                // this.
                final int totalTime = (int) (videoTotalTime * 1000);
                //ffmpeg库的静态方法，用来统计进度，耗时操作开启子线程
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        //非UI线程回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress = (int) (newStatistics.getTime() * 100 / totalTime);
                                if (progress < 98) {
                                    demoProgressDialog.setProgress(progress, getString(R.string.video_init));
                                }
                            }
                        });
                    }
                });
                // The millisecond timestamp in the name keeps runs apart; onDestroy deletes this
                // file.
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                // onVideoKeyframes builds the command from the current path, 5 and the output
                // path; executeAsync runs it and reports the return code to apply.
                FFmpegUtils.executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (demoProgressDialog != null) {
                            demoProgressDialog.release();
                        }
                        // On failure a toast shows and path keeps the source video; thumbnails and
                        // playback follow in both cases.
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            path = addFramesPath;
                        } else {
                            Notification.showToastMsg(getString(R.string.exception_failure));
                        }
                        onKeyFramesSuccess();
                    }
                }, FFmpegUtils.onVideoKeyframes(path, 5, addFramesPath));
            }
        }.start();
    }

    /**
     * Called from the FFmpeg callback and moved to the UI thread, where clipList and the adapter
     * are used. It asks for 15 thumbnails per started minute: 30 for a 90 s video.
     */
    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化帧集合
                initThumbs(frameNumber * 15);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs each time the window gains focus, including on return from the picker or the text
        // editor, so primaryW/primaryH are re-read from whatever path holds then. The VideoView
        // size is taken in a post so it reflects finished layout; the log lines print the size
        // before that post runs.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            primaryW = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            primaryH = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            viewVideo.post(new Runnable() {
                @Override
                public void run() {
                    viewVideoWidth = viewVideo.getWidth();
                    viewVideoHeight = viewVideo.getHeight();
                }
            });

            Log.w(TAG, "video==宽" + viewVideo.getWidth());
            Log.w(TAG, "video==高" + viewVideo.getHeight());
            Log.w(TAG, "video==primaryW" + primaryW);
            Log.w(TAG, "video==primaryY" + primaryH);
        }
    }

    @Override
    protected void setListener() {
        imgClose.setOnClickListener(this);
        tvDistinguish.setOnClickListener(this);
        tvAddText.setOnClickListener(this);
        tvAddImg.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        marqueView.setScrollViewListener(marqueListener);
        marqueView.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_play:
                // isPlay true means the video is stopped or paused, so the tap starts it.
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
            case R.id.tv_add_text:
                // Playback is paused before leaving; the editor's result returns under request 100
                // and the picker's under PictureConfig.CHOOSE_REQUEST, both handled in
                // onActivityResult.
                onPausePlay();
                startActivityForResult(new Intent(this, TextWatermarkAct.class), 100);
                break;
            case R.id.tv_add_img:
                onPausePlay();
                // The picker appends its result paths here; onVideoAddWatermark clears the list
                // again before filling it with rendered PNGs.
                imgPathList.clear();
                selectorPicture(PictureMimeType.ofImage(), 1, false);
                break;
            case R.id.tv_distinguish:
                //处理水印
                //判断是否登录
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }
                onPausePlay();
                onVideoAddWatermark();
                break;
        }
    }

    /**
     * 开始播放
     */
    private void onStartPlay() {
        // isPause must be false before loadView so that the pending seek starts playback.
        isPause = false;
        // Hides the cover frame so the video surface is visible.
        imgFrame.setVisibility(View.GONE);
        // loadView sets the URI again, so every start reloads the video and resumes from timeVideo
        // through a seek.
        loadView(path, timeVideo);
        // Starts the 40 ms ticker that moves the time label and strip.
        handler.post(runnable);
    }

    /**
     * 执行视频加水印命令
     */
    private void onVideoAddWatermark() {
        // With no overlays, a toast is shown and nothing is rendered.
        if (zoomList.size() <= 0) {
            Notification.showToastMsg(getString(R.string.please_add_watermark_content));
            return;
        }

        // Every overlay's edit frame is hidden before the snapshots below, so the frame and its
        // buttons are not part of the exported picture.
        if (null != rl_edit_title) {
            rl_edit_title.setVisibility(View.GONE);
        }
        // 文字、图片都隐藏编辑边框
        for (RelativeLayout rl_edit_title : editTitleList) {
            rl_edit_title.setVisibility(View.GONE);
        }

        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);
        // Same progress formula as onVideoAddFrame, here shown up to 98; registering again
        // replaces that earlier callback.
        final int totalTime = (int) (videoTotalTime * 1000);
        //ffmpeg库的静态方法，用来统计进度
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                //非UI线程回调
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = (int) (newStatistics.getTime() * 100 / totalTime);
                        if (progress < 99) {
                            demoProgressDialog.setProgress(progress);
                        }
                    }
                });
            }
        });
        // imgPathList may still hold paths from the picker; clearing it makes entry i the PNG
        // rendered from zoomList entry i, matching xList and yList.
        imgPathList.clear();
        String tempPath;
        for (int i = 0; i < zoomList.size(); i++) {
            // Names reuse the index, so each export overwrites the previous run's temp_i.png
            // files.
            tempPath = CommonUtils.getHeadCachePath() + "temp_" + i + ".png";

            ZoomView zoom = zoomList.get(i);
            // The rotation is cut to whole degrees; the snapshot is rotated, then scaled by
            // proportionList at i.
            Bitmap bitmap = ProcessingWatermarkImage(zoom, (int) zoom.getRotation(), i);

            saveBitmap(bitmap, tempPath);
            imgPathList.add(tempPath);

            int width = zoom.getWidth();
            int height = zoom.getHeight();

            //判断视频横竖屏
            if ((WIDTH / (HEIGHT * 1.0f)) < (widths / (heights * 1.0f))) {
                //竖视频 --按照高缩放--横着是有空余的
                videoScaleH = (HEIGHT) / (heights * 1.0f);
            } else {
                //横视频
                videoScaleW = (WIDTH) / (widths * 1.0f);
            }

            /***
             * 中心点减去图片宽/2  和中心点图片高/2  拿到左上角坐标点
             */

            // The overlay's centre as laid out now: a text view sizes itself at its first draw, after its centre was listed.
            float topLeftCornerX = (zoom.getLeft() + zoom.getWidth() / 2.0f + TranslationXList.get(i)) * Ratio - (bitmap.getWidth() / 2.0f);
            // Each corner takes the centre in view pixels (left or top, plus half the size, plus
            // the drag offset), scales it by Ratio into video pixels and subtracts half the final
            // bitmap, whose size already includes rotation and scale. Left 100, width 200 and
            // offset 50 give centre 250; Ratio 2 makes it 500, and a 300 px wide bitmap puts x at
            // 350.
            float topLeftCornerY = (zoom.getTop() + zoom.getHeight() / 2.0f + TranslationYList.get(i)) * Ratio - (bitmap.getHeight() / 2.0f);


            // Truncated to int and stored at i, replacing the 0 placeholders onAddTitle appended.
            xList.set(i, (int) topLeftCornerX);
            yList.set(i, (int) topLeftCornerY);

            Log.i(TAG, "onAddTitle:onClick: width==" + width);
            Log.i(TAG, "onAddTitle:onClick: height==" + height);
            Log.i(TAG, "onAddTitle:onClick: topLeftCornerX==" + topLeftCornerX);
            Log.i(TAG, "onAddTitle:onClick: topLeftCornerY==" + topLeftCornerY);
            Log.i(TAG, "onAddTitle: center onClick: xList==" + String.valueOf(xList.get(i)));

            Log.i(TAG, "onAddTitle: center onClick: yList==" + String.valueOf(yList.get(i)));
            Log.i(TAG, "onAddTitle: center onClick: (centerX + TranslationXList.get(i)==" + String.valueOf(TranslationXList.get(i)));
            Log.i(TAG, "onAddTitle: center onClick: (centerX + TranslationYList.get(i)==" + String.valueOf(TranslationYList.get(i)));

            Log.i(TAG, "onAddTitle:onClick: centerX==" + centerX);
            Log.i(TAG, "onAddTitle:onClick: centerY==" + centerY);
            Log.i(TAG, "onAddTitle:onClick: Ratio==" + Ratio);

            Log.i(TAG, "onAddTitle:onClick: proportionList.get(i)==" + String.valueOf(proportionList.get(i)));

        }

        // A new timestamped file, so earlier exports are kept.
        String outputPath = CommonUtils.setGenerateFileCatalog() + "video_" + System.currentTimeMillis() + ".mp4";

        // On success the temporary PNGs are deleted and VideoSaveSuccessAct opens with the output;
        // on failure the PNGs stay and a toast shows. The dialog is released in both cases.
        FFmpegUtils.onVideoAddWatermark(path, imgPathList, xList, yList, outputPath, new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                Log.i(TAG, "apply: returnCode=" + String.valueOf(returnCode));
                Log.i("TAG", "apply: returnCode=" + String.valueOf(output));

                if (demoProgressDialog != null) {
                    demoProgressDialog.release();
                }

                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    //删除存的缓存图片

                    for (int i = 0; i < imgPathList.size(); i++) {
                        File files = new File(imgPathList.get(i));
                        if (files.exists()) {
                            files.delete();
                        }
                    }
                    toSaveSuccessAct(outputPath);

                } else {
                    Notification.showToastMsg(getResources().getString(R.string.exception_failure));
                }

            }
        });

    }

    /**
     * 暂停播放
     */
    private void onPausePlay() {
        // Pauses only when playing, but always resets the icon, isPlay and the ticker, so callers
        // may call it whether or not the video runs.
        if (viewVideo.isPlaying()) {
            viewVideo.pause();
        }
        imgPlay.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }

    /**
     * 处理成功后跳转
     *
     * @param path
     */
    private void toSaveSuccessAct(String path) {
        // Passed under the same "video_path" key that setView reads.
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        startIntent(VideoSaveSuccessAct.class, bundle);
    }

    /**
     * Copies the drawing cache with Bitmap.createBitmap because destroyDrawingCache below frees
     * the cached bitmap; returns null when the view yields no cache, such as before it has a
     * laid-out size.
     */
    public static Bitmap createBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(bitmap);
        } else {
            bitmap = null;
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * 转化为bitMap
     *
     * @param view
     * @param rotation
     * @param i
     * @return
     */
    private Bitmap ProcessingWatermarkImage(View view, int rotation, int i) {
        /***
         *
         * 第一步：将view转换为bitMap
         * 第二步：手动为bitMap旋转
         * 第三步：按缩放比例缩放bitMap
         *
         */


        Bitmap watermarkRotatBitmap = rotateBmp(view, rotation);
        Log.i(TAG, "ProcessingWatermarkImage: primaryW==" + primaryW + "--viewVideoWidth==" + viewVideoWidth);
        Log.i(TAG, "ProcessingWatermarkImage: primaryH==" + primaryH + "--viewVideoHeight==" + viewVideoHeight);
        Log.i(TAG, "ProcessingWatermarkImage: widthRatio==" + Ratio);
        // i must be the overlay's index in zoomList, since zoomImg reads proportionList at it.
        return zoomImg(watermarkRotatBitmap, i);
    }


    /**
     * Scales bm by proportionList at i on both axes. Target sizes are truncated first, so the
     * applied scale can fall slightly below the stored factor: 101 px at 1.5 becomes 151 px, a
     * scale of about 1.495. Filtering is on for smoother scaling.
     */
    public Bitmap zoomImg(Bitmap bm, int i) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        Log.i(TAG, "ProcessingWatermarkImage: 123width==" + width);
        Log.i(TAG, "ProcessingWatermarkImage: 123height==" + height);
        // 设置想要的大小
        int newWidth = (int) (width * proportionList.get(i));
        int newHeight = (int) (height * proportionList.get(i));
        Log.i(TAG, "zoomImg: newWidth==" + newWidth);
        Log.i(TAG, "zoomImg: newHeight==" + newHeight);
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Rotates about the bitmap centre; createBitmap returns the rotated content in its bounding
     * box, so 90 degrees turns 200x100 into 100x200 and 45 degrees gives about 212x212. The
     * identity check keeps the source from being recycled when createBitmap hands it back; if
     * memory runs out the unrotated bitmap is returned.
     */
    public Bitmap rotateBmp(View view, int angle) {
        Bitmap bitmap = createBitmapFromView(view);
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        try {
            Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != b2) {
                bitmap.recycle();

                bitmap = b2;
            }
        } catch (OutOfMemoryError ex) {
            // 内存不足时返回原始的bitmap对象
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; a failure to open or write prints
     * the stack trace and shows a toast.
     */
    public void saveBitmap(Bitmap b, String strFileName) {
        try {
            File f = new File(strFileName);
            //文件输出流
            FileOutputStream oStream = new FileOutputStream(f);
            //压缩质量 100显示质量最大
            b.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Notification.showToastMsg(getString(R.string.fail));
        } catch (IOException e) {
            e.printStackTrace();
            Notification.showToastMsg(getString(R.string.fail));
        }
    }

    /**
     * 添加字幕到界面
     *
     * @param textContent 文字内容
     * @param type        类型 1文字  2图片
     * @param imgPath     图片路径  图片使用
     */
    private void onAddTitle(String textContent, int[] colorValue, int type, String imgPath) {

        if (type == TYPE_TEXT) {
            Log.i(TAG, "onAddTitle: content=" + textContent);
            Log.i(TAG, "onAddTitle: colorValue=" + colorValue);
            // Empty text returns before any list is touched, so the parallel lists keep equal
            // length.
            if (TextUtils.isEmpty(textContent)) {
                Notification.showToastMsg(getString(R.string.text_content_fail));
                return;
            }

            titleView = View.inflate(this, R.layout.view_add_title2, null);

            TitleWordView tvTitle = titleView.findViewById(R.id.tv_title);

            tvTitle.setText(textContent);
            // Fewer than four colour values repeat the first for all four; null keeps the view's
            // defaults.
            if (colorValue != null) {
                if (colorValue.length < 4) {
                    tvTitle.onStrokeColorValues(colorValue[0], colorValue[0], colorValue[0], colorValue[0]);
                } else {
                    tvTitle.onStrokeColorValues(colorValue[0], colorValue[1], colorValue[2], colorValue[3]);
                }
            }

            // Limits the text width to the width the video occupies in the container. A 1080x800
            // container with a 720x1280 video gives 1080*1280 > 800*720, so the width is
            // 800*720/1280 = 450.
            if ((widths * HEIGHT) > (heights * WIDTH)) {
                //按照高写
                tvTitle.setViewW(heights * WIDTH / HEIGHT);
                Log.i(TAG, "onAddTitle: heights * WIDTH / HEIGHT=" + String.valueOf(heights * WIDTH / HEIGHT));
            } else {
                //按照宽写
                tvTitle.setViewW(widths);
                Log.i(TAG, "onAddTitle: widths==" + widths);
            }
            // For a 1080x1920 video in a 540x960 view both products are equal, so the else branch
            // gives Ratio 1920/960 = 2 and centerX 960*1080/1920/2 = 270.
            if ((primaryW * viewVideoHeight) > (primaryH * viewVideoWidth)) {
                //按照宽计算比例
                Ratio = primaryW * 1.0f / viewVideoWidth;
                //x方向的点
                centerX = viewVideoWidth / 2;
                Log.i(TAG, "onAddTitle: Ratio01==" + Ratio);

            } else {
                //按照高计算比例
                Ratio = primaryH * 1.0f / viewVideoHeight;
                //x方向的点
                centerX = (viewVideoHeight * primaryW) / primaryH / 2;
                Log.i(TAG, "onAddTitle: Ratio02==" + Ratio);
            }
            // The vertical centre needs the laid-out height: 20 dp plus half the text height. Text
            // centres are shifted 2 dp on both axes. These two lists get their entry only when the
            // post runs, after the appends below.
            tvTitle.post(new Runnable() {
                @Override
                public void run() {
                    //y方向的点
                    centerY = CommonUtils.dip2px(20) + tvTitle.getHeight() / 2;
                    Log.i(TAG, "onAddTitle: run: ==" + (tvTitle.getHeight() / 2));
                    centerXList.add(centerX + CommonUtils.dip2px(2));
                    centerYList.add(centerY + CommonUtils.dip2px(2));
                }
            });

        } else if (type == TYPE_IMAGE) {
            Log.i(TAG, "onAddTitle: imgPath==" + imgPath);
            // An empty path returns before any list is touched.
            if (TextUtils.isEmpty(imgPath)) {
                Notification.showToastMsg(getString(R.string.image_url_fail));
                return;
            }

            titleView = View.inflate(this, R.layout.view_add_title2, null);
            ImageView imgTitle = titleView.findViewById(R.id.img_title);
            imgTitle.setVisibility(View.VISIBLE);
            imgTitle.setImageURI(Uri.parse(imgPath));
            // For images, Ratio and the centre are computed after layout; the formulas match the
            // text branch apart from the 2 dp shift.
            imgTitle.post(new Runnable() {
                @Override
                public void run() {
                    if ((primaryW * viewVideoHeight) > (primaryH * viewVideoWidth)) {
                        //按照宽计算比例
                        Ratio = primaryW * 1.0f / viewVideoWidth;
                        centerX = viewVideoWidth / 2;
                        Log.i(TAG, "onAddTitle: Ratio01==" + Ratio);
                    } else {
                        //按照高计算比例
                        Ratio = primaryH * 1.0f / viewVideoHeight;
                        centerX = (viewVideoHeight * primaryW) / primaryH / 2;
                        Log.i(TAG, "onAddTitle: Ratio02==" + Ratio);
                    }
                    centerY = CommonUtils.dip2px(20) + imgTitle.getHeight() / 2;
                    Log.i(TAG, "run: centerY==" + centerY);
                    Log.i(TAG, "run: center imgTitle.getHeight()==" + (imgTitle.getHeight() / 2));
                    centerXList.add(centerX);
                    centerYList.add(centerY);


                }
            });
        }
        // Each overlay has one entry at the same index in every parallel list: proportion, x, y,
        // translation, centre, zoom, frame, view and buttons. onAddTitle appends to all of them
        // and onDelete removes from all of them at titlePosition. Change them together or the
        // indexes drift apart.
        // A new overlay shows at scale 1 on screen: the same scale in video pixels as onZoom gives.
        proportionList.add((WIDTH / (HEIGHT * 1.0f)) < (widths / (heights * 1.0f)) ? HEIGHT / (heights * 1.0f) : WIDTH / (widths * 1.0f));
        // Placeholders; onVideoAddWatermark writes the real corners at export.
        xList.add(0);
        yList.add(0);
        TranslationYList.add(0.0f);
        TranslationXList.add(0.0f);
        Log.i(TAG, "onAddTitle: centerX==" + centerX);
        Log.i(TAG, "onAddTitle: centerY==" + centerY);

        ImageView titleDelete = titleView.findViewById(R.id.img_title_delete);
        ImageView titleDrag = titleView.findViewById(R.id.img_title_drag);
        ImageView titleEdit = titleView.findViewById(R.id.img_title_edit);
        // Only text overlays can be edited, so images hide the edit button.
        if (type == TYPE_IMAGE) {
            titleEdit.setVisibility(View.GONE);
        } else {
            titleEdit.setVisibility(View.VISIBLE);
        }
        // The field always refers to the newest overlay's frame; editTitleList keeps the frame of
        // every overlay.
        rl_edit_title = titleView.findViewById(R.id.rl_edit_title);
        rl_edit_title.setVisibility(View.VISIBLE);

        ZoomView zoom = titleView.findViewById(R.id.zoom_title);

        zoom.setWH(widths, heights);

        zoom.setClickListener(new ZoomView.OnMenuClickListener() {
            @Override
            public void onEdit(SubtitleEntity item, int position) {
                // Acts on titlePosition, which a tap or adding an overlay sets; image overlays
                // ignore the edit action.
                if (type == TYPE_TEXT) {
                    onPausePlay();
                    TitleWordView tvTitle = titleList.get(titlePosition).findViewById(R.id.tv_title);
                    Intent intent = new Intent(VideoWatermarkingAct.this, TextWatermarkAct.class);
                    intent.putExtra("content", tvTitle.getText());
                    intent.putExtra("colorValue", tvTitle.getColorValues());
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, 100);
                }

            }

            @Override
            public void onZoom(ZoomView view, float Proportion, float Rotation) {

                // Finds this view's index by identity so the matching buttons and proportion entry
                // are updated.
                for (int i = 0; i < zoomList.size(); i++) {

                    if (zoomList.get(i) == view) {

                        zoom.setWH(widths, heights);
                        //旋转角度
                        rotations = Rotation;

                        // Angles within 10 degrees of zero snap to 0, so 7 degrees leaves the
                        // overlay and its export unrotated.
                        if (Rotation < 10 && Rotation > -10) {
                            rotations = 0.00f;
                            if (isRotation) {
                                isRotation = false;
                            }
                        } else {
                            isRotation = true;
                        }

                        Log.i(TAG, "onZoom: proportion==" + Proportion);

                        zoomList.get(i).setRotation(rotations);
                        // Above 1, the three buttons are counter-scaled to keep their size on
                        // screen: at zoom 2 they get 0.5.
                        if (Proportion > 1) {
                            //将放大的按钮缩小
                            titleDeleteList.get(i).setScaleX(1 / Proportion);
                            titleDeleteList.get(i).setScaleY(1 / Proportion);

                            titleDragList.get(i).setScaleX(1 / Proportion);
                            titleDragList.get(i).setScaleY(1 / Proportion);

                            titleEditList.get(i).setScaleX(1 / Proportion);
                            titleEditList.get(i).setScaleY(1 / Proportion);
                        }
                        float scale;
                        // Converts the on-screen zoom to video pixels along the filled axis: zoom
                        // 1.5 with HEIGHT 1280 and heights 1600 stores 1.2.
                        if ((WIDTH / (HEIGHT * 1.0f)) < (widths / (heights * 1.0f))) {
                            //竖
                            scale = (Proportion * HEIGHT) / heights;
                        } else {
                            scale = (Proportion * WIDTH) / widths;
                        }

                        Proportion = scale;


                        if (view.equals(zoomList.get(i))) {
                            proportionList.set(i, Proportion);
                        }

                    }
                }


            }

            @Override
            public void onUP() {
            }

            @Override
            public void onSinglePoint(ZoomView mView) {
                for (int i = 0; i < zoomList.size(); i++) {

                    if (zoomList.get(i) == mView) {

                        Log.i(TAG, "onSinglePoint: zoomList==" + String.valueOf(i));

                        // The visibility of mView's own frame decides whether this tap selects
                        // or deselects.
                        if (editTitleList.get(i).getVisibility() == View.GONE) {
                            // Pauses playback the same way onPausePlay does, before the overlay is
                            // selected.
                            if (viewVideo.isPlaying()) {
                                handler.removeCallbacks(runnable);
                                viewVideo.pause();
                                imgPlay.setImageResource(R.drawable.ic_play_white);
                                isPlay = true;
                            }
                            editTitleList.get(i).setVisibility(View.VISIBLE);
                            mView.onIsClick(true);
                            titlePosition = i;
                            mView.invalidate();
                            zoomRight.onIsClick(false);

                        } else {
                            editTitleList.get(i).setVisibility(View.GONE);
                            mView.onIsClick(false);
                            mView.invalidate();
                            titlePosition = -1;
                        }
                        // Any tap on this overlay clears its dragged flag.
                        isTranslation.set(i, false);
                    } else {
                        editTitleList.get(i).setVisibility(View.GONE);
                        zoomList.get(i).onIsClick(false);
                    }
                }

            }

            @Override
            public void onTranslation(ZoomView view, float x, float y) {

                // An event whose x equals the current translationX is skipped, even if y changed.
                for (int i = 0; i < zoomList.size(); i++) {

                    //x值没变时不处理
                    if (zoomList.get(i) == view && x != view.getTranslationX()) {

                        // Within 20 px of 0 the overlay returns to its laid-out horizontal
                        // position.
                        if (x >= -20 && x <= 20) {
                            //如果x 方向在一定误差内 自动贴边
                            zoomRight.setTranslationX(0);
                            zoom.setTranslationX(0);

                        } else {
                            //x方向还未达到吸附范围 直接允许移动
                            TranslationXList.set(i, x);
                            zoom.setTranslationX(x);
                        }
                        // The target offset puts the overlay's centre at the container's vertical
                        // middle, as it starts 20 dp from the top: heights 1600, overlay height
                        // 100 and 20 dp = 60 px give 1600/2 - 50 - 60 = 690, so y from 670 to 710
                        // snaps to 690.
                        if (y <= (heights / 2) - (view.getHeight() / 2) - CommonUtils.dip2px(20) + 20 && y >= (heights / 2) - (view.getHeight() / 2) - CommonUtils.dip2px(20) - 20) {
                            TranslationYList.set(i, (float) ((heights / 2) - (view.getHeight() / 2) - CommonUtils.dip2px(20)));
                            zoom.setTranslationY((heights / 2) - (view.getHeight() / 2) - CommonUtils.dip2px(20));
                        } else {
                            TranslationYList.set(i, y);
                            zoom.setTranslationY(y);
                        }


                        // Both offsets are re-read from the view so snapped values are stored too,
                        // including the x of 0 the x snap branch does not store.
                        TranslationXList.set(i, zoom.getTranslationX());
                        TranslationYList.set(i, zoom.getTranslationY());

                        isTranslation.set(i, true);

                        Log.i(TAG, "onAddTitle: center onTranslation: centerX==" + centerX);
                        Log.i(TAG, "onAddTitle: center onTranslation: centerY==" + centerY);
                        Log.i(TAG, "onAddTitle: center onTranslation: x==" + x);
                        Log.i(TAG, "onAddTitle: center onTranslation: y==" + y);
                        Log.i(TAG, "onAddTitle: center onTranslation: centerX + x =" + (centerX + x));
                        Log.i(TAG, "onAddTitle: center onTranslation: centerY + y =" + (centerY + y));
                    }
                }


                Log.i(TAG, "onTranslation: x==" + x);
                Log.i(TAG, "onTranslation: y==" + y);
            }

            @Override
            public void onDelete(SubtitleEntity item, int position) {
                Log.i(TAG, "onEdit: position==" + position);
                // Removes at titlePosition, not at position, and from every list at the same
                // index, so later overlays move down one index; titlePosition itself is not
                // changed.
                rlAddTitle.removeView(titleList.get(titlePosition));
                if (proportionList != null) {
                    proportionList.remove(titlePosition);
                }

                titleList.remove(titlePosition);
                zoomList.remove(titlePosition);
                isTranslation.remove(titlePosition);
                editTitleList.remove(titlePosition);
                centerXList.remove(titlePosition);
                centerYList.remove(titlePosition);
                TranslationXList.remove(titlePosition);
                TranslationYList.remove(titlePosition);
                xList.remove(titlePosition);
                yList.remove(titlePosition);

                titleDeleteList.remove(titlePosition);
                titleDragList.remove(titlePosition);
                titleEditList.remove(titlePosition);

            }

        });

        // Appended after the listener is built; the new index is the count before appending,
        // matching the entries added above.
        titleDeleteList.add(titleDelete);
        titleDragList.add(titleDrag);
        titleEditList.add(titleEdit);
        isTranslation.add(false);
        zoomList.add(zoom);
        editTitleList.add(rl_edit_title);
        titleList.add(titleView);

        // Shown over the video, then selected as the only editable overlay.
        rlAddTitle.addView(titleView);

        //设置当前点击的view可编辑
        setCurZoomViewCanEdit();

    }

    /**
     * 设置当前点击的view可编辑
     */
    private void setCurZoomViewCanEdit() {
        // titleList and zoomList grow together, so the last index of either is the newest overlay.
        titlePosition = titleList.size() - 1;
        for (int i = 0; i < zoomList.size(); i++) {
            if (i == zoomList.size() - 1) {
                editTitleList.get(i).setVisibility(View.VISIBLE);
                zoomList.get(i).onIsClick(true);
            } else {
                editTitleList.get(i).setVisibility(View.GONE);
                zoomList.get(i).onIsClick(false);
            }
        }
    }

    /**
     * MARQUEE滑动监听
     */

    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy) {
            //只有手动才能控制播放
            if (isFrame) {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                }
                if (imgFrame.getVisibility() == View.VISIBLE) {
                    imgFrame.setVisibility(View.GONE);
                }
                // Setting isPause makes the seek completion below keep the video paused.
                isPause = true;
                isPlay = true;
                handler.removeCallbacks(runnable);
                imgPlay.setImageResource(R.drawable.ic_play_white);

                //根据滑动百分比计算当前要跳转的播放时间
                float scale = x / (float) CommonUtils.dip2px(600 * frameNumber);
                timeVideo = (int) (scale * (videoTotalTime * 1000));

                //设置视频相应时间段播放
                viewVideo.seekTo(timeVideo);
                // The label divides milliseconds by 10 to get the hundredths getTimerC takes.
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    /**
     * 帧列表触碰事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isFrame = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                isFrame = true;
            }
            // Returning false leaves the event to the strip, so it still scrolls.
            return false;
        }
    };

    /**
     * 播放进度相关
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeVideo = viewVideo.getCurrentPosition();
            // A position of 0 leaves the label untouched.
            if (timeVideo > 0) {
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
            // Inverse of the scroll listener: 45000 ms of a 90 s video on a 1200 dp strip scrolls
            // to 600 dp.
            int marks = (int) (timeVideo / (videoTotalTime * 1000) * CommonUtils.dip2px(frameNumber * 600));
            if (marks > 0) {
                marqueView.scrollTo(marks, 0);
            }
            // Reposts itself every 40 ms until handler.removeCallbacks stops it.
            handler.postDelayed(this, 40);
        }
    };

    /**
     * 加载播放视频
     *
     * @param url
     * @param msec
     */
    public void loadView(String url, int msec) {
        Uri uri = Uri.parse(url);
        viewVideo.setVideoURI(uri);
        // Playback is started or paused only in onSeekComplete below, so a seek must complete; a
        // zero position is replaced by 10 ms so one is still requested.
        if (msec == 0) {
            viewVideo.seekTo(10);
        } else {
            viewVideo.seekTo(msec);
        }

        viewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                viewVideo.setBackground(null);
                // Without looping, the end of the video reaches onCompletion.
                mp.setLooping(false);

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // isPause chooses between staying paused (strip seeks) and playing
                        // (onStartPlay).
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
                    }
                });
            }
        });

        viewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets to the start: cover frame back, label at 0.00, strip scrolled to 0 and
                // the next play from timeVideo 0.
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
                    marqueView.scrollTo(0, 0);
                    imgPlay.setImageResource(R.drawable.ic_play_white);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }


    /**
     * 初始化帧图片列表
     *
     * @param number
     */
    private void initThumbs(final int number) {
        // clipList is cleared and filled on the UI thread, where the adapter reads it.
        clipList.clear();
        // A local retriever on the current path, released on the worker thread once every frame
        // has been requested.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this, Uri.parse(path));

        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration metadata is in milliseconds; times 1000 gives the microseconds
        // getFrameAtTime takes.
        final long totalTime = Integer.parseInt(time) * 1000L;

        // A 90 s video asked for 30 thumbnails gives 90,000,000 µs / 30 = 3,000,000 µs, one frame
        // every 3 s.
        final long space = totalTime / number;

        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < number; i++) {
                    //根据帧数循环获取对应时间的帧图层
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(space * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    // Frames that cannot be decoded are skipped, so clipList may end up shorter
                    // than number.
                    if (bitmap == null) {
                        continue;
                    }

                    //按照以前比例 获取新bitmap
                    Bitmap mBitmap = BitmapUtils.getNewBitmap(bitmap, CommonUtils.dip2px(40), CommonUtils.dip2px(40) * bitmap.getHeight() / bitmap.getWidth());
                    //刷新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each thumbnail is added and the adapter refreshed on the UI thread
                            // as soon as it is decoded.
                            clipList.add(mBitmap);
                            frameVideoAdapter.notifyDataSetChanged();
                            marqueView.addViewInQueue(view);
                            //设置滑动方向
                            marqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
                            marqueView.setViewMargin(0);
                        }
                    });
                }
                //释放MediaMetadataRetriever
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29

                //开始播放
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Playback starts only after every frame has been requested.
                        onStartPlay();
                    }
                });
            }
        }.start();
    }

    /**
     * The picker result returns to onActivityResult under PictureConfig.CHOOSE_REQUEST; the caller
     * limits it to one image without cropping.
     */
    public void selectorPicture(final int pictureType, int maxSelectNum, boolean isCrop) {
        /**
         * 相册主页面相关配置
         */
        PictureSelector.create(this)
                .openGallery(pictureType)
                .theme(R.style.picture_card_point_animation_style)
                .maxSelectNum(maxSelectNum)// 最多可选择数量
                .minSelectNum(1)// 最少选择数量
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(isCrop)// 是否裁剪
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(false)// 是否可拖动裁剪框 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult: requestCode ==" + requestCode + "--resultCode==" + resultCode);

        switch (requestCode) {
            // Every selected path is appended to imgPathList, but only the first becomes an
            // overlay; the int[1] colour is ignored for images.
            case PictureConfig.CHOOSE_REQUEST:
                if (RESULT_OK == resultCode) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        imgPathList.add(selectList.get(i).getPath());
                    }
                    onAddTitle("", new int[1], TYPE_IMAGE, selectList.get(0).getPath());
                }
                break;
            case 100:
                // The text editor reports success with result code 100 rather than RESULT_OK.
                if (100 == resultCode) {
                    String content = data.getStringExtra("content");
                    int[] colorValue = data.getIntArrayExtra("colorValue");
                    boolean isEdit = data.getBooleanExtra("isEdit", false);

                    Log.i(TAG, "onActivityResult: content=" + content);
                    // Editing replaces the text and colours of the overlay at titlePosition in
                    // place; its scale and offsets stay.
                    if (isEdit) {
                        TitleWordView tvTitle = titleList.get(titlePosition).findViewById(R.id.tv_title);
                        tvTitle.setText(content);
                        if (colorValue != null) {
                            if (colorValue.length < 4) {
                                tvTitle.onStrokeColorValues(colorValue[0], colorValue[0], colorValue[0], colorValue[0]);
                            } else {
                                tvTitle.onStrokeColorValues(colorValue[0], colorValue[1], colorValue[2], colorValue[3]);
                            }
                        }
                    } else {
                        onAddTitle(content, colorValue, TYPE_TEXT, "");
                    }


                }
                break;
            default:
                break;
        }


    }


    @Override
    protected void onDestroy() {
        // The ticker is stopped before playback so it makes no further position reads.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (viewVideo != null) {
            viewVideo.stopPlayback();
        }
        if (mediaMetadataRetriever != null) {
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
        }
        // Deletes the FFmpeg output from onVideoAddFrame, which path may still point at.
        FileUtils.deleteFile(addFramesPath);
        super.onDestroy();
    }


    /***
     * 用于获取宽度 焦点改变显示文本的宽度
     *
     */
    private void setSize() {
        // Measured after layout: widths and heights are the container size used for text width,
        // proportions, zoom conversion and the y snap.
        rlSubtitleVideo.post(new Runnable() {
            @Override
            public void run() {
                heights = rlSubtitleVideo.getHeight();
                widths = rlSubtitleVideo.getWidth();
                zoomRight.setWH(widths, heights);
                moveUpward = AppApplication.getDisplayHeight() - CommonUtils.dip2px(190);
                moveUpwardT = (AppApplication.getDisplayHeight() - CommonUtils.dip2px(210) - heights) / 2 + CommonUtils.dip2px(130);

            }
        });

    }
}
