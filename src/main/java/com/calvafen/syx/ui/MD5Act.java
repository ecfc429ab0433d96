/*
 * Previews a video passed in through the "video_path" extra, shows a scrolling thumbnail strip
 * synced with playback, and on request runs a chain of FFmpeg jobs that produce a new video.
 * setView sizes the player, counts 60-second blocks, and runs onVideoAddFrame, whose result
 * replaces videoPath before initThumbs fills the strip and starts playback. The runnable polls the
 * player every 40 ms and scrolls the MarqueeView to match, while a finger drag on the strip
 * reverses this and seeks the video. Tapping tv_distinguish runs md5, which renders a black image
 * into a clip, adds sound, runs onVideoVagueBg, merges the two clips and opens
 * VideoSaveSuccessAct. videoPath, timeVideo, the isPlay/isPause/isFrame flags and
 * demoProgressDialog are shared by all these paths.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*@function:视频md5
 *
 */
public class MD5Act extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_distinguish)
    TextView tvDistinguish;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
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
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;

    private static final String TAG = MD5Act.class.getSimpleName();
    /**
     * videoPath starts as the intent extra and is replaced by the keyframed copy when that job
     * succeeds; addFramesPath is deleted in onDestroy.
     */
    private String videoPath, addFramesPath;
    /**
     * isOneMore limits the first onPrepared work to one run; isFrame is true only while a finger
     * moves on the strip; isPlay true means the button shows play and the next tap starts; isPause
     * true makes a completed seek pause instead of start.
     */
    private boolean isOneMore = true, isFrame = false, isPlay = true, isPause = true;
    /**
     * frameNumber is the count of started 60-second blocks, each worth 600 dp of strip width and
     * 15 thumbnails; timeVideo is the playback position in ms used as the resume point.
     */
    private int frameNumber,timeVideo, progress;
    private MyProgressDialog demoProgressDialog;
    private float videoTotalTime; //视频总时长
    private FrameVideoAdapter frameVideoAdapter;
    private int videoW, videoH;

    /*
     * 显示缩略图
     * */
    private ArrayList<Bitmap> frameList = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so the polling runnable runs where it may
     * touch views.
     */
    Handler handler = new Handler();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_md5);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(MD5Act.class.getSimpleName());
        // On M and above the status bar is made translucent, so the title bar is padded by its
        // height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // The watermark asset is copied only when the file is absent; a copy failure is logged and
        // the screen carries on.
        File filePath = new File(AppConfig.MD5_PATH);
        if (!filePath.exists()) {
            try {
                copyMd5();
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            videoPath = bundle.getString("video_path");

            // The first frame is shown in imgFrame as a cover until playback hides it.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(this.videoPath);
            Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            try { media.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
            imgFrame.setImageBitmap(bitmap);

            videoTotalTime = VideoUtils.getTimeDurationFloat(this, videoPath);
            // Rounds minutes up: 90 s gives 90 % 60 = 30, so (int) 1.5 + 1 = 2 blocks, while 120 s
            // gives exactly 2.
            if (videoTotalTime % 60 == 0)
                frameNumber = (int) (videoTotalTime / 60);
            else
                frameNumber = (int) (videoTotalTime / 60) + 1;
            // getTimerC takes hundredths of a second, so 90 s is passed as 9000; the same unit is
            // used by the runnable as timeVideo / 10.
            tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }
        // Posted so it runs after the VideoView is attached; seekTo(1) shows the first frame, and
        // the first prepare drops the placeholder background.
        viewVideo.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(videoPath);
                viewVideo.setVideoURI(uri);
                viewVideo.seekTo(1);

                viewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isOneMore) {
                            isOneMore = false;
                            rlTitle.requestLayout();
                            viewVideo.setBackground(null);
                        }
                    }
                });
            }
        });


        int displayWidth = AppApplication.getDisplayWidth();
        // Replaces the bound view with the inflated strip layout; initThumbs adds this view to the
        // marquee. Half the display width of padding on each side lets both ends of the strip
        // reach the screen centre.
        view = View.inflate(this, R.layout.video_frame_list, null);
        LinearLayout lLayout = view.findViewById(R.id.ll_layout);
        lLayout.setPadding(displayWidth / 2 - DpiUtils.dip2px(1, this), 0, displayWidth / 2 + DpiUtils.dip2px(1, this), 0);
        RecyclerView recyclerView = view.findViewById(R.id.rv_frame);
        // Set after layout; the same 600 dp per block width is used by the runnable and
        // marqueListener to map time to scroll, e.g. 2 blocks give 1200 dp.
        recyclerView.post(() -> {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = CommonUtils.dip2px(600 * frameNumber);
            recyclerView.setLayoutParams(layoutParams);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        frameVideoAdapter = new FrameVideoAdapter(this, frameList);
        recyclerView.setAdapter(frameVideoAdapter);

        // Must run before md5, which reads videoW and videoH set here.
        setVideoViewSize();
        onVideoAddFrame();
    }



    /**
     * 复制背景水印
     *
     * @throws IOException
     */
    private void copyMd5() throws IOException {
        // Streams the bundled PNG asset to AppConfig.MD5_PATH in 5 KB chunks.
        InputStream inputStream = new BufferedInputStream(getResources().getAssets().open("ic_md5.png"));
        FileOutputStream fos = new FileOutputStream(new File(AppConfig.MD5_PATH));
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        byte[] bf = new byte[5 * 1024];
        int length = -1;
        while ((length = inputStream.read(bf)) != -1) {
            bos.write(bf, 0, length);
        }
        bos.flush();
        inputStream.close();
        bos.close();
        fos.close();
    }

    /** 根据竖屏视频和横屏视频设置VideoView的Size*/
    private void setVideoViewSize() {
        // 获取视频真实的宽和高
        int[] videoSize = VideoUtils.getVideoSize(videoPath);
        // Element 0 is the width and element 1 the height.
        videoW = videoSize[0];
        videoH = videoSize[1];
        Log.e(TAG, "视频真实宽度：" + videoW + "  高度：" + videoH);

        int paddingUpDown = DpiUtils.dip2px(13, this);
        int paddingDown = DpiUtils.dip2px(8, this);
        int paddingLeft = DpiUtils.dip2px(40, this);
        int paddingRight = DpiUtils.dip2px(40, this);
        // Landscape fills the screen width with height scaled by integer division: 1920x1080 on a
        // 1080 px display gives 1080 * 1080 / 1920 = 607. Square and portrait videos take the else
        // branch and keep their layout params, only gaining padding.
        if (videoW > videoH) {
            Log.e(TAG, "横屏视频");
            // 横屏视频填充屏幕宽度，计算高度
            int viewWidth = AppApplication.getDisplayWidth();
            int viewHeight = viewWidth * videoH / videoW;

            mVideoParentRl.setPadding(0, paddingUpDown, 0, paddingDown);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewVideo.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            viewVideo.setLayoutParams(layoutParams);
        } else {
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(paddingLeft, paddingUpDown, paddingRight, paddingUpDown);
        }
    }

    /*
     * 视频加关键帧
     * */
    private void onVideoAddFrame() {
        // The dialog is released in the FFmpeg callback, whatever the result.
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);
        new Thread() {
            @Override
            public void run() {
                // Progress is the processed time over the total in ms, e.g. 45000 of 90000 gives
                // 50; values of 98 and up are not shown. The statistics callback is global and is
                // replaced by the one in setMD5.
                int duration = (int) (videoTotalTime * 1000);
                Config.enableStatisticsCallback((Statistics newStatistics) -> runOnUiThread(() -> {
                    progress = newStatistics.getTime() * 100 / duration;
                    if (progress < 98)
                        demoProgressDialog.setProgress(progress, getString(R.string.video_init));
                }));
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                // onKeyFramesSuccess runs on both outcomes, so thumbnails come from the keyframed
                // file on success or the original on failure.
                FFmpegUtils.executeAsync((returnCode, output) -> {
                    if (demoProgressDialog != null)
                        demoProgressDialog.release();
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
     * Thumbnail setup and playback touch views, so they are moved to the UI thread; 2 blocks give
     * 30 thumbnails.
     */
    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initThumbs(frameNumber * 15); //初始化视频缩略图
            }
        });
    }

    @Override
    protected void setListener() {
        imgClose.setOnClickListener(this);
        imgBackPlay.setOnClickListener(this);
        tvDistinguish.setOnClickListener(this);
        marqueView.setScrollViewListener(marqueListener);
        marqueView.setOnTouchListener(touchListener);
    }


    /**
     * 初始化视频缩略图
     *
     * @param frame 要截取多少帧 数
     */
    private void initThumbs(final int frame) {
        // Clears earlier thumbnails so a second call does not append to them.
        frameList.clear();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(MD5Act.this, Uri.parse(videoPath));
        // 获得视频播放总时长，单位为毫秒
        int time = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // 平均每一帧的间隔时间（微秒）
        final long interval = time * 1000L / frame;
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; frames that come back null are skipped, so the list may
                // hold fewer than frame entries.
                for (int i = 0; i < frame; i++) {
                    // time表示从视频开始播放到第i帧的时长
                    long time = interval * i;
                    //OPTION_CLOSEST表示找到离时间戳一帧；OPTION_CLOSEST_SYNC表示找到一个同步帧；
                    //OPTION_NEXT_SYNC表示找到时间戳后一个同步帧；OPTION_PREVIOUS_SYNC表示找到时间戳前一个同步帧；
                    Bitmap bitmap = media.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        // Scales each frame to 40 dp wide, keeping the aspect ratio through the
                        // height.
                        Bitmap thumb = BitmapUtils.getNewBitmap(bitmap, CommonUtils.dip2px(40.0F), bitmap.getHeight() * CommonUtils.dip2px(40.0F) / bitmap.getWidth());
                        // frameList is changed only on the UI thread, where the adapter reads it.
                        runOnUiThread(() -> {
                            frameList.add(thumb);
                            frameVideoAdapter.notifyDataSetChanged();
                            marqueView.addViewInQueue(view);
                            marqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
                            marqueView.setViewMargin(0);
                        });
                    }
                }
                // The retriever is released after the last frame, and playback then starts by
                // itself.
                try { media.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_distinguish:
                md5();
                break;
            case R.id.img_back_play:
                // isPlay true means the player is stopped, so the tap starts it; otherwise the tap
                // pauses it.
                if (isPlay)
                    onStartPlay();
                else
                    onPausePlay();
                break;
        }
    }

    /** 播放视频 */
    private void onStartPlay() {
        // Clearing isPause makes the seek-complete listener in loadView start playback from
        // timeVideo.
        isPause = false;
        imgFrame.setVisibility(View.GONE);
        loadView(videoPath, timeVideo);
        handler.post(runnable);
    }

    /** 视频md5：先生成黑色背景视频 */
    private void md5() {
        // Playback is paused so polling and seeking stop during the FFmpeg chain.
        onPausePlay();

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(AppApplication.getInstance().getResources().getColor(R.color.black));

        // The black clip is encoded at the blurred video's size (20 px larger each way), so the
        // two clips it is joined with match. It relies on videoW and videoH set by setVideoViewSize.
        Bitmap alphaViewBg = Bitmap.createBitmap(videoW, videoH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaViewBg);

        canvas.save();
        canvas.drawRect(new RectF(0, 0, videoW, videoH), p);
        canvas.restore();

        // The black image has a fixed name and is overwritten on each run.
        String blackImgPath = AppConfig.IMAGE_PATH + "black.jpg";
        FileUtils.saveBitmap(alphaViewBg, blackImgPath);
        String blackVideoPath = CommonUtils.setGenerateFileCatalog() + "video_black_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.onImgToVideo(blackImgPath, blackVideoPath, String.valueOf(videoW + 20), String.valueOf(videoH + 20),
                (returnCode, output) -> {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // The join keeps only the streams of its first clip: the black clip takes the
                        // video's own sound (same rate and channels) for its 0.2 s.
                        String blackAudioPath = blackVideoPath.replace(".mp4", "_audio.mp4");
                        // The result code is not checked: the silent black clip is deleted and
                        // setMD5 proceeds either way.
                        FFmpegUtils.onVideoAddMusic(blackVideoPath, videoPath, "0.2", blackAudioPath, (code, out) -> {
                            FileUtils.deleteFile(blackVideoPath);
                            setMD5(blackAudioPath);
                        });
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                        if (demoProgressDialog != null)
                            demoProgressDialog.release();
                    }
                });
    }

    /** 视频md5
     */
    public void setMD5(String blackVideoPath) {
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);
        // Re-registers the global statistics callback so progress now follows this job.
        int totalDuration = (int) (videoTotalTime * 1000); //毫秒
        Config.enableStatisticsCallback((Statistics newStatistics) -> runOnUiThread(() -> {
            progress = newStatistics.getTime() * 100 / totalDuration;
            if (progress < 98)
                demoProgressDialog.setProgress(progress);
        }));

        String newVideoPath = CommonUtils.getVideoPath() + System.currentTimeMillis() + ".mp4";
        String waterImgPath = AppConfig.MD5_PATH;
        // Only a successful render continues to the merge; failure releases the dialog and shows a
        // toast.
        FFmpegUtils.executeAsync((returnCode, output) -> {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                mergeVideo(blackVideoPath, newVideoPath);
            } else {
                if (demoProgressDialog != null)
                    demoProgressDialog.release();
                Notification.showToastMsg(getString(R.string.video_to_heavy_fail));
            }
        }, FFmpegUtils.onVideoVagueBg(videoPath, videoW, videoH, newVideoPath));
    }


    /*
     * @function:合并视频
     *
     * */
    private void mergeVideo(String blackVideoPath, String newVideoPath) {
        // The list order puts the black clip first and the rendered clip second; the black clip is
        // deleted after the merge on both outcomes.
        String saveVideoPath = CommonUtils.getVideoPath() + System.currentTimeMillis() + ".mp4";
        ArrayList<String> videos = new ArrayList<>();
        videos.add(blackVideoPath);
        videos.add(newVideoPath);
        String txtPath = FileUtils.getTxt(videos);
        FFmpegUtils.executeAsync((returnCode, output) -> {
            FileUtils.deleteFile(blackVideoPath);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                if (demoProgressDialog != null)
                    demoProgressDialog.release();
                Bundle bundle = new Bundle();
                bundle.putString("video_path", saveVideoPath);
                // Opens the result screen with the merged file's path.
                startIntent(VideoSaveSuccessAct.class, bundle);
            } else {
                if (demoProgressDialog != null)
                    demoProgressDialog.release();
                Notification.showToastMsg(getString(R.string.exception_failure));
            }
        }, FFmpegUtils.onVideoMerge(txtPath, saveVideoPath));
    }

    /**
     * Stops polling and shows the play icon so the next tap resumes from timeVideo.
     */
    private void onPausePlay() {
        if (viewVideo.isPlaying()) {
            viewVideo.pause();
        }
        imgBackPlay.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }
    /* @function:更新播放状态
     *
     * */
    public void loadView(final String path, int timeVideo) {
        // Resets the URI on each call, then seeks to timeVideo, or to 1 ms when it is 0; the
        // seek-complete listener then decides whether to play or stay paused.
        Uri uri = Uri.parse(path);
        viewVideo.setVideoURI(uri);
        if (timeVideo == 0) {
            viewVideo.seekTo(1);
        } else {
            viewVideo.seekTo(timeVideo);
        }
        // The seek-complete listener is attached on every prepare, so later seeks from the strip
        // also pass through it and read isPause.
        viewVideo.setOnPreparedListener(mp -> {
            viewVideo.setBackground(null);
            mp.setLooping(false);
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
                    imgBackPlay.setImageResource(R.drawable.ic_play_pause_white);
                }
            });
        });

        // On completion the position, cover, time label and strip scroll are reset to the start.
        viewVideo.setOnCompletionListener(mp -> {
            try {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                    viewVideo.seekTo(1);
                }
                handler.removeCallbacks(runnable);
                this.timeVideo = 0;
                isPlay = true;

                /*处理视频封面*/
                imgFrame.setVisibility(View.VISIBLE);
                tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
                marqueView.scrollTo(0, 0);
                imgBackPlay.setImageResource(R.drawable.ic_play_white);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        });
    }

    /**
     * 实时更新播放进度
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 40 ms until removed. Scroll is the played fraction times the
            // strip width: 45000 ms of 90 s with a 1200 dp strip gives half, 600 dp in px.
            timeVideo = viewVideo.getCurrentPosition();
            if (timeVideo > 0) {
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
            float scroll = ((float) timeVideo / (videoTotalTime * 1000) * CommonUtils.dip2px(600 * frameNumber));
            Log.e(TAG, "marqueView x 方向滚动值：" + (int) scroll);
            if ((int) scroll > 0)
                marqueView.scrollTo((int) scroll, 0);
            handler.postDelayed(this, 40);
        }
    };

    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy) {
            // Seeks only during a finger drag, so scrolls made by the runnable do not feed back
            // into the player.
            if (isFrame) {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                }
                if (imgFrame.getVisibility() == View.VISIBLE) {
                    imgFrame.setVisibility(View.GONE);
                }
                isPause = true;
                isPlay = true;
                handler.removeCallbacks(runnable);
                imgBackPlay.setImageResource(R.drawable.ic_play_white);
                // Inverse of the runnable: scroll x over the strip width gives the fraction, e.g.
                // 300 dp of 1200 dp on 90 s gives 22500 ms.
                float percent = (float) x / CommonUtils.dip2px(600 * frameNumber);
                timeVideo = (int) (videoTotalTime * percent * 1000); //毫秒
                viewVideo.seekTo(timeVideo);
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    /**
     * Returns false so the marquee still handles the touch and scrolls.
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

    @Override
    protected void onDestroy() {
        // Stops polling and playback, then deletes the keyframed temporary file.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (viewVideo != null) {
            viewVideo.stopPlayback();
        }
        FileUtils.deleteFile(addFramesPath);
        super.onDestroy();
    }
}
