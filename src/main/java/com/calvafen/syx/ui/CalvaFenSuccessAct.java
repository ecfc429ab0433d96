/*
 * Shows a finished result as either a video preview (optionally with a separate music track played
 * alongside) or an image carousel, and saves it to the device gallery. setView reads the intent
 * extras and setUIShow picks one of four modes in mType; playback keeps the VideoView and a
 * separate MediaPlayer in step, with a Handler loop driving the music progress bar. The save
 * button checks login and storage permission, then (for a user whose isVip() is 0) asks the server
 * through getCheckdownload before toSave runs. Saving is a chain of asynchronous steps: images
 * download one after another, and video-with-music goes download video, download music, convert to
 * m4a, then merge with FFmpeg. A full-screen loading overlay (mLoadingRl) is shown for the whole
 * chain and blocks touches and the back key until a step succeeds or fails.
 */
package com.calvafen.syx.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arthenica.mobileffmpeg.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.ffmpeg.FFmpegUtils;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.CalvaFenSuccessModel;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back, play and save clicks are routed through onClick; a touch on the video itself toggles
 * playback through its own touch listener.
 */
public class CalvaFenSuccessAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_back_iv)
    ImageView mTitleBackIv;
    @BindView(R.id.title_rl)
    RelativeLayout mTitleRl;
    @BindView(R.id.remove_watermark_success_play_iv)
    ImageView mPlayIv;
    @BindView(R.id.remove_watermark_success_vv)
    VideoView mVideoView;
    @BindView(R.id.remove_watermark_success_save_tv)
    TextView mSaveTv;
    @BindView(R.id.remove_watermark_success_loading_pb)
    ProgressBar mLoadingPb;
    @BindView(R.id.remove_watermark_success_image_rl)
    RelativeLayout mImageRl;
    @BindView(R.id.remove_watermark_music_banner)
    Banner mImageBanner;
    @BindView(R.id.remove_watermark_music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.remove_watermark_music_pb)
    ProgressBar mMusicPb;
    @BindView(R.id.loading_rl)
    RelativeLayout mLoadingRl;
    @BindView(R.id.loading_text_tv)
    TextView mLoadingTextTv;
    @BindView(R.id.remove_watermark_success_video_rl)
    RelativeLayout mVideoRl;

    /**
     * A non-empty value selects one of the two video modes; it is also the source the downloader
     * reads from when saving.
     */
    private String mVideoPath;
    private String mMusicPath;
    private ArrayList<String> mPhotoPathList;
    private static final String TAG = CalvaFenSuccessAct.class.getSimpleName();
    /**
     * Holds one of NULL, VIDEO, VIDEO_AND_MUSIC or IMAGE; toSave and the play/pause methods branch
     * on it.
     */
    private int mType = 0;//类型选择
    /**
     * Percentage shown during the FFmpeg steps, recomputed on every statistics callback.
     */
    private int mCompositionProgress;//合成进度
    private static final int NULL = 0;//无内容
    private static final int VIDEO = 1;//视频
    private static final int VIDEO_AND_MUSIC = 2; //视频和音频
    private static final int IMAGE = 3; //图片
    private MediaPlayer mMediaPlayer;
    /**
     * Both flags are needed because the music and the video prepare independently; whichever
     * finishes second closes the loading overlay.
     */
    private boolean isMediaPrepared;
    private boolean isVideoPrepared;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_remove_watermark_success);
        // Must run after setContentView, since the bound fields are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(CalvaFenSuccessAct.class.getSimpleName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            // Pushes the title bar down by the status bar height, because the translucent status
            // bar above is drawn over the content.
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts from the cached user value; getCheckdownload overwrites it with the server's
        // answer.
        water_count = UserEntity.getCurUser().water_count;
        Bundle bundle = getIntent().getExtras();
        // Without extras setUIShow is skipped, mType stays NULL and the save button does nothing
        // in toSave.
        if (null != bundle) {
            mVideoPath = bundle.getString("video_path");
            mPhotoPathList = bundle.getStringArrayList("photo_path");
            mMusicPath = bundle.getString("music_path");
            type = bundle.getString("type");
            source_url = bundle.getString("source_url");
            setUIShow();
        }
        setLoadingTouchListener();
    }

    private void setLoadingTouchListener() {
        mLoadingRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while the overlay is visible nothing
                // underneath can be tapped.
                return true;
            }
        });
    }

    /**
     * 显示有音乐 无音乐 图片的UI
     */
    private void setUIShow() {
        // A video path wins over photos; photos are shown only when the video path is null or
        // empty.
        if (!TextUtils.isEmpty(mVideoPath)) {
            mVideoRl.setVisibility(View.VISIBLE);
            mImageRl.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mMusicPath)) {
                // The overlay stays up until both players report prepared, or until the music
                // fails and the mode falls back to plain video.
                showDialog();
                try {
                    setMediaPlayer();
                    // Set only after setMediaPlayer returns, so an IOException from setDataSource
                    // leaves the mode at VIDEO instead.
                    mType = VIDEO_AND_MUSIC;
                    mMusicLl.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                    closeDialog();
                    mType = VIDEO;
                    mMusicLl.setVisibility(View.GONE);
                }

            } else {
                mMusicLl.setVisibility(View.GONE);
                mType = VIDEO;
            }
            toPlay();
        } else {
            mVideoRl.setVisibility(View.GONE);
            mMusicLl.setVisibility(View.GONE);
            if (null != mPhotoPathList && mPhotoPathList.size() > 0) {
                //图片批量文件
                mType = IMAGE;
                mImageRl.setVisibility(View.VISIBLE);
                // Each entry of mPhotoPathList is handed to GlideImageLoader as the path object
                // and cast back to String there.
                mImageBanner.setImages(mPhotoPathList).setImageLoader(new GlideImageLoader()).start();
            } else {
                //特殊场景视频地址为空时
                mType = NULL;
                mImageRl.setVisibility(View.GONE);
            }
        }
    }

    private void setMediaPlayer() throws IOException {
        // The music plays in its own MediaPlayer rather than through the VideoView, so the two
        // must be started, paused and rewound together.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(mMusicPath);
        //设置音频流的类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 通过异步的方式装载媒体资源
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                isMediaPrepared = true;
                // The progress bar range is the music length in milliseconds, matching the
                // positions mRunnable later feeds it.
                mMusicPb.setMax(mMediaPlayer.getDuration());
                if (isVideoPrepared)
                    closeDialog();
            }
        });
        // A music that fails to prepare is dropped as in the catch of setUIShow.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            closeDialog();
            // Falling back to VIDEO also changes how toSave handles the save: the music is then
            // not downloaded or merged.
            mType = VIDEO;
            mMusicLl.setVisibility(View.GONE);
            return true;
        });
    }

    private void toPlay() {
        //视频播放
        mLoadingPb.setVisibility(View.VISIBLE);
        // The loading spinner stays up until the first frame renders or the video is prepared,
        // whichever comes first.
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setOnPreparedListener(player -> {
            player.setOnInfoListener((mp, what, extra) -> {
                // 视频底层真正开始渲染显示时，通过回调视频渲染的第一帧
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mLoadingPb.setVisibility(View.GONE);
                    return true;
                }
                return false;
            });

            // Playback does not start automatically; the play icon is shown so the user starts it.
            isVideoPrepared = true;
            mLoadingPb.setVisibility(View.GONE);
            mPlayIv.setVisibility(View.VISIBLE);
            if (isMediaPrepared)
                closeDialog();
        });
        // A video that fails to prepare closes the overlay; VideoView still shows its error.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            closeDialog();
            return false;
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinding and pausing the music here lets the next onPlayStart play it from the
                // beginning, since it only starts while its position is below its duration.
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.pause();
                }
                mPlayIv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        mTitleBackIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles on each touch event the view receives; returning false leaves the event
                // unconsumed.
                if (mVideoView.isPlaying()) {
                    onPlayPause();
                } else {
                    onPlayStart();
                }
                return false;
            }
        });
        mSaveTv.setOnClickListener(this);
    }

    private void onPlayStart() {
        // In the music mode the video is held back until the music is prepared, so the two always
        // start together.
        if (VIDEO_AND_MUSIC == mType) {
            if (!isMediaPrepared) {
                Notification.showToastMsg(getString(R.string.music_loading_no_finish));
                return;
            }
            if (null == mMediaPlayer) {
                Notification.showToastMsg(getString(R.string.music_loading_no_finish));
                return;
            }
            // Once the music has reached its end it is not restarted here, but the video still
            // plays.
            if (mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration()) {
                mMediaPlayer.start();
                // Starts the progress loop: mRunnable and mHandler repost to each other while the
                // music plays.
                mHandler.post(mRunnable);
            }
        }
        mVideoView.start();
        mPlayIv.setVisibility(View.GONE);
    }

    private void onPlayPause() {
        // Removing mRunnable stops the progress loop so it does not keep polling while paused.
        mVideoView.pause();
        if (VIDEO_AND_MUSIC == mType) {
            if (null != mMediaPlayer) {
                mMediaPlayer.pause();
            }
            mHandler.removeCallbacks(mRunnable);
        }
        mPlayIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv://返回
                finish();
                break;
            case R.id.remove_watermark_success_play_iv://播放
                onPlayStart();
                break;
            case R.id.remove_watermark_success_save_tv://保存
                // Saving requires a logged-in user; otherwise the login screen opens and nothing
                // is saved.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }

                // When isVip() returns 0 the save goes through the server check in
                // getCheckdownload; any other value saves directly.
                if(UserEntity.isVip() == 0){
                    if (mVideoView.isPlaying()) {
                        onPlayPause();
                    }
                    // Playback is paused first in both branches so the preview does not keep
                    // running behind the overlay.
                    if (requestReadSdKaPermission()) {
                        getCheckdownload();
                    }
                } else {
                    Log.e("dev_tag","是VIP"+ UserEntity.isVip());
                    if (mVideoView.isPlaying()) {
                        onPlayPause();
                    }
                    if (requestReadSdKaPermission()) {
                        toSave();
                    }
                }
                break;
        }
    }


    private void toSave() {
        // NULL mode matches no branch, so nothing happens.
        if (VIDEO == mType) {
            //纯视频
            Log.e(TAG, "纯视频");
            toSaveVideo();
        } else if (VIDEO_AND_MUSIC == mType) {
            //视频和音频
            Log.e(TAG, "视频和音频");
            toSaveVideoAndMusic();
        } else if (IMAGE == mType) {
            Log.e(TAG, "图片");
            toSaveImage();
        }

    }

    /**
     * Index into mPhotoPathList of the image currently downloading; images download strictly one
     * at a time.
     */
    private int mImageDownloadPosition;//图片下载的位置
    /**
     * Saved paths of images that finished; its size against the list size gives the failure count
     * at the end.
     */
    private ArrayList<String> mDownloadSList = new ArrayList<>();//下载成功的集合

    /**
     * 保存图片的逻辑
     */
    private void toSaveImage() {
        if (null != mPhotoPathList && mPhotoPathList.size() > 0) {
            showDialog();
            mImageDownloadPosition = 0;
            toDownloadImage(mPhotoPathList.get(mImageDownloadPosition));
        }
    }

    private void toDownloadImage(String path) {
        // Each file is named by the current time in milliseconds and put in the camera directory
        // from FileUtils.
        String imageName = System.currentTimeMillis() + ".jpg";
        String imageSavePath = FileUtils.setCameraFileCatalog() + imageName;
        // Shows the count in progress, e.g. the second of five images reads as the prefix followed
        // by "2/5".
        setDialogText(getString(R.string.has_download) + (mImageDownloadPosition + 1) + "/" + mPhotoPathList.size());
        CommonUtils.download(path, imageSavePath, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e(TAG, "图片开始下载");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The long multiply avoids int overflow: 30,000,000 bytes times 100 exceeds the
                // int maximum of 2,147,483,647.
                int cur = (int) (soFarBytes * 100L / totalBytes);
                Log.e(TAG, "当前下载进度：" + cur);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Only successful downloads are recorded here and registered with the system
                // gallery.
                mDownloadSList.add(imageSavePath);
                CommonUtils.insertVideoToSystem(imageSavePath);
                toDownloadNext();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed image is reported and skipped; the chain continues with the next one.
                Log.e(TAG, "第" + (mImageDownloadPosition + 1) + "张图片保存失败");
                Notification.showToastMsg(getString(R.string.position) + (mImageDownloadPosition + 1) + getString(R.string.image_download_fail));
                toDownloadNext();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void toDownloadNext() {
        // With three photos, positions 0 and 1 start the next download; at position 2 the chain
        // ends.
        if (mImageDownloadPosition < (mPhotoPathList.size() - 1)) {
            toDownloadImage(mPhotoPathList.get(++mImageDownloadPosition));
        } else {
            //所有图片下载完了
            closeDialog();
            // For example three photos with one error gives 2 saved and 1 failed in the toast.
            int failDownload = mPhotoPathList.size() - mDownloadSList.size();
            if (failDownload > 0) {
                Notification.showToastMsg(getString(R.string.download_success) + mDownloadSList.size() + "，" + getString(R.string.fail) + failDownload);
            } else {
                Notification.showToastMsg(getString(R.string.download_success_all));
            }
            // The screen closes after every image has been tried, whether or not all succeeded.
            finish();
        }
    }

    /**
     * Fixed working file names shared by the video-and-music chain; cleanFile removes them before
     * each run and on destroy.
     */
    private String mVideoSavePath = FileUtils.getVideoFileCatalog() + "remove_watermark_video.mp4";//视频保存地址
    private String mMusicSavePath = FileUtils.getVideoFileCatalog() + "remove_watermark_music.mp3";//音频保存地址
    private String mMusicFormatSavePath = FileUtils.getVideoFileCatalog() + "remove_watermark_format_music.m4a";//格式转换后的音频保存地址
    /**
     * Shared by the video and music download steps and reset to zero before each.
     */
    private int mCurProgress;//当前下载进度

    private void toSaveVideoAndMusic() {
        // Deleting the previous working files first means each chain step writes to a fresh path.
        cleanFile();
        showDialog();
        setDialogText(getString(R.string.video_download));
        mCurProgress = 0;
        // The steps run strictly in order: each step's success callback starts the next, and any
        // failure closes the overlay and stops the chain.
        CommonUtils.download(mVideoPath, mVideoSavePath, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The shown value never drops: at 40 shown and a reported 30, it becomes 41; a
                // reported 55 replaces it directly.
                int cur = (int) (soFarBytes * 100L / totalBytes);
                if (cur >= mCurProgress) {
                    mCurProgress = cur;
                } else {
                    ++mCurProgress;
                }
                Log.e(TAG, "视频下载进度值:" + cur);
                // Zero is skipped so the step label set above stays visible until real progress
                // arrives.
                if (mCurProgress > 0 && mCurProgress <= 100) {
                    setDialogText(getString(R.string.video_has_download) + mCurProgress + "%");
                }
            }

            // Video saved to its working path; the music download is the next link in the chain.
            @Override
            protected void completed(BaseDownloadTask task) {
                //视频下载成功、、、音频开始下载
                downloadMusic();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.video_download_paused));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.video_download_fail));
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void downloadMusic() {
        setDialogText(getString(R.string.music_dowmload));
        // The percentage restarts for the music step, since the same counter served the video
        // step.
        mCurProgress = 0;
        CommonUtils.download(mMusicPath, mMusicSavePath, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int cur = (int) (soFarBytes * 100L / totalBytes);
                if (cur >= mCurProgress) {
                    mCurProgress = cur;
                } else {
                    ++mCurProgress;
                }
                Log.e(TAG, "音频下载进度：" + cur);
                if (mCurProgress > 0 && mCurProgress <= 100) {
                    setDialogText(getString(R.string.music_has_download) + mCurProgress + "%");
                }
            }

            // Music downloaded; it is converted before merging because the merge step reads the
            // m4a output path.
            @Override
            protected void completed(BaseDownloadTask task) {

                //格式转换
                onMusicFormatTransformation();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.music_download_paused));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.music_download_fail));
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void onMusicFormatTransformation() {
        setDialogText(getString(R.string.music_format_transformation));
        // The preview player's duration is the total for the percentage, so this step relies on
        // mMediaPlayer still existing.
        int finalVideoTime = mMediaPlayer.getDuration(); // 音频时长（毫秒）
        mCompositionProgress = 0;
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            Log.e(TAG, "newStatistics.getTime()：" + newStatistics.getTime() + "   finalVideoTime:" + finalVideoTime);
            // For example 15,000 ms of FFmpeg time against a 60,000 ms track gives 25.
            mCompositionProgress = (newStatistics.getTime() * 100 / finalVideoTime);
            // Values of 98 and above are not shown, so the text stays below 98% until the step's
            // result arrives.
            if (mCompositionProgress < 98) {
                Log.e(TAG, "音频转换进度：" + mCompositionProgress);
                setDialogText(getString(R.string.music_format_composition_progress) + mCompositionProgress + "%");
            }
        }));

        // A return code of 0 moves on to the merge; any other code ends the chain with the code
        // shown in the toast.
        FFmpegUtils.onMp3ToM4a(mMusicSavePath, mMusicFormatSavePath, (i, s) -> {
            if (i == 0) {
                audioVideoComposition();
            } else {
                LogUtils.e("executeOutput = " + s);
                closeDialog();
                Notification.showToastMsg(getString(R.string.music_format_transformation_fail) + i);
            }
        });

    }

    private void audioVideoComposition() {
        setDialogText(getString(R.string.video_and_music_composition));
        // The merge measures progress against the video length, replacing the statistics callback
        // installed by the conversion step.
        int finalVideoTime = mVideoView.getDuration(); // Video times in milliseconds
        mCompositionProgress = 0;
        Config.enableStatisticsCallback(newStatistics -> runOnUiThread(() -> {
            Log.e(TAG, "newStatistics.getTime()：" + newStatistics.getTime() + "   finalVideoTime:" + finalVideoTime);
            mCompositionProgress = (newStatistics.getTime() * 100 / finalVideoTime);
            if (mCompositionProgress < 98) {
                Log.e(TAG, "音视频合成进度：" + mCompositionProgress);
                setDialogText(getString(R.string.video_and_music_composition_progress) + mCompositionProgress + "%");
            }
        }));

        // The merged result gets a new timestamped name in the camera directory, separate from the
        // working files.
        String saveVideoPath = AppConfig.IMAGE_PATH_CAMERA + System.currentTimeMillis() + ".mp4";
        // The video length in seconds is passed as text, e.g. 12,345 ms becomes "12.345".
        float times = mVideoView.getDuration() / 1000.0f;
        FFmpegUtils.onVideoAddMusic(mVideoSavePath, mMusicFormatSavePath, String.valueOf(times), saveVideoPath, (returnCode, executeOutput) -> {
            closeDialog();
            // Only on success is the file registered with the gallery and the screen closed; on
            // failure the user stays here and can retry.
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                CommonUtils.insertVideoToSystem(saveVideoPath);
                Notification.showToastMsg(getString(R.string.video_has_save_to_album));
                finish();
            } else {
                LogUtils.e("executeOutput = " + executeOutput);
                Notification.showToastMsg(getString(R.string.video_and_music_composition_fail) + returnCode);
            }
        });
    }

    /**
     * Also called from onDestroy so the working files do not outlive the screen.
     */
    private void cleanFile() {
        FileUtils.deleteFile(mVideoSavePath);
        FileUtils.deleteFile(mMusicSavePath);
        FileUtils.deleteFile(mMusicFormatSavePath);
    }

    /**
     * 纯视频保存
     */
    private void toSaveVideo() {
        showDialog();
        setDialogText(getString(R.string.has_in_save));
        // The plain video is downloaded straight to its final timestamped path, with no working
        // file.
        String savePath = AppConfig.IMAGE_PATH_CAMERA + System.currentTimeMillis() + ".mp4";
        CommonUtils.download(mVideoPath, savePath, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Shows the raw percentage without the smoothing used in the combined chain; zero
                // is not shown.
                int cur = (int) (soFarBytes * 100L / totalBytes);
                if (cur > 0) {
                    setDialogText(getString(R.string.has_save) + cur + "%");
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                setDialogText(getString(R.string.has_save_100));
                closeDialog();
                // A media-scanner broadcast with a file URI makes the saved video appear in the
                // gallery.
                AppApplication.sContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
                Notification.showToastMsg(getString(R.string.video_has_save_to_album));
                // Reports success to the server with status "1" and an empty cause; the screen
                // stays open.
                getSavevideosuccess(type, "1", "", source_url);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.save_pause));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                closeDialog();
                Notification.showToastMsg(getString(R.string.save_error));
                // Reports failure with status "2" and the exception message as the cause.
                getSavevideosuccess(type, "2", e.getMessage(), source_url);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    /**
     * 请求存储权限
     */
    private boolean requestReadSdKaPermission() {
        // Returns false when the permission is not held yet, so the save is not started on this
        // tap.
        int permission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有存储权限，去申请存储权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop so neither the Handler nor mRunnable touches the players after
        // release.
        if (null != mHandler) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }

        // The VideoView is stopped only if it is playing.
        if (null != mVideoView && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // The music player is released in any state; stopping first only applies while it
            // plays.
            mMediaPlayer.release();
        }
        // Removes the working files of the video-and-music chain.
        cleanFile();
        super.onDestroy();
    }

    private static final int MESSAGE_WHAT = 0x01;
    private int mCurrentPosition;
    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * thread and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each message updates the bar and reposts mRunnable, which in turn sends the next
            // message, forming a loop.
            if (msg.what == MESSAGE_WHAT) {
                Log.e(TAG, "设置进度:" + mCurrentPosition);
                mMusicPb.setProgress(mCurrentPosition);
                mHandler.post(mRunnable);
            }
        }
    };
    /**
     * One tick of the progress loop: it reads the music position and continues only while the
     * music plays and has not passed the video length.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            int videoTime = mVideoView.getDuration();
            // Keeps the music within the video: once its position exceeds the video duration, for
            // example 31,000 ms against a 30,000 ms video, it is paused.
            if (mCurrentPosition <= videoTime) {
                if (mMediaPlayer.isPlaying()) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = MESSAGE_WHAT;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };

    /**
     * 显示弹窗
     */
    private void showDialog() {
        mLoadingRl.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        // Posted to the UI thread because it is called from download and FFmpeg callbacks as well
        // as from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingRl.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 设置弹窗文本
     */
    private void setDialogText(final String text) {
        // Posted to the UI thread for the same reason as closeDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingTextTv.setText(text);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed; it leaves the screen only while no overlay is shown, so
                // a running save cannot be abandoned by back.
                if (this.mLoadingRl.getVisibility() == View.GONE) {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Holds the count read from the user or the server; in the code shown it is only ever written.
     */
    private String water_count;
    /**
     * Both values come from the intent extras and are passed back to the server when a plain video
     * save is reported.
     */
    private String type = "";
    private String source_url = "";
    //    检测是否可以下载
    public void getCheckdownload() {
        // The save starts only from a non-empty server answer that parses as JSON; failure and
        // error callbacks do nothing.
        new CalvaFenSuccessModel().getCheckdownload(new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String data) {
                // An empty answer sets the count to "0", shows the limit message and does not
                // save.
                if(TextUtils.isEmpty(data)){
                    water_count = "0";
                    Notification.showToastMsg(getString(R.string.day_number));
                }else{
                    try {

                        // Any JSON error is only printed, so the save does not start in that case.
                        JSONObject jsonObject = new JSONObject(data);
                        water_count = jsonObject.optString("water_count");

                        toSave();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }

    //    上报视频保存结果
    public void getSavevideosuccess(String type, String status, String savecause, String url) {
        // The result of the report is only logged; failures of the report itself are ignored.
        new CalvaFenSuccessModel().getSavevideosuccess(type,status,savecause,url,new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e("dev_tag_sssop",data);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Adapts the image carousel to Glide, using the same drawable for both the placeholder and the
     * error image.
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String img_url = (String) path;
            // Skips loading once the activity is destroyed, since Glide rejects a load started for
            // a destroyed activity.
            if (!isDestroyed()) {
                Glide.with(context).load(img_url).apply(new RequestOptions().placeholder(R.drawable.shape_image_default_bg).error(R.drawable.shape_image_default_bg)).into(imageView);
            }
        }
    }
}
