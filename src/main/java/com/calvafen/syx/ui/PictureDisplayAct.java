/*
 * Shows an image passed in by path and, on confirmation, turns it into a clip sized like a passed
 * video and joins the two with FFmpeg. setView reads imgPath and videoPath from the extras; a path
 * FileUtils.isChinese flags is first copied on a background thread to DCIM/Camera, and isComplete
 * gates the confirm button until the image is usable. generateVideo writes the image clip to
 * outOnePath, then mergeVideo concatenates it with the original into outPath, lowers the stored
 * video_watermark count and opens SaveSuccessAct.
 */
package com.calvafen.syx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arthenica.mobileffmpeg.Config;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.ffmpeg.FFmpegUtils;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.ui.dialog.SynthesisProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 描述：图片显示
 */
public class PictureDisplayAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.img_show)
    ImageView imgShow;

    @BindView(R.id.bt_cancel)
    Button btCancel;

    @BindView(R.id.bt_determine)
    Button btDetermine;
    private String imgPath;
    private String videoPath;
    /**
     * Merge inputs; generateVideo appends the image clip and then the original video, in that
     * order.
     */
    private ArrayList<String> videoPathList = new ArrayList<>();
    private boolean chinese;
    /**
     * Default copy target; setView replaces copy.png with the source image's extension before
     * copying.
     */
    private String copyImgPaths = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + "copy.png";
    /**
     * True once the image can be used: at once for unflagged paths, or after the background copy
     * succeeds; a failed copy leaves it false, so the confirm button only shows a toast.
     */
    private boolean isComplete;
    /**
     * Fixed intermediate file for the image clip; deleted at setView start and after a successful
     * merge.
     */
    private String outOnePath = CommonUtils.setGenerateFileCatalog() + "video_456.mp4";
    private SynthesisProgressDialog synthesisProgressDialog;

    /**
     * Final merged file, named from System.currentTimeMillis when the instance is created, so each
     * screen writes a new file.
     */
    String outPath = CommonUtils.setGenerateFileCatalog() + "video_" + System.currentTimeMillis() + ".mp4";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_picture_display);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(PictureDisplayAct.class.getSimpleName());

        // From API 23 the status bar is made translucent with light mode, and the title gets top
        // padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Deletes any image clip left at outOnePath before a new one is produced.
        deleteVideoFile(outOnePath);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgPath = bundle.getString("imgPath");
            videoPath = bundle.getString("videoPath");
            chinese = FileUtils.isChinese(imgPath);
            if (chinese) { // 路径包含中文
                //最后一个.(即后缀名前面的.)的索引
                int i = imgPath.lastIndexOf(".");
                //截取后缀名
                String suffix = imgPath.substring(i + 1);
                Log.i("TAG", "setView: substring==" + suffix);
                // For example, an image ending in .jpg is copied to DCIM/Camera/copy.jpg; the
                // suffix is everything after the last dot.
                copyImgPaths = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + "copy." + suffix;

                // The copy runs off the UI thread; it sets isComplete, which onClick reads, and on
                // success registers the copy through CommonUtils.insertVideoToSystem.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (FileUtils.copyFile(new File(imgPath), new File(copyImgPaths))) {
                                isComplete = true;
                                CommonUtils.insertVideoToSystem(copyImgPaths);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                isComplete = true;
            }
            // The preview decodes the original path in both branches; the copy serves only as the
            // FFmpeg input.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            imgShow.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setListener() {
        btCancel.setOnClickListener(this);
        btDetermine.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_determine:
                // Blocks generation until isComplete; this also stops a second tap after a
                // successful generation, which resets it to false.
                if (!isComplete) {
                    Notification.showToastMsg(getString(R.string.image_has_too_large));
                    return;
                }
                // A new progress dialog per attempt, closed by the generation failure path or when
                // the merge callback runs.
                synthesisProgressDialog = new SynthesisProgressDialog(PictureDisplayAct.this);
                synthesisProgressDialog.showDialog();

                generateVideo(imgPath, outOnePath);

                break;
        }
    }

    //生成视频文件
    private void generateVideo(String inputPath, String outputPath) {
        // Reads width and height of videoPath as strings so the image clip is encoded at the same
        // size.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
        try { retr.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
        String imgPath;
        // Uses the copied file when the original path was flagged by isChinese.
        if (chinese) {
            imgPath = copyImgPaths;
        } else {
            imgPath = inputPath;
        }
        // On success the list gets the clip then the original, the merge starts and the temporary
        // copy is deleted; on failure a toast shows and the dialog closes.
        FFmpegUtils.onImgToVideo(imgPath, outputPath, width, height, (returnCode, executeOutput) -> {
            Log.i("TAG", "apply: returnCode==" + returnCode);
            Log.i("TAG", "apply: executeOutput==" + executeOutput);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                videoPathList.add(outputPath);
                videoPathList.add(videoPath);
                mergeVideo(outPath);
                deleteVideoFile(copyImgPaths);
                isComplete = false;
            } else {
                Notification.showToastMsg(getString(R.string.exception_failure));
                if (synthesisProgressDialog != null) {
                    synthesisProgressDialog.dismissDialog();
                }
            }
        });
    }

    //合成视频
    private void mergeVideo(String outPath) {
        // FileUtils.getTxt builds the list input for FFmpegUtils.onVideoMerge from videoPathList,
        // and executeAsync runs that command with this callback.
        String txt = FileUtils.getTxt(videoPathList);
        FFmpegUtils.executeAsync((returnCode, executeOutput) -> {
            // The progress dialog closes whatever the result.
            if (synthesisProgressDialog != null) {
                synthesisProgressDialog.dismissDialog();
            }
            Log.i("TAG", "apply: returnCode==" + returnCode);
            Log.i("TAG", "apply: executeOutput==" + executeOutput);
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                deleteVideoFile(outOnePath);
                // Each successful merge lowers the stored video_watermark count by one, starting
                // from 10 when never stored, so the first merge stores 9.
                AppApplication.set("video_watermark", AppApplication.get("video_watermark", 10) - 1);
                Bundle bundle = new Bundle();
                // SaveSuccessAct receives the merged path under videopath, isTime set to 2 and a
                // time string.
                bundle.putString("videopath", outPath);
                bundle.putInt("isTime", 2);
                bundle.putString("time", String.valueOf((AppApplication.get("video_watermark", 10) - 1)));
                startIntent(SaveSuccessAct.class, bundle);
            } else {
                Notification.showToastMsg(getString(R.string.exception_failure));
            }
        }, FFmpegUtils.onVideoMerge(txt, outPath));
    }

    //删除文件
    private void deleteVideoFile(String filePath) {
        // Deletes only when the path names an existing regular file; a directory or missing path
        // is left alone, and the delete result is not checked.
        File videoFile = new File(filePath);
        if (videoFile.isFile() && videoFile.exists()) {
            videoFile.delete();
        }
    }

}
