/*
 * Lets the user pick a time range of the video whose path arrives in the launching intent, preview
 * that range, and cut it out with FFmpeg. setView loads the first frame, the duration and fifteen
 * strip thumbnails. The thumbnail view's border callback turns pixel positions into startTime,
 * endTime and timeLength, which both the play button and the confirm button read. Preview goes
 * through loadView, which starts the video only after a seek completes, while runnable counts
 * elapsed milliseconds and stops playback once the range length is reached. A successful cut hands
 * the output file to SaveSuccessAct.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.ffmpeg.FFmpegUtils;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.MusicTime;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.widget.CustomVideoView;
import com.calvafen.common.widget.ThumbnailVideoView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.ClipVideoAdapter;
import com.calvafen.syx.ui.dialog.SynthesisProgressDialog;

import java.util.ArrayList;

/**
 * 视频裁剪
 */

public class VideoClipAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_video_clip)
    ThumbnailVideoView tv_video_clip;
    @BindView(R.id.rv_video_clip)
    RecyclerView rv_video_clip;
    @BindView(R.id.view_video)
    CustomVideoView view_video;

    @BindView(R.id.img_frame)
    ImageView img_frame;
    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.img_close)
    ImageView img_close;

    @BindView(R.id.img_determine_clip)
    ImageView img_determine_clip;

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    private ClipVideoAdapter adapter;
    private String path = "";
    /**
     * Key under which the launching intent's extras carry the source video path.
     */
    private String VIDEO_PATH_KEY = "video_clip_path";
    /**
     * clipList and coverImg receive the same bitmaps in the same order; clipList feeds the
     * adapter, while coverImg is indexed when the left border moves.
     */
    private ArrayList<Bitmap> clipList = new ArrayList<>();
    private boolean isOneMore = true;
    /**
     * Pixel width of one thumbnail cell, a fifteenth of the screen width less 40dp, matching the
     * fifteen frames initThumbs extracts.
     */
    private int width;
    private MediaMetadataRetriever mediaMetadataRetriever;

    private boolean isExecuting = false;
    private boolean isExecutingDemonstration = false;
    /**
     * Same unit as videoTotalTime; the ticker and loadView multiply by 1000 to get milliseconds.
     */
    private float startTime = 0, endTime, timeLength;
    private int tvStartTime = 0, rlStartTime = 0;
    private int tvEndTime = 20;
    private boolean firstDuration = true;

    /**
     * Pixel span reported by the first onMax call and used as the divisor for border positions; it
     * stays 0 until that call.
     */
    private float maxEngravedRuler;
    private float videoTotalTime;
    /**
     * Milliseconds of preview played, advanced by 100 per tick and reset to 0 whenever playback is
     * stopped.
     */
    private int displayTime = 0;
    private ArrayList<Bitmap> coverImg = new ArrayList<>();

    /**
     * True while no preview plays, so a tap on img_play starts one; set false only once a seek
     * completes and playback begins.
     */
    private boolean isPlay = true;

    private SynthesisProgressDialog synthesisProgressDialog;

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {   //每隔100ms累加播放时长，到达裁剪长度时停止播放
            // Reposting before the check keeps the tick chain alive, and the removeCallbacks below
            // cancels that just-posted tick once the limit is hit; with timeLength 4.5 it stops on
            // the 45th tick, at displayTime 4500.
            handler.postDelayed(this, 100);
            displayTime += 100;
            if (displayTime >= 1000 * timeLength) {
                handler.removeCallbacks(runnable);    //清除任务，避免视频停下来时，时间控件的值会继续变化
                try {
                    if (view_video.isPlaying()) {
                        view_video.stopPlayback();
                        img_play.setImageResource(R.drawable.ic_clip_paly);
                        displayTime = 0;
                        isPlay = true;
                        img_frame.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_clip);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VideoClipAct.class.getSimpleName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //设置边框宽度
        width = (dm.widthPixels - CommonUtils.dip2px(40)) / 15;
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为横向
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置布局管理器
        rv_video_clip.setLayoutManager(layoutManager);
        // The adapter shares clipList, which initThumbs fills on the UI thread.
        adapter = new ClipVideoAdapter(this, clipList, width);
        //设置适配器
        rv_video_clip.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString(VIDEO_PATH_KEY);
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            Bitmap firstFrame = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);//设置视频第一帧的画面
            // The retriever is released right after the first frame; initThumbs opens its own for
            // the strip.
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            img_frame.setImageBitmap(firstFrame);
            // Seeding endTime and timeLength with the full duration makes an untouched range cover
            // the whole video, which the confirm button detects.
            videoTotalTime = MusicTime.getTimeDurationFloat(this, path);
            endTime = videoTotalTime;
            timeLength = videoTotalTime;
            tv_time.setText(MusicTime.getTimerC((int) (100 * videoTotalTime)));
            initThumbs(15);
        }
        // Without extras videoTotalTime stays 0, and this guard skips the division by it.
        if (videoTotalTime != 0) {
            // Strip width divided by the duration, tripled; e.g. 960 px over a duration of 30
            // gives 96.
            float maxW = (dm.widthPixels - CommonUtils.dip2px(40)) / videoTotalTime * 3;
            tv_video_clip.setMaxW((int) maxW);
        }

        //播放
        view_video.post(() -> {
            // Runs on a later pass of the UI queue; seekTo(1) shows an early frame, and isOneMore
            // lets the prepared listener clear the background only the first time.
            Uri uri = Uri.parse(path);
            view_video.setVideoURI(uri);
            view_video.seekTo(1);
            view_video.setOnPreparedListener(mp -> {
                if (isOneMore) {
                    isOneMore = false;
                    view_video.setBackground(null);
                }
            });
        });

    }

    /**
     * 初次加载时的图片,
     *
     * @param number
     */
    private void initThumbs(int number) {
        clipList.clear();
        coverImg.clear();
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        mRetriever.setDataSource(this, Uri.parse(path));
        String time = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        // parseInt throws if the duration metadata is missing or not numeric, before any thread
        // starts.
        final int duration = Integer.parseInt(time);
        // Spacing in microseconds, the unit getFrameAtTime takes; the long literal keeps duration
        // times 1000 from overflowing int. Example: 30000 ms over 15 gives 2,000,000 µs, so frames
        // at 0 s, 2 s, up to 28 s.
        final long interval = duration * 1000L / number;
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < number; i++) {
                    Bitmap bitmap = mRetriever.getFrameAtTime(interval * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // The lists grow on the UI thread, where the adapter reads them.
                    runOnUiThread(() -> {
                        // Each frame is appended and the adapter is notified per frame, so the
                        // strip fills in one cell at a time.
                        clipList.add(bitmap);
                        coverImg.add(bitmap);
                        adapter.notifyDataSetChanged();
                    });
                }
                // Released on the worker thread only after every frame has been requested.
                try { mRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            }
        }.start();
    }

    @Override
    protected void setListener() {
        img_play.setOnClickListener(this);
        img_close.setOnClickListener(this);
        img_determine_clip.setOnClickListener(this);
        tv_video_clip.setMax(maxListener);
        tv_video_clip.setOnScrollBorderListener(onScrollBorderListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        view_video.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view_video != null) {
            view_video.stopPlayback();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play:
                if (isPlay) {//等于ture再播放
                    // Playback starts at startTime converted to milliseconds; a zero or negative
                    // range is refused with a toast.
                    if (timeLength > 0) {
                        loadView(path, (int) (startTime * 1000));
                    } else {
                        Notification.showToastMsg(getString(R.string.choose_time_too_short));
                    }
                } else {
                    // The ticker is cancelled first so displayTime stops advancing; isPlay is
                    // reset even if the video had already stopped.
                    handler.removeCallbacks(runnable);
                    if (view_video.isPlaying()) {
                        view_video.stopPlayback();
                        img_play.setImageResource(R.drawable.ic_clip_paly);
                        displayTime = 0;
                        img_frame.setVisibility(View.VISIBLE);
                    }
                    isPlay = true;
                }
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_determine_clip: //完成
                // Cutting needs a logged-in user; otherwise the login screen opens and nothing is
                // cut.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }
                //未滑动的裁剪
                if (timeLength == videoTotalTime) {
                    // A range still equal to the full duration is refused, so the cut always needs
                    // the borders moved.
                    Notification.showToastMsg(getString(R.string.please_choose_cut_the_length));
                    return;
                }
                synthesisProgressDialog = new SynthesisProgressDialog(this);
                synthesisProgressDialog.showDialog();
                // The timestamp in the name gives each cut its own output file in the
                // generated-file directory.
                String outputPath = CommonUtils.setGenerateFileCatalog() + "video_" + System.currentTimeMillis() + ".mp4";
                // Cuts from startTime to endTime, in the same unit as videoTotalTime; the callback
                // receives the exit code and FFmpeg output.
                FFmpegUtils.onVideoShearTime(path, startTime, endTime, outputPath,
                        (code, output) -> {
                            if (synthesisProgressDialog != null) {
                                synthesisProgressDialog.dismissDialog();
                            }
                            // Exit code 0 opens the result; any other code is logged with the
                            // output and shown in a toast.
                            if (code == 0) {
                                startPlayDstVideo(outputPath);
                            } else {
                                LogUtils.e("executeOutput = " + output);
                                Notification.showToastMsg(getString(R.string.cut_fail_and_code) + code);
                            }
                        });
                break;
        }
    }

    /**
     * Reloads the video from path and queues a seek to gotoMs, using 10 ms when gotoMs is 0.
     */
    public void loadView(String path, int gotoMs) {
        final Uri uri = Uri.parse(path);
        view_video.setVideoURI(uri);
        //设置播放点位置
        if (gotoMs == 0) {
            view_video.seekTo(10);
        } else {
            view_video.seekTo(gotoMs);
        }
        // 当初次打开，未加载过视频源时，由于是异步加载视频，不会知道视频时长，
        // 所以，要等到setOnPreparedListener回调后，才可以获取视频时长，相反在此之前总是返回0
        view_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 视频已经准备完成
                view_video.setBackground(null);
                //不循环播放
                mp.setLooping(false);
                // Playback, the ticker, the stop icon and hiding the cover frame all wait for a
                // seek to complete, so displayTime counts from the range start.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // The first tick runs on the next loop pass, so displayTime reads 100
                        // almost as soon as playback starts.
                        handler.post(runnable);
                        view_video.start();
                        img_play.setImageResource(R.drawable.ic_clip_stop);
                        isPlay = false;
                        img_frame.setVisibility(View.GONE);
                    }
                });
            }
        });
        // 视频播放完毕的回调
        view_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }


    private ThumbnailVideoView.OnMaxListener maxListener = new ThumbnailVideoView.OnMaxListener() {
        @Override
        public void onMax(float max) {
            // Only the first reported max is kept; firstDuration makes later calls no-ops, so all
            // positions share one scale.
            if (firstDuration) {
                maxEngravedRuler = max;
                firstDuration = false;
            }
        }
    };

    private ThumbnailVideoView.OnScrollBorderListener onScrollBorderListener = new ThumbnailVideoView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float x1, float x2) {
            // Border positions become fractions of the full span; e.g. max 900, x1 300 and x2 600
            // with a 30 duration give start 10, end 20, length 10.
            float x1Ratio = x1 / maxEngravedRuler;
            float x2Ratio = x2 / maxEngravedRuler;
            int newStartSecond = (int) (videoTotalTime * x1Ratio);
            int oldStartSecond = (int) startTime;
            // The cover frame is swapped only when the start crosses a whole unit, not on every
            // pixel of the drag.
            if (newStartSecond != oldStartSecond) {
                //移动了一定进度
                int num = (int) (14 * x1Ratio);
                // A frame not yet extracted leaves the cover as it is.
                if (num < coverImg.size()) {
                    img_frame.setImageBitmap(coverImg.get(num));
                }
            }
            startTime = videoTotalTime * x1Ratio;
            endTime = videoTotalTime * x2Ratio;
            timeLength = endTime - startTime;
            tv_time.setText(MusicTime.getTimerC((int) (100 * timeLength)));
            // Any border drag stops a running preview, so the next play starts from the new range.
            handler.removeCallbacks(runnable);    //清除任务，避免视频停下来时，时间控件的值会继续变化
            //当视频正在播放并且滑动播放点时，视频暂停播放
            if (view_video.isPlaying()) {
                view_video.stopPlayback();
                img_play.setImageResource(R.drawable.ic_clip_paly);
                displayTime = 0;
                isPlay = true;
                img_frame.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChange() {

        }
    };

    private void startPlayDstVideo(String dstFile) {
        // Decrements the stored "video_watermark" count, default 10, then passes the new count
        // minus one; a stored 10 becomes 9 and "time" becomes "8".
        AppApplication.set("video_watermark", AppApplication.get("video_watermark", 10) - 1);
        Bundle bundle = new Bundle();
        bundle.putString("videopath", dstFile);
        bundle.putInt("isTime", 2);
        bundle.putString("time", String.valueOf(AppApplication.get("video_watermark", 10) - 1));
        startIntent(SaveSuccessAct.class, bundle);
    }

}
