/*
 * Lets the user draw up to ten rectangles over a video and then runs an FFmpeg job, built by
 * FFmpegUtils.onVideoLattice, over those areas. setView reads the "video_path" extra, shows the
 * first frame and sizes the player. It then adds one selection box and runs a first FFmpeg pass
 * into a temporary file; when that pass finishes, thumbnails are extracted into a horizontal strip
 * and playback starts. Playback state lives in isPlay, isPause and timeVideo. A 40 ms handler loop
 * moves the strip to follow the video, while dragging the strip seeks the video the other way.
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
import com.calvafen.common.widget.FrameOverlayView;
import com.calvafen.common.widget.MarqueeView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.adapter.FrameVideoAdapter;
import com.calvafen.syx.ui.dialog.MyProgressDialog;

import java.util.ArrayList;

public class VideoWatermarkRemovalAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoWatermarkRemovalAct.class.getSimpleName();

    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_distinguish)
    TextView tv_distinguish;
    @BindView(R.id.video_view_parent_rl)
    RelativeLayout mVideoParentRl;
    @BindView(R.id.view_video)
    VideoView view_video;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.img_play)
    ImageView img_play;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.rl_watermark)
    RelativeLayout rl_watermark;
    @BindView(R.id.marqueView)
    MarqueeView marqueView;
    @BindView(R.id.img_frame)
    ImageView img_frame;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    /**
     * Starts as the extra's path and is replaced by addFramesPath only when the first FFmpeg pass
     * succeeds; thumbnails, playback and the final job all read whichever value is current.
     */
    private String videoPath;
    /**
     * Set once from the player's first onPrepared and used to scale the boxes to video pixels; it
     * stays 0 until then.
     */
    private int videoW;
    private int videoH;
    private MyProgressDialog demoProgressDialog;
    private int progress;

    /**
     * Treated as seconds: it is multiplied by 1000 to compare with millisecond positions and by
     * 100 for getTimerC, which is given hundredths of a second throughout.
     */
    private float videoTotalTime;
    /**
     * Counts started 60-second blocks; each block is 600 dp of strip and 15 thumbnails.
     */
    private int frameNumber;
    /**
     * Inflated strip layout holding the thumbnail RecyclerView; it is queued into marqueView as
     * thumbnails arrive.
     */
    private View view;
    /**
     * Temporary output of the first FFmpeg pass, deleted in onDestroy.
     */
    private String addFramesPath;

    private ArrayList<Bitmap> frameList = new ArrayList<>();
    private FrameVideoAdapter frameVideoAdapter;
    /**
     * Makes the setView prepared listener read the video size only on its first call.
     */
    private boolean isOneMore = true;
    /**
     * Current playback position in milliseconds; loadView resumes from it and completion resets it
     * to 0.
     */
    private int timeVideo;
    /**
     * True while the play icon is shown, meaning the next play tap starts playback.
     */
    private boolean isPlay = true;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_watermark_removal);
        ButterKnife.bind(this);

    }

    @Override
    protected void setView() {
        setActivityName(VideoWatermarkRemovalAct.class.getSimpleName());
        /**设置沉浸式状态栏 并使状态栏颜色改变，*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, false);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoPath = bundle.getString("video_path");
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            // The retriever is only needed for this one frame, so it is released before the frame
            // is shown.
            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
            img_frame.setImageBitmap(bitmap);
            videoTotalTime = VideoUtils.getTimeDurationFloat(this, videoPath);
            // Rounds up so a partial minute still gets a block: 90 s gives 1.5, truncated to 1,
            // plus 1 is 2, so the strip is 1200 dp wide with 30 thumbnails.
            if (videoTotalTime % 60 == 0) {
                frameNumber = (int) (videoTotalTime / 60);
            } else {
                frameNumber = (int) (videoTotalTime / 60) + 1;
            }

            tv_time.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));

        }

        // Posted so the URI is set once the view is attached; seeking to 1 ms shows the first
        // frame, not a blank surface.
        view_video.post(() -> {
            Uri uri = Uri.parse(videoPath);
            view_video.setVideoURI(uri);
            view_video.seekTo(1);
            // loadView later replaces this listener, so the size is read only from this first
            // preparation.
            view_video.setOnPreparedListener(mp -> {
                if (isOneMore) {
                    isOneMore = false;
                    videoW = mp.getVideoWidth();
                    videoH = mp.getVideoHeight();

                    rl_title.requestLayout();

                    view_video.setBackground(null);
                }
            });
        });

        int displayWidth = AppApplication.getDisplayWidth();
        view = View.inflate(this, R.layout.video_frame_list, null);

        LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
        // Half a screen of padding on each side lets the strip's start and end scroll to the
        // screen centre, offset by 1 dp.
        ll_layout.setPadding(displayWidth / 2 - CommonUtils.dip2px(1), 0, displayWidth / 2 + CommonUtils.dip2px(1), 0);

        RecyclerView rv_frame = view.findViewById(R.id.rv_frame);

        // Width is set after layout so the params exist; 600 dp per block must match the
        // scroll-to-time maths in marqueListener and runnable.
        rv_frame.post(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv_frame.getLayoutParams();
            params.width = CommonUtils.dip2px(frameNumber * 600);
            rv_frame.setLayoutParams(params);//使父容器更改后生效
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_frame.setLayoutManager(linearLayoutManager);

        frameVideoAdapter = new FrameVideoAdapter(this, frameList);
        rv_frame.setAdapter(frameVideoAdapter);

        // The player is sized and the first box added before the first FFmpeg pass, which shows a
        // blocking progress dialog.
        setVideoViewSize();
        //添加
        onAddWatermark();
        //加载本地视频缩略图
        onVideoAddFrame();
    }

    /**
     * 设置视频尺寸
     */
    private void setVideoViewSize() {
        // Uses the file's own dimensions because the player has not reported videoW and videoH
        // yet.
        int[] videoViewParams = VideoUtils.getVideoSize(videoPath);
        int videoWidth = videoViewParams[0];
        int videoHeight = videoViewParams[1];

        Log.e(TAG, "视频真实宽度：" + videoWidth + "  高度：" + videoHeight);

        final int PADDING_TOP = 13;
        final int PADDING_BOTTOM = 8;
        final int LEFT_RIGHT_PADDING_BASE = 40;

        int paddingTop = DpiUtils.dip2px(PADDING_TOP, this);
        int paddingBottom = DpiUtils.dip2px(PADDING_BOTTOM, this);

        int leftRightPadding = DpiUtils.dip2px(LEFT_RIGHT_PADDING_BASE, this);

        // Square videos take the portrait branch since the check is strict.
        if (videoWidth > videoHeight) {
            // 横屏视频
            Log.e(TAG, "横屏视频");

            int displayWidth = AppApplication.getDisplayWidth();
            // Keeps the aspect ratio at full display width: a 1920×1080 video on a 1080 px screen
            // gets a height of 1080 × 1080 / 1920 = 607 px.
            int displayHeight = videoHeight * displayWidth / videoWidth;

            mVideoParentRl.setPadding(0, paddingTop, 0, paddingBottom);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_video.getLayoutParams();
            params.width = displayWidth;
            params.height = displayHeight;
            view_video.setLayoutParams(params);
        } else {
            // 竖屏视频
            Log.e(TAG, "竖屏视频");
            // Portrait videos keep their layout size and get 40 dp side padding, with the top
            // padding reused at the bottom.
            mVideoParentRl.setPadding(leftRightPadding, paddingTop, leftRightPadding, paddingTop);
        }

    }

    private void onVideoAddFrame() {
        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        demoProgressDialog.setProgress(0);
        new Thread() {
            @Override
            public void run() {
                // Milliseconds, to match statistics.getTime() in the progress maths.
                int duration = (int) (videoTotalTime * 1000);

                // Progress is elapsed encode time as a percentage of duration; 45000 ms of a 90000
                // ms video gives 50. Values of 98 and up are not shown, so the dialog never looks
                // finished before the callback runs.
                Config.enableStatisticsCallback(statistics -> runOnUiThread(() -> {
                    progress = statistics.getTime() * 100 / duration;
                    if (progress < 98) {
                        demoProgressDialog.setProgress(progress, getString(R.string.video_init));
                    }

                }));

                // Timestamped name so repeated runs do not overwrite each other's output.
                addFramesPath = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
                FFmpegUtils.executeAsync((returnCode, output) -> {
                    if (demoProgressDialog != null) {
                        demoProgressDialog.release();
                    }
                    // On success later steps use the re-encoded file; on failure they keep the
                    // original path.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        videoPath = addFramesPath;
                    } else {
                        Notification.showToastMsg(getString(R.string.exception_failure));
                    }
                    // 将视频添加缩略的回调
                    onKeyFramesSuccess();
                }, FFmpegUtils.onVideoKeyframes(videoPath, 5, addFramesPath));
            }
        }.start();
    }

    /**
     * Moves thumbnail setup to the UI thread, since the FFmpeg callback may arrive elsewhere.
     */
    private void onKeyFramesSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 15 thumbnails of 40 dp fill each 600 dp block, so the strip's content matches
                // its width.
                initThumbs(frameNumber * 15);
            }
        });
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        img_play.setOnClickListener(this);
        tv_distinguish.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        marqueView.setScrollViewListener(marqueListener);
        marqueView.setOnTouchListener(touchListener);
    }

    private void initThumbs(final int count) {
        frameList.clear();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Reads whatever videoPath holds now, the re-encoded file if the first pass succeeded.
        mediaMetadataRetriever.setDataSource(this, Uri.parse(videoPath));
        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // getFrameAtTime takes microseconds, so this step is ms × 1000 / count. A 90000 ms video
        // with 30 thumbnails gives a step of 3,000,000 µs.
        long interval = Integer.parseInt(time) * 1000L / count;

        // 截取视频缩略图
        new Thread() {
            @Override
            public void run() {
                // Null frames are skipped, so the strip can end up with fewer than count
                // thumbnails.
                for (int i = 0; i < count; i++) {
                    // 别扭的截取法
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        // Scaled to 40 dp wide, keeping the aspect ratio of the frame.
                        Bitmap thumb = BitmapUtils.getNewBitmap(bitmap, CommonUtils.dip2px(40), CommonUtils.dip2px(40) * bitmap.getHeight() / bitmap.getWidth());
                        // frameList and the adapter are changed only on the UI thread, one
                        // thumbnail per post.
                        runOnUiThread(() -> {
                            frameList.add(thumb);
                            // 更新UI
                            frameVideoAdapter.notifyDataSetChanged();// 刷新RecyclerView
                            marqueView.addViewInQueue(view);
                            marqueView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
                            marqueView.setViewMargin(0);
                        });
                    }
                }
                // Released only after the loop, because this thread is the retriever's only user.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // throws since API 29
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Playback starts only after every thumbnail has been requested.
                        onStartPlay();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.img_close:
                finish();
                break;
            //播放
            case R.id.img_play:
                // isPlay true means paused, so the tap starts playback; otherwise it pauses.
                if (isPlay) {
                    onStartPlay();
                } else {
                    onPausePlay();
                }
                break;
            //添加水印
            case R.id.tv_add:
                // Paused first so the new box is placed over a still frame.
                onPausePlay();
                onAddWatermark();
                break;
            //去水印
            case R.id.tv_distinguish:
                //判断是否登录用户
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                    return;
                }

                onPausePlay();
                ArrayList<Integer> lefts = new ArrayList<>();
                ArrayList<Integer> tops = new ArrayList<>();
                ArrayList<Integer> rights = new ArrayList<>();
                ArrayList<Integer> bottoms = new ArrayList<>();

                // Converts each box from rl_watermark pixels to video pixels; left and top become
                // at least 1, right and bottom become width and height. With an overlay 1080 px
                // wide and a 1920 px video, left 108 and right 540 give left 192 and width 960 −
                // 192 − 1 = 767.
                for (int i = 0; i < overlayList.size(); i++) {
                    int left;
                    if (overlayList.get(i).getFrameRect().left > 1) {
                        left = overlayList.get(i).getFrameRect().left * videoW / rl_watermark.getWidth();
                    } else {
                        left = 1;
                    }
                    int top;
                    if (overlayList.get(i).getFrameRect().top > 1) {
                        top = overlayList.get(i).getFrameRect().top * videoH / rl_watermark.getHeight();
                    } else {
                        top = 1;
                    }
                    int right = overlayList.get(i).getFrameRect().right * videoW / rl_watermark.getWidth() - left - 1;
                    int bottom = overlayList.get(i).getFrameRect().bottom * videoH / rl_watermark.getHeight() - top - 1;
                    lefts.add(left);
                    tops.add(top);
                    rights.add(right);
                    bottoms.add(bottom);
                }
                // Checked after the loop, which runs no times when no boxes exist.
                if (overlayList.size() == 0) {
                    Notification.showToastMsg(getResources().getString(R.string.area_not_found));
                    return;
                }
                progress = 0;
                onCalvaFen(videoPath, lefts, tops, rights, bottoms);
                break;
        }
    }

    /**
     * Acts only while the finger is dragging, pausing playback and seeking to the offset's share
     * of the strip: x of 600 dp on a 1200 dp strip is 0.5, or 45000 ms of a 90 s video.
     */
    private MarqueeView.ScrollViewListener marqueListener = new MarqueeView.ScrollViewListener() {
        @Override
        public void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy) {
            if (isFrame) {
                if (view_video.isPlaying()) {
                    view_video.pause();
                }
                if (img_frame.getVisibility() == View.VISIBLE) {
                    img_frame.setVisibility(View.GONE);
                }

                // Marks the state paused so the next play tap resumes from the dragged position.
                isPause = true;
                isPlay = true;
                handler.removeCallbacks(runnable);
                img_play.setImageResource(R.drawable.ic_play_white);

                float scale = (float) x / CommonUtils.dip2px(frameNumber * 600);
                // 滑动中...
                timeVideo = (int) (videoTotalTime * scale * 1000);
                view_video.seekTo(timeVideo);

                tv_time.setText(TimeUtils.getTimerC((timeVideo / 10)) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            }
        }
    };

    private boolean isFrame = false;
    /**
     * Returns false so MarqueeView still handles the touch and scrolls.
     */
    private View.OnTouchListener touchListener = (v, event) -> {
        //这个参数是主要用来判断事件是按下，抬起还是移动
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isFrame = true;// 按下滑动的时候才同步
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isFrame = false;
        }
        return false;
    };

    /**
     * Read by the seek-complete listener to decide whether to stay paused or start after seeking.
     */
    private boolean isPause = true;

    Handler handler = new Handler();
    /**
     * Maps position back to a strip offset, the inverse of marqueListener: 45000 ms of 90 s on a
     * 1200 dp strip scrolls to 600 dp. isFrame is false unless the finger moves, so these scrolls
     * do not trigger seeks. The runnable reposts itself every 40 ms until removeCallbacks stops
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeVideo = view_video.getCurrentPosition();
            if (timeVideo > 0)
                tv_time.setText(TimeUtils.getTimerC((timeVideo / 10)) + "/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
            int moveLength = (int) (timeVideo / (videoTotalTime * 1000) * CommonUtils.dip2px(frameNumber * 600));
            if (moveLength > 0) {
                marqueView.scrollTo(moveLength, 0);
            }
            // 每40毫秒扫描一次
            handler.postDelayed(runnable, 40);// 每呼出一次runnable，等待40毫秒
        }
    };

    /**
     * isPause is cleared first so the seek-complete listener in loadView starts playback instead
     * of pausing.
     */
    private void onStartPlay() {
        isPause = false;
        img_frame.setVisibility(View.GONE);
        loadView(videoPath, timeVideo);
        handler.post(runnable);
    }

    /**
     * Leaves isPause untouched and only stops the position loop and player.
     */
    private void onPausePlay() {
        if (view_video.isPlaying()) {
            view_video.pause();
        }
        img_play.setImageResource(R.drawable.ic_play_white);
        isPlay = true;
        handler.removeCallbacks(runnable);
    }


    /**
     * Reloads the URI every time and seeks; the seek-complete listener then starts or pauses per
     * isPause. A 0 position seeks to 1 ms so a frame is drawn.
     */
    public void loadView(String path, int msec) {
        Uri uri = Uri.parse(path);
        view_video.setVideoURI(uri);
        if (msec == 0) {
            view_video.seekTo(1);
        } else {
            view_video.seekTo(msec);
        }

        view_video.setOnPreparedListener(mp -> {
            view_video.setBackground(null);
            mp.setLooping(false);
            mp.setOnSeekCompleteListener(mp2 -> {
                if (isPause) {
                    handler.removeCallbacks(runnable);// 停止handler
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

        // Resets to the start: timeVideo 0, strip at 0, first-frame image shown, play icon
        // restored.
        view_video.setOnCompletionListener(mp -> {
            try {
                if (view_video.isPlaying()) {
                    view_video.pause();
                    view_video.seekTo(1);
                }
                handler.removeCallbacks(runnable);// 停止handler
                timeVideo = 0;
                isPlay = true;
                img_frame.setVisibility(View.VISIBLE);
                tv_time.setText("0.00/" + TimeUtils.getTimerC((int) (videoTotalTime * 100)));
                marqueView.scrollTo(0, 0);
                img_play.setImageResource(R.drawable.ic_play_white);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

        });

    }


    //水印选框
    private ArrayList<FrameOverlayView> overlayList = new ArrayList<>();
    /**
     * Parallel to overlayList: index i in both lists is the same box and its container view.
     */
    private ArrayList<View> viewList = new ArrayList<>();

    public void onAddWatermark() {
        // Caps the boxes at ten; below the cap, a new box view is added to the overlay and to both
        // lists.
        if (overlayList.size() >= 10) {
            Notification.showToastMsg(getResources().getString(R.string.allow_add));
        } else {
            View view_sy = View.inflate(this, R.layout.view_sy, null);
            FrameOverlayView fov_clip = view_sy.findViewById(R.id.fov_clip);
            fov_clip.setClickListener(new FrameOverlayView.OnMenuClickListener() {
                @Override
                public void onDeleteClick(View clickView, int index) {
                    // Removes the entry at index from both lists and renumbers the rest so each
                    // position equals its list index.
                    if (index < viewList.size()) {
                        rl_watermark.removeView(viewList.get(index));
                        viewList.remove(index);
                        if (index < overlayList.size()) {
                            overlayList.remove(index);
                            for (int i = 0; i < overlayList.size(); i++) {
                                overlayList.get(i).setPosition(i);
                            }
                        }
                    }
                }
            });

            overlayList.add(fov_clip);
            rl_watermark.addView(view_sy);
            viewList.add(view_sy);
        }
        // Renumbers every box so positions match overlayList indexes after an add.
        for (int i = 0; i < overlayList.size(); i++) {
            overlayList.get(i).setPosition(i);
        }
    }

    /**
     * Writes to a new timestamped file, shows progress on the same rule as the first pass, and on
     * success opens VideoSaveSuccessAct with the output path.
     */
    private void onCalvaFen(String videoPath, ArrayList<Integer> lefts, ArrayList<Integer> tops, ArrayList<Integer> rights, ArrayList<Integer> bottoms) {

        String v_path = CommonUtils.setGenerateFileCatalog() + "video_" + String.valueOf(System.currentTimeMillis()) + ".mp4";

        demoProgressDialog = new MyProgressDialog();
        demoProgressDialog.show(this);
        int duration = (int) (videoTotalTime * 1000);
        Config.enableStatisticsCallback(statistics -> runOnUiThread(() -> {
            progress = statistics.getTime() * 100 / duration;
            if (progress < 98) {
                demoProgressDialog.setProgress(progress);
            }
        }));
        FFmpegUtils.executeAsync((returnCode, output) -> {
            if (demoProgressDialog != null) {
                demoProgressDialog.release();
            }

            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                toSaveSuccessAct(v_path);
            } else {
                Notification.showToastMsg(getResources().getString(R.string.exception_failure));
            }
        }, FFmpegUtils.onVideoLattice(videoPath, lefts, tops, rights, bottoms, v_path));

    }

    private void toSaveSuccessAct(String v_path) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", v_path);
        startIntent(VideoSaveSuccessAct.class, bundle);
    }

    /**
     * Stops the position loop and the player before deleting the temporary file from the first
     * pass.
     */
    @Override
    protected void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (view_video != null)
            view_video.stopPlayback();
        FileUtils.deleteFile(addFramesPath);
        super.onDestroy();
    }
}
