/*
 * Lets the user pick a new cover for a video, either a frame of the video or a cropped gallery
 * image, and builds a new video that opens with that cover. The setup in setView first runs FFmpeg
 * to write a copy of the video at path (FFmpegUtils.onVideoKeyframes with 5), then fills a
 * scrolling thumbnail strip whose scroll offset and the VideoView position are mapped onto each
 * other by a 40 ms polling runnable and a scroll listener. Confirming runs a chain of FFmpeg
 * stages: the cover PNG becomes a short video, silent audio is added, that clip is concatenated in
 * front of the source, and the result opens VideoSaveSuccessAct. Each stage registers its own
 * progress callback on the shared FFmpeg Config and starts the next stage from its completion
 * callback, so the stages run strictly in order.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.ffmpeg.FFmpegUtils;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.BitmapUtils;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DpiUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.ImageUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.utils.TimeUtils;
import com.calvafen.common.utils.VideoUtils;
import com.calvafen.common.widget.MarqueeView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * description: 视频修改
 */
public class VideoModificationCoverAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoModificationCoverAct.class.getSimpleName();
    /**
     * True until the first onPrepared in setView, so that layout request and background removal
     * happen only once.
     */
    private boolean isOneMore = true;
    /**
     * Current source video; starts as the "video_path" extra and is replaced by the
     * FFmpeg-rewritten copy when that step succeeds.
     */
    private String path = "";
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.img_frame)
    ImageView imgFrame;
    @BindView(R.id.modify_cover_bottom_img_iv)
    ImageView mBottomImgIv;
    @BindView(R.id.modify_cover_bottom_img_delete_iv)
    ImageView mBottomImgDeleteIv;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_determine_modify)
    TextView tvDetermineModify;
    @BindView(R.id.tv_select_img)
    TextView tvSelectImg;
    @BindView(R.id.tv_select_cur_frame)
    TextView mSelectCurFrameTv;
    /**
     * True while the play icon is shown (not playing); the play button starts playback when it is
     * true and pauses otherwise.
     */
    private boolean isPlay = true;
    @BindView(R.id.view_video)
    VideoView viewVideo;
    @BindView(R.id.marqueView)
    MarqueeView marqueView;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;
    /**
     * Treated as seconds by the arithmetic here: times 1000 for milliseconds and times 100 for the
     * centisecond values passed to getTimerC.
     */
    private float videoTotalTime;
    private ArrayList<String> videoPathList = new ArrayList<>();
    private ArrayList<Bitmap> frameList = new ArrayList<>();
    private FrameVideoAdapter frameVideoAdapter;
    @BindView(R.id.modify_cover_bottom_tool_ll)
    LinearLayout mBottomToolLl;
    @BindView(R.id.modify_cover_bottom_img_rl)
    RelativeLayout mBottomImgRl;
    /**
     * isPause tells the seek-complete listener whether to stay paused or start; isFrame is true
     * while the user drags the strip; hasCover gates the confirm button.
     */
    private boolean isPause = true, isFrame = false, hasCover = false;
    private Bitmap mCoverBitmap;
    /**
     * Fixed temporary paths reused on every confirm; they are deleted before each run and again by
     * the stages that consume them.
     */
    private String imgPaths = CommonUtils.getImageFileCatalog() + "123.png";
    private String imageToVideoPath = CommonUtils.setGenerateFileCatalog() + "video_456.mp4";
    private String imageVideoHasAudioPath = CommonUtils.setGenerateFileCatalog() + "video_has_audio_456.mp4";
    private String audioPath = AppConfig.SILENCE_AUDIO_PATH;
    private MyProgressDialog demoProgressDialog;
    /**
     * timeVideo is the playback position in milliseconds; frameNumber is the number of 60-second
     * blocks (rounded up), each drawn as 600 dp of strip and 15 thumbnails.
     */
    private int timeVideo, frameNumber, progress;
    /**
     * Output of the startup FFmpeg step; deleted in onDestroy.
     */
    private String addFramesPath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_modify_cover);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoModificationCoverAct.class.getSimpleName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // The silence track at AppConfig.SILENCE_AUDIO_PATH is needed later by
        // onImageVideoAddAudio, so it is copied from assets once if absent.
        File file = new File(AppConfig.SILENCE_AUDIO_PATH);
        if (!file.exists()) {
            try {
                copySilenceAudio();
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("video_path");

            // Grabs the frame at time 0 as a still preview shown in imgFrame until playback
            // starts.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            Bitmap rawBitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            imgFrame.setImageBitmap(rawBitmap);

            videoTotalTime = VideoUtils.getTimeDurationFloat(this, path);
            // Ceiling division by 60: a 90 s video gives 1.5, truncated to 1, remainder non-zero,
            // so frameNumber is 2; exactly 120 s gives 2.
            if (videoTotalTime % 60 == 0) {
                frameNumber = (int) (videoTotalTime / 60);
            } else {
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }

            // getTimerC takes centiseconds, so 90 s is passed as 9000.
            tvTime.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
        }

        viewVideo.post(() -> {
            Uri uri = Uri.parse(path);
            viewVideo.setVideoURI(uri);
            // Seeking to 1 ms makes the VideoView render a first frame instead of staying blank.
            viewVideo.seekTo(1);
            viewVideo.setOnPreparedListener(mediaPlayer -> {
                if (isOneMore) {
                    isOneMore = false;
                    rlTitle.requestLayout();
                    viewVideo.setBackground(null);
                }
            });
        });

        int width = AppApplication.getDisplayWidth();
        // Replaces the bound view field with the inflated strip layout; this inflated view is what
        // initThumbs queues into marqueView.
        view = View.inflate(this, R.layout.video_frame_list, null);

        LinearLayout layout = view.findViewById(R.id.ll_layout);
        // Pads the strip by half the display width on both sides, so offset 0 lines the first
        // thumbnail up with the horizontal middle and the full scroll range still reaches the last
        // one.
        layout.setPadding(width / 2 - DpiUtils.dip2px(1, this), 0,
                width / 2 + DpiUtils.dip2px(1, this), 0);


        RecyclerView mRecyclerView = view.findViewById(R.id.rv_frame);
        mRecyclerView.post(() -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            // 600 dp per 60-second block; with 15 thumbnails of 40 dp each per block the
            // thumbnails fill the width exactly (15 × 40 = 600).
            lp.width = CommonUtils.dip2px(frameNumber * 600);
            mRecyclerView.setLayoutParams(lp);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoModificationCoverAct.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        frameVideoAdapter = new FrameVideoAdapter(this, frameList);
        mRecyclerView.setAdapter(frameVideoAdapter);

        setVideoViewSize();
        // Starts the FFmpeg rewrite, whose callback then builds the thumbnails and starts
        // playback.
        onVideoAddFrame();
    }

    /**
     * Landscape videos are scaled to the display width with height kept in ratio, e.g. 1920×1080
     * on a 1080 px wide screen gives 1080×607; portrait videos keep their size and only get 40 dp
     * side padding.
     */
    private void setVideoViewSize() {
        int[] videoSize = VideoUtils.getVideoSize(path);
        int videoWidth = videoSize[0];
        int videoHeight = videoSize[1];
        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);

        int paddingDp13 = DpiUtils.dip2px(13, this);
        int paddingDp8 = DpiUtils.dip2px(8, this);
        int paddingDp40 = DpiUtils.dip2px(40, this);
        if (videoWidth > videoHeight) {
            Log.e(TAG, "横屏视频");
            int newWidth = AppApplication.getDisplayWidth();
            int newHeight = newWidth * videoHeight / videoWidth;

            mVideoParentRl.setPadding(0, paddingDp13, 0, paddingDp8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewVideo.getLayoutParams();
            lp.width = newWidth;
            lp.height = newHeight;
            viewVideo.setLayoutParams(lp);
        } else {
            Log.e(TAG, "竖屏视频");
            mVideoParentRl.setPadding(paddingDp40, paddingDp13, paddingDp40, paddingDp13);
        }
    }

    private void onVideoAddFrame() {
        // The dialog stays up until the FFmpeg callback releases it.
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);
        new Thread() {
            @Override
            public void run() {

                // FFmpeg statistics time is in milliseconds, so progress is percent of the total;
                // 45000 ms of a 90 s video gives 50. Values of 98 and above are not shown, leaving
                // the dialog short of 100 until the callback closes it.
                int duration = (int) (videoTotalTime * 1000);
                Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
                    progress = newStatistics.getTime() * 100 / duration;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress, getString(R.string.video_init));
                    }
                }));

                // A timestamped name so each rewrite goes to a new file.
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                FFmpegUtils.executeAsync((returnCode, executeOutput) -> {
                    if (demoProgressDialog != null) {
                        demoProgressDialog.release();
                    }
                    // On failure path keeps the original video, and thumbnails are still built
                    // from it.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        path = addFramesPath;
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }
                    onKeyFramesSuccess();
                }, FFmpegUtils.onVideoKeyframes(path, 5, addFramesPath));
            }
        }.start();
    }

    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 15 thumbnails per 60-second block; a 90 s video gets 30.
                initThumbs(frameNumber * 15);
            }
        });
    }

    private void initThumbs(final int frameNumber) {
        // Cleared on the UI thread before the worker starts; the worker appends through
        // runOnUiThread, so the adapter's list is only modified on the UI thread.
        frameList.clear();

        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this, Uri.parse(path));
        String durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // METADATA_KEY_DURATION is in milliseconds while getFrameAtTime takes microseconds, hence
        // the ×1000; 90000 ms over 30 thumbnails gives one every 3,000,000 µs (3 s).
        long duration = Integer.parseInt(durationMs) * 1000L;
        final long interval = duration / frameNumber;
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < frameNumber; i++) {
                    // OPTION_CLOSEST_SYNC takes the nearest sync frame, which can differ from the
                    // exact timestamp; null frames are skipped, so the list can end up shorter
                    // than frameNumber.
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(interval * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        int newWidth = CommonUtils.dip2px(40);
                        // Scales to 40 dp wide and keeps the aspect ratio, e.g. a 1920×1080 frame
                        // at 40 dp = 120 px becomes 120×67.
                        int newHeight = bitmap.getHeight() * CommonUtils.dip2px(40) / bitmap.getWidth();
                        final Bitmap zoomedBitmap = BitmapUtils.getNewBitmap(bitmap, newWidth, newHeight);

                        runOnUiThread(() -> {
                            frameList.add(zoomedBitmap);
                            frameVideoAdapter.notifyDataSetChanged();
                            // Runs again for every thumbnail added, with the same strip view and
                            // settings.
                            marqueView.addViewInQueue(view);
                            marqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
                            marqueView.setViewMargin(0);
                        });
                    }
                }
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
                // Playback starts only after every thumbnail has been attempted and the retriever
                // is released.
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
        imgPlay.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvDetermineModify.setOnClickListener(this);
        tvSelectImg.setOnClickListener(this);
        mSelectCurFrameTv.setOnClickListener(this);
        mBottomImgDeleteIv.setOnClickListener(this);

        // Both listeners are needed for seeking: the touch listener sets isFrame, and the scroll
        // listener only seeks while it is set.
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
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
            case R.id.tv_select_img:
                onPausePlay();
                selectorPicture(PictureMimeType.ofImage(), 1);
                break;
            case R.id.tv_select_cur_frame:
                // 获取选中的帧图片
                onPausePlay();
                // Captures the frame at the last polled or scrolled position; timeVideo is 0 until
                // playback or a drag updates it.
                mCoverBitmap = VideoUtils.takePicture(timeVideo, path);
                if (mCoverBitmap != null) {
                    mBottomToolLl.setVisibility(View.GONE);
                    mBottomImgRl.setVisibility(View.VISIBLE);
                    mBottomImgIv.setImageBitmap(mCoverBitmap);
                    hasCover = true;
                }
                break;
            case R.id.modify_cover_bottom_img_delete_iv:
                onPausePlay();
                mBottomToolLl.setVisibility(View.VISIBLE);
                mBottomImgRl.setVisibility(View.GONE);
                hasCover = false;
                break;
            case R.id.tv_determine_modify:
                // Users who are not logged in go to the login screen and nothing is generated.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }
                onPausePlay();
                // Removes leftovers of a previous run so the FFmpeg stages write to fresh files.
                FileUtils.deleteFile(imgPaths);
                FileUtils.deleteFile(imageToVideoPath);
                FileUtils.deleteFile(imageVideoHasAudioPath);

                if (hasCover) {
                    // 开始生成无音频视频
                    demoProgressDialog = new MyProgressDialog();
                    demoProgressDialog.show(this);
                    demoProgressDialog.setProgress(0);
                    // Entry to the generation chain: saveBitmap → generateVideo →
                    // onImageVideoAddAudio → mergeVideo → toSaveSuccessAct.
                    saveBitmap(mCoverBitmap, imgPaths);
                } else {
                    Notification.showToastMsg(getString(R.string.please_choose_cover));
                }
                break;
            default:
                break;
        }
    }

    private void onStartPlay() {
        // Clearing isPause makes the seek-complete listener in loadView start playback instead of
        // pausing.
        isPause = false;
        imgFrame.setVisibility(View.GONE);
        loadView(path, timeVideo);
        handler.post(runnable);
    }

    /**
     * Reloads the URI and seeks; starting or pausing happens only in the seek-complete listener,
     * after preparation and the seek have finished.
     */
    public void loadView(String path, int time) {
        Uri uri = Uri.parse(path);
        viewVideo.setVideoURI(uri);
        // A zero position is sent as 1 ms, as in setView.
        if (time == 0) {
            viewVideo.seekTo(1);
        } else {
            viewVideo.seekTo(time);
        }
        viewVideo.setOnPreparedListener(mediaPlayer -> {
            viewVideo.setBackground(null);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnSeekCompleteListener(mp -> {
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

        // On completion everything is rewound: the position resets to 0, the preview image
        // returns, the label resets and the strip scrolls back to the start.
        viewVideo.setOnCompletionListener(mp -> {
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
        });
    }

    /**
     * 暂停播放
     */
    private void onPausePlay() {
        // Leaves the video position and isPause unchanged; later playback resumes from timeVideo
        // via onStartPlay.
        if (viewVideo.isPlaying()) {
            viewVideo.pause();
        }
        imgPlay.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }

    public void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File imageFile = new File(filePath);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // PNG with quality 100; the PNG encoder ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Only called once the PNG is fully written and closed; failures release the dialog
            // and show a toast instead.
            generateVideo(filePath, imageToVideoPath);
        } catch (FileNotFoundException e) {
            if (demoProgressDialog != null) {
                demoProgressDialog.release();
            }
            e.printStackTrace();
            Notification.showToastMsg(getString(R.string.fail));
        } catch (IOException e) {
            if (demoProgressDialog != null) {
                demoProgressDialog.release();
            }
            e.printStackTrace();
            Notification.showToastMsg(getString(R.string.fail));
        }
    }

    /**
     * 生成视频
     *
     * @param mCoverBitmapPath :视频生成源
     */
    private void generateVideo(String mCoverBitmapPath, String outputPath) {
        if (videoPathList == null) {
            videoPathList = new ArrayList<>();
        }
        videoPathList.clear();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The cover clip is encoded at the source video's width and height, read here as metadata
        // strings, so it can be joined to the source later.
        retriever.setDataSource(path);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29

        // Progress is measured against the source video's length, not the cover clip's.
        int duration = (int) (videoTotalTime * 1000);
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            progress = newStatistics.getTime() * 100 / duration;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress, getString(R.string.image_to_video));
            }
        }));

        FFmpegUtils.onImgToVideo(mCoverBitmapPath, outputPath, widthStr, heightStr, (returnCode, executeOutput) -> {
            Log.i("TAG", "apply: returnCode==" + returnCode);
            Log.i("TAG", "apply: executeOutput==" + executeOutput);

            // The PNG is removed whatever the outcome; on failure the chain stops here.
            FileUtils.deleteFile(imgPaths);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                onImageVideoAddAudio();
            } else {
                Notification.showToastMsg(getString(R.string.exception_failure));
                if (demoProgressDialog != null) {
                    demoProgressDialog.release();
                }
            }
        });
    }

    /**
     * 图片生成视频添加音频
     */
    private void onImageVideoAddAudio() {
        // The silence track is given the cover clip's own length so audio and video match.
        float imageToVideoTotalTime = VideoUtils.getTimeDurationFloat(this, imageToVideoPath);
        int duration = (int) (imageToVideoTotalTime * 1000);
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            progress = newStatistics.getTime() * 100 / duration;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress, getString(R.string.image_video_add_audio));
            }
        }));

        FFmpegUtils.onVideoAddMusic(imageToVideoPath, audioPath, String.valueOf(imageToVideoTotalTime), imageVideoHasAudioPath, new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String executeOutput) {
                // The merge list is rebuilt: the clip with audio if that worked, else the silent
                // clip, and the source video always comes second.
                videoPathList.clear();

                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    videoPathList.add(imageVideoHasAudioPath);
                } else {
                    videoPathList.add(imageToVideoPath);
                }
                videoPathList.add(path);
                mergeVideo();
            }
        });
    }

    private void mergeVideo() {
        int duration = (int) (videoTotalTime * 1000);
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            progress = newStatistics.getTime() * 100 / duration;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress, getString(R.string.video_modify_cover));
            }
        }));

        // FileUtils.getTxt builds the list input that onVideoMerge takes from videoPathList, in
        // list order.
        String fileMergeTxt = FileUtils.getTxt(videoPathList);
        String outputPath = CommonUtils.setGenerateFileCatalog() + "video_" + System.currentTimeMillis() + ".mp4";
        FFmpegUtils.executeAsync((returnCode, executeOutput) -> {
            if (demoProgressDialog != null) {
                demoProgressDialog.release();
            }
            // Both intermediate cover clips are deleted whether or not the merge succeeded; only
            // the timestamped output remains.
            FileUtils.deleteFile(imageToVideoPath);
            FileUtils.deleteFile(imageVideoHasAudioPath);

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                toSaveSuccessAct(outputPath);
            } else {
                Notification.showToastMsg(getString(R.string.exception_failure));
            }
        }, FFmpegUtils.onVideoMerge(fileMergeTxt, outputPath));
    }

    private void toSaveSuccessAct(String outputPath) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", outputPath);
        startIntent(VideoSaveSuccessAct.class, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewVideo.pause();
    }

    public void selectorPicture(int type, int maxSelectNum) {
        // The crop size is set to the video's dimensions so the chosen image matches the frame
        // size.
        int[] videoSize = VideoUtils.getVideoSize(path);

        PictureSelector.create(this)
                .openGallery(type)
                .theme(R.style.picture_card_point_animation_style)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)  // 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isNewCrop(true)
                .newCropWH(videoSize[0], videoSize[1])
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The cropped image path comes back in the "crop_image_path" extra; an empty value
                // leaves the current cover unchanged.
                String cropImagePath = data.getStringExtra("crop_image_path");
                if (!TextUtils.isEmpty(cropImagePath)) {
                    int[] videoSize = VideoUtils.getVideoSize(path);
                    // Decodes the crop at the video's size, then deletes the crop file since the
                    // bitmap now holds the image.
                    mCoverBitmap = ImageUtils.getImage(cropImagePath, videoSize[0], videoSize[1]);

                    mBottomToolLl.setVisibility(View.GONE);
                    mBottomImgRl.setVisibility(View.VISIBLE);
                    mBottomImgIv.setImageBitmap(mCoverBitmap);

                    hasCover = true;
                    FileUtils.deleteFile(cropImagePath);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The polling runnable keeps re-posting itself, so it must be removed before the views go
        // away.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (viewVideo != null) {
            viewVideo.stopPlayback();
        }
        // Removes the FFmpeg-rewritten copy made at startup; the merged output is in a different
        // file and is kept.
        FileUtils.deleteFile(addFramesPath);
        super.onDestroy();
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Position in ms; it drives both the time label (divided by 10 for centiseconds) and
            // the strip scroll.
            timeVideo = viewVideo.getCurrentPosition();
            if (timeVideo > 0) {
                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }

            // Maps playback fraction to strip pixels: at 45000 ms of a 90 s video with frameNumber
            // 2, the offset is half of dip2px(1200).
            int px = (int) ((float) timeVideo / (videoTotalTime * 1000) * CommonUtils.dip2px(frameNumber * 600));
            Log.e(TAG, "marqueView x 方向滚动值：" + px);
            if (px > 0) {
                marqueView.scrollTo(px, 0);
            }
            // The runnable re-posts itself every 40 ms, so it runs until removeCallbacks. Every
            // pause, completion and destroy path must remove it.
            handler.postDelayed(runnable, 40);
        }
    };

    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int l, int t, int oldl, int oldt) {
            // Scroll events from the runnable's own scrollTo are ignored here because isFrame is
            // false; only user drags seek.
            if (isFrame) {
                if (viewVideo.isPlaying()) {
                    viewVideo.pause();
                }
                if (imgFrame.getVisibility() == View.VISIBLE) {
                    imgFrame.setVisibility(View.GONE);
                }

                // Setting isPause keeps the video paused after the seek and after a later loadView
                // seek completes.
                isPause = true;
                isPlay = true;
                handler.removeCallbacks(runnable);
                imgPlay.setImageResource(R.drawable.ic_play_white);
                // Inverse of the runnable's mapping: offset over strip width gives the fraction,
                // times the duration in ms gives the seek target.
                float xAxis = (float) l / CommonUtils.dip2px(frameNumber * 600);
                timeVideo = (int) (xAxis * videoTotalTime * 1000);
                viewVideo.seekTo(timeVideo);

                tvTime.setText(TimeUtils.getTimerC(timeVideo / 10) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    /**
     * Returns false so MarqueeView still gets the event and scrolls; this listener only records
     * whether a drag is under way.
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
     * 从 assets 复制静音音频文件
     */
    private void copySilenceAudio() throws IOException {
        BufferedInputStream mBis = new BufferedInputStream(getResources().getAssets().open("silence_audio.aac"));
        FileOutputStream mFos = new FileOutputStream(new File(AppConfig.SILENCE_AUDIO_PATH));
        BufferedOutputStream mBos = new BufferedOutputStream(mFos);

        // Copies the asset in 5 KB chunks; each write uses count so a short final read writes only
        // the bytes read.
        byte[] mBuffer = new byte[5 * 1024];
        int count;
        while ((count = mBis.read(mBuffer)) != -1) {
            mBos.write(mBuffer, 0, count);
        }
        mBos.flush();

        mBis.close();
        mBos.close();
        mFos.close();
    }

}
