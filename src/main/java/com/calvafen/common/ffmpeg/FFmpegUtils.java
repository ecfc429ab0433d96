package com.calvafen.common.ffmpeg;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.util.AsyncSingleFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

import java.util.ArrayList;

/**
 * Builds ffmpeg argument strings by plain concatenation, with paths inserted unquoted. Methods
 * that take a callback also run the command; those returning a String only build it.
 */
public class FFmpegUtils {

    /**
     * 背景音乐混音
     *
     * @param paths    输入路径列表
     * @param output   输出路径
     * @param callback 执行的回调
     */
    public void onMusicBlend(ArrayList<String> paths, String output, SingleExecuteCallback callback) {
        String cmd = "";
        for (int i = 0; i < paths.size(); i++) {
            if (i == 0) {
                cmd = "-i " + paths.get(i);
            } else {
                cmd += " -i " + paths.get(i);
            }
        }
        // amix is fixed at two inputs, so this expects exactly two paths. duration=first ends the
        // mix with the first input.
        cmd += " -filter_complex amix=inputs=2:duration=first:dropout_transition=2" + " -f mp3 " + output;
        executeAsync(callback, cmd);
    }

    /**
     * 音乐格式转换，比如转为mp3类型
     *
     * @param input  输入路径
     * @param out    输出路径
     * @param result 执行的回调
     */
    public static void onMusicFormatTransformation(String input, String out, SingleExecuteCallback result) {
        // 码率：记录的是 1位一秒内的数据量，越大越代表这个声音有多清晰;码率越高，原始数据记录越详细，音质自然越好，文件占用的空间也会更大。
        String cmd = "-i " + input + " -ar 44100 -ac 2 -ab 16k " + "-vol 100 -f mp3 " + out;
        executeAsync(result, cmd);
    }

    /**
     * 视频与音频合成
     *
     * @param video  视频路径
     * @param music  音频路径
     * @param time   截取无音乐视频的时长
     * @param out    输出的文件
     * @param result 执行的结果
     */
    public static void onVideoAddMusic(String video, String music, String time, String out, SingleExecuteCallback result) {
        // -t caps the output at time. The later -acodec aac and -vcodec h264 take effect over the
        // earlier copy settings, so both streams are re-encoded.
        String cmd = "-i " + video + " -i " + music + " -t " + time + " -vcodec copy -acodec copy" +
                " -acodec aac" +
                " -vcodec h264 -preset ultrafast " + out;
        executeAsync(result, cmd);
    }

    /**
     * 提取视频中的音频，生成指定格式音乐
     *
     * @param video  视频路径
     * @param out    输出文件路径
     * @param result 执行结果
     */
    public static void onVideoExtractMusic(String video, String out, SingleExecuteCallback result) {
        // -vn drops video and the audio is copied as-is, so out's extension must suit the source
        // audio codec. -y overwrites.
        String cmd = "-i " + video + " -vn -y -acodec copy " + out;
        executeAsync(result, cmd);
    }

    public static void onMp3ToM4a(String video, String out, SingleExecuteCallback result) {
        String cmd = "-i " + video + " -acodec aac " + out;
        executeAsync(result, cmd);
    }

    /**
     * 抽取视频中的视频片段
     *
     * @param video  视频路径
     * @param out    输出文件路径
     * @param result 回调
     */
    public void onVideoExtractVideo(String video, String out, SingleExecuteCallback result) {
        // -an drops audio; the video is copied without re-encoding.
        String cmd = "-i " + video + " -vcodec copy -an " + out;
        executeAsync(result, cmd);
    }

    /**
     * 视频拼接
     *
     * @param paths    ：输入路径列表
     * @param type     ： 当type为0时表示横向，设置横向时：请注意视频的帧数是否一致，如果不一致可以使用ffmpeg命令进行横向处理。 当type为1时表示竖向
     * @param output   ：输出路径
     * @param callback : 执行的回调
     */
    public void onVideoSplicing(ArrayList<String> paths, int type, String output, SingleExecuteCallback callback) {
        String cmd = "";
        String next_cmd = "";

        for (int i = 0; i < paths.size(); i++) {
            if (i == 0) {
                next_cmd = "-i " + paths.get(i);
            } else {
                next_cmd += " -i " + paths.get(i);
            }
        }

        // hstack needs equal heights and vstack equal widths. Any type other than 0 or 1 leaves
        // cmd empty, and it is still passed to executeAsync.
        switch (type) {
            case 0:
                cmd = next_cmd + " -filter_complex hstack " + output;
                break;

            case 1:
                cmd = next_cmd + " -filter_complex vstack " + output;
                break;
        }
        executeAsync(callback, cmd);
    }

    /**
     * 视频缩放，音频视频同时编码
     *
     * @param video  视频路径
     * @param width  缩放的宽
     * @param height 缩放的高
     * @param out    输出的路径
     * @param result 执行的结果
     */
    public static void onVideoZoom(String video, int width, int height, String out, SingleExecuteCallback result) {
        String cmd = "-i " + video + " -vf scale=" + width + ":" + height
                + " -acodec aac" + " -vcodec h264 " + out;
        executeAsync(result, cmd);
    }

    /**
     * 进行视频剪切
     *
     * @param video  视频路径
     * @param st     开始时间
     * @param time   结束时间
     * @param out    输出的文件路径
     * @param result 执行的结果
     */
    public static void onVideoShearTime(String video, float st, float time, String out, SingleExecuteCallback result) {
        // time is an end point, so the length is time - st; for example st 2.5 and time 7.0 give
        // "-ss 2.5 -t 4.5". With -codec copy, cuts fall on keyframes.
        String cmd = "-ss " + st + " -t " + (time - st) + " -accurate_seek -i " + video + " -codec copy -avoid_negative_ts 1 " + out;
        executeAsync(result, cmd);
    }

    /**
     * 进行视频剪切
     *
     * @param video  视频路径
     * @param st     开始时间
     * @param time   结束时间
     * @param out    输出的文件路径
     */
    public static String onVideoShearTime(String video, float st, float time, String out) {
        // Same cut as the overload above, but the later aac and h264 options re-encode both
        // streams. It only returns the command.
        String cmd = "-ss " + st + " -t " + (time - st) + " -accurate_seek -i " + video + " -codec copy -avoid_negative_ts 1 -acodec aac" +
                " -vcodec h264 " + out;
        return cmd;
    }


    /**
     * 视频添加watermark
     *
     * @param video     视频路径
     * @param watermark 添加的水印路径
     * @param out       修改视频路径
     * @param result    执行的结果
     */
    public static void onVideoAddWatermark(String video, String watermark, String out, SingleExecuteCallback result) {
        // overlay=0:0 puts the watermark's top-left corner on the video's top-left corner.
        String cmd = "-i " + video + " -i " + watermark + " -filter_complex [0:v][1:v]overlay=0:0" +
                " -preset superfast " + out;
        executeAsync(result, cmd);
    }

    /**
     * Input 0 is the video and paths[i] is input i+1. Each overlay is labelled [video i] for the
     * next step. With two paths this gives
     * "[0:v][1:v]overlay=x0:y0[video0];[video0][2:v]overlay=x1:y1". xs and ys need at least
     * paths.size() entries.
     */
    public static void onVideoAddWatermark(String video, ArrayList<String> paths, ArrayList<Integer> xs, ArrayList<Integer> ys, String out, SingleExecuteCallback result) {
        String path = "";
        String over = "";
        for (int i = 0; i < paths.size(); i++) {
            path = path + " -i " + paths.get(i);
            if (i == 0) {
                if (i == paths.size() - 1) {
                    over = "[" + i + ":v][" + (i + 1) + ":v]overlay=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i));
                } else {
                    over = "[" + i + ":v][" + (i + 1) + ":v]overlay=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i)) + "[video" + (i) + "];";
                }
            } else if (i == paths.size() - 1) {
                over = over + "[video" + (i - 1) + "][" + (i + 1) + ":v]overlay=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i));
            } else {
                over = over + "[video" + (i - 1) + "][" + (i + 1) + ":v]overlay=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i)) + "[video" + (i) + "];";
            }
        }
        String cmd = "-i " + video + path + " -filter_complex " + over + " " + out;
        executeAsync(result, cmd);
    }

    /**
     * 视频制作转gif
     *
     * @param video  视频路径
     * @param st     裁剪开始时间
     * @param time   裁剪时长
     * @param out    输出文件路径
     * @param result 执行结果
     */
    public static void onVideoToGIF(String video, float st, float time, String out, SingleExecuteCallback result) {
        // Here time is a duration, not an end point. -ss after -i decodes from the start and
        // discards frames up to st.
        String cmd = "-i " + video + " -ss " + st + " -t " + time + " -r 60 " + out;
        executeAsync(result, cmd);
    }

    /**
     * 视频裁剪
     *
     * @param path  视频路径
     * @param sw    缩放的宽
     * @param sh    缩放的高
     * @param cw    裁剪的宽
     * @param ch    裁剪的高
     * @param cx    裁剪的X坐标 等价 foreground从哪个位置开始剪切像素
     * @param cy    裁剪的Y坐标
     * @param outputWidth :输出宽
     * @param outputHeight : 输出高
     * @param out   :加入滤镜的输出文件
     * @param result  ：执行状态
     * @return      ：执行的命令语句
     */
    public static String onVideoShear(String path, int sw, int sh, int cw, int ch, int cx, int cy,int outputWidth
            ,int outputHeight, String out, SingleExecuteCallback result) {
        String cmd = "";
        // When both output sizes are 0, -s is omitted. Scaling runs before cropping, so the crop
        // box is in scaled pixels and must fit within sw x sh.
        if (outputWidth == 0 && outputHeight == 0) {
            cmd = "-y" + " -i " + path + " -acodec copy -vf " + "scale=" + sw + ":" + sh +
                    ",crop=" + cw + ":" + ch + ":" + cx + ":" + cy + " " + out;
        }else{
            cmd = "-y" + " -i " + path + " -acodec copy -vf " + "scale=" + sw + ":" + sh +
                    ",crop=" + cw + ":" + ch + ":" + cx + ":" + cy + " -s " + outputWidth + "x" + outputHeight + " " + out;
        }
        executeAsync(result, cmd);
        return cmd;
    }

    /**
     * 视频去除水印
     *
     * @param path  视频路径
     * @param xs    去除各个水印的坐标x
     * @param ys    去除水印坐标y
     * @param ws    去除水印的宽
     * @param hs    去除水印的高
     * @param out   输出文件
     * @return      ：执行语句
     */
    public static String onVideoLattice(String path, ArrayList<Integer> xs, ArrayList<Integer> ys, ArrayList<Integer> ws, ArrayList<Integer> hs, String out) {
        String lattice = "";
        // Each region adds one delogo, applied in order. All four lists are read up to xs.size().
        // For example, two regions give "delogo=x0:y0:w0:h0,delogo=x1:y1:w1:h1".
        for (int i = 0; i < xs.size(); i++) {
            if (i == 0) {
                lattice = "delogo=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i)) + ":" + String.valueOf(ws.get(i)) + ":" + String.valueOf(hs.get(i));
            } else {
                lattice = lattice + ",delogo=" + String.valueOf(xs.get(i)) + ":" + String.valueOf(ys.get(i)) + ":" + String.valueOf(ws.get(i)) + ":" + String.valueOf(hs.get(i));
            }
        }
        String cmd = "-i " + path + " -vf " + lattice + " " + out;
        return cmd;
    }

    /**
     * 视频合并
     *
     * @param url 列表路径
     * @param out 输出路径
     * @return :返回执行的语句
     */
    public static String onVideoMerge(String url, String out) {
        // url names a concat demuxer list file, and -safe 0 allows absolute paths in it. Video is
        // copied; audio is re-encoded to AAC.
        String cmd = "-f concat -safe 0 -i " + url + " -r 25" + " -c copy -acodec aac " + out;
        return cmd;
    }

    /**
     * 视频添加背景
     *
     * @param video:视频路径
     * @param fg:背景图路径
     * @param scaleFgWidth  ： 设置背景图像的宽
     * @param scaleFgHeight ： 设置背景图像的高
     * @param scaleVideoWidth:视频背景的宽
     * @param scaleVideoHeight:视频背景的高
     * @param cropWidth : 裁剪视频的宽
     * @param cropHeight:裁剪视频的高
     * @param cropX : 裁剪视频的X坐标
     * @param cropY : 裁剪视频的Y坐标
     * @param overlayX: 视频放置的坐标X
     * @param overlayY: 视频放置的坐标Y
     * 视频宽度跟滤镜上面的一样，表示宽度不变，高度改变，也就是视频压缩，但是在overlay覆盖上面去的时候裁剪的是压缩后的video这个变量，而不是原来的。
     * @param out : 输出文件路径
     * @return ： 执行的语句
     */
    public static String onVideoAddBg(String video, String fg, int scaleFgWidth, int scaleFgHeight,
                                     int scaleVideoWidth, int scaleVideoHeight, int cropWidth, int cropHeight,
                                     int cropX, int cropY, int overlayX, int overlayY, String out) {
        // The background is scaled, the video is scaled and then cropped, the crop is overlaid at
        // overlayX,overlayY, and the result is scaled to 1080x1920.
        String cmd = "-i " + video + " -i " + fg + " -filter_complex " + "[1:v]scale=" + scaleFgWidth + ":" +
                scaleFgHeight + "[img1];[0:v]scale=" + scaleVideoWidth + ":" + scaleVideoHeight + "[video1];[" +
                "video1]crop=" + cropWidth + ":" + cropHeight + ":" + cropX + ":" + cropY + "[video2];[img1][video2]" +
                "overlay=" + overlayX + ":" + overlayY + "[video3];[video3]scale=1080:1920" + " -vcodec h264 -y " + out;
        return cmd;
    }

    /**
     * 视频添加模糊背景
     *
     * @param video:视频路径
     * @param zoomWidth ： 缩放的宽
     * @param zoomHeight ： 缩放的高
     * @param out: 输出路径
     */
    public static String onVideoVagueBg(String video, int zoomWidth, int zoomHeight, String out) {
        // split makes two copies. [a] is enlarged by 20 px each way and blurred, then [b] is laid
        // over it at 10:10. If the video is 1060x1900 and zoom matches, this gives a 1080x1920
        // frame with a 10 px blurred border.
        String cmd = "-i " + video + " -vf split[a][b];[a]scale=" + (zoomWidth + 20) + ":" + (zoomHeight + 20) +
                ",boxblur=10:5[1];[1][b]overlay=10:10 -y -preset ultrafast " + out;
        return cmd;
    }

    /**
     * 视频加内涵图
     *
     * @param video  ：视频路径
     * @param music  ：图片路径
     * @param out    ：输出路径
     * @param result ：执行语句
     */
    public static void onMusic(String video, String music, String duration, String out, SingleExecuteCallback result) {
        // The second input is drawn at 0:0; -t duration caps the output length.
        String cmd = "-i " + video + " -itsoffset 0 -i " + music + " -filter_complex " +
                "[0:v][1:v]overlay=0:0 -y -r 25 -t " + duration + " " + out;
        executeAsync(result, cmd);
    }

    /**
     * 视频修改封面
     *
     * @param video
     * @param cover
     * @param output 输出路径
     * @param result
     */
    public static void onVideoModificationCover(String video, String cover, String output, SingleExecuteCallback result) {
        // All streams of both inputs are kept. The cover becomes video stream 1, encoded as PNG
        // and marked attached_pic so players show it as cover art.
        String cmd = "-i " + video + " -i " + cover + " -map 0 -map 1 -c copy -c:v:1 png " +
                "-disposition:v:1 attached_pic " + output;
        executeAsync(result, cmd);
    }

    /**
     * 图片生成视频,有效但是前面要避免出现黑色
     *
     * @param img    图片路径
     * @param out    输出路径
     * @param result 执行语句
     */
    public static void onImgToVideo(String img, String out, String width, String height, SingleExecuteCallback result) {
        // -loop 1 repeats the image, but -t 0.2 stops the output after about 5 frames at 25 fps,
        // well before the 250-frame limit.
        String cmd = "-f image2 -loop 1 -i " + img + " -pix_fmt yuv420p -vcodec libx264" +
                " -b:v 600k -r:v 25 -preset medium -crf 30 -s " + width + "x" + height + " -vframes 250" +
                " -r 25 -t 0.2 " + out;
        executeAsync(result, cmd);
    }

    /**
     * 音乐倒放、视频倒放
     *
     * @param video  视频路径
     * @param out    输出路径
     * @param result 执行语句
     */
    public static void onMusicAndVideoUpsideDown(String video, String out, SingleExecuteCallback result) {
        // reverse and areverse buffer the whole clip before output, so long inputs need much
        // memory.
        String cmd = "-y -i " + video + " -r 25" + " -vf reverse -af areverse -preset ultrafast " + out;
        executeAsync(result, cmd);
    }

    /**
     * 音乐视频变速
     *
     * @param type : 是一个音频合成倍率的boolean，视频有音频为true
     * @param video : 视频路径
     * @param uiV : 视频结果参数，包含指定倍率
     * @param uiA : 音频倍率结果参数
     * @param out : 输出路径
     * @param result : 执行语句
     */
    public static void onMusicVideoRate(boolean type, String video, String uiV, String uiA, String out,
                                        SingleExecuteCallback result) {
        String cmd = "";
        // setpts scales timestamps and atempo scales audio speed, so they must match: double speed
        // means uiV "0.5" and uiA "2.0". Without audio, only the video is retimed.
        if (type) {
            cmd = "-i " + video + " -filter_complex " + "[0:v]setpts=" +
                    uiV + "*PTS[v];[0:a]atempo=" + uiA + "[a] -map [v] -map [a] " + out;
        } else {
            cmd = "-i " + video + " -an -r 25 -filter:v " + "setpts=" + uiV + "*PTS " + out;
        }
        executeAsync(result, cmd);
    }

    /**
     * 视频增加关键帧
     *
     * @param video
     * @param fps
     * @param out
     * @return
     */
    public static String onVideoKeyframes(String video, int fps, String out) {
        // keyint is the maximum frame gap between keyframes; with -r 25, a value of 25 means at
        // least one keyframe per second.
        String cmd = "-i " + video + " -c:v libx264 -x264opts keyint=" + fps +
                " -y -r 25 -preset ultrafast " + out;
        return cmd;
    }

    /**
     * 异步加载回调
     *
     * @param callback
     * @param cmd
     */
    public static void executeAsync(SingleExecuteCallback callback, String cmd) {
        AsyncSingleFFmpegExecuteTask asyncFFmpegExecuteTask =
                new AsyncSingleFFmpegExecuteTask(cmd, callback);
        // Runs on AsyncTask's shared thread pool, so several commands may run at once instead of
        // queueing behind each other.
        asyncFFmpegExecuteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
