package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.MediaFixture;
import com.calvafen.syx.R;
import com.calvafen.syx.model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

/** The video tools (speed, GIF, MD5, backwards) and the result screen, run from the Home tab on real short videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaFixture.Retriever.class, VideoToolsTest.Player.class})
public class VideoToolsTest {

    private ApiServer server;
    private MediaPlayer player;

    /** MediaPlayer's playback parameters, which a device's player keeps (Robolectric's shadow answers null). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home, a guest login through the app's LoginModel, the tool opened on the video and its preview prepared. */
    private Activity open(int button, File video) throws Exception {
        Activity main = AppTestSupport.launch();
        AppTestSupport.loginAsGuest();
        Activity tool = MediaFixture.openTool(main, button, video);
        VideoView view = MediaFixture.find(tool.getWindow().getDecorView(), VideoView.class);
        // the keyframe pass, the thumbnails, then autoplay on the keyframed copy
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(shadowOf(view).getVideoURIString()).contains("/generate/"), 60000));
        player = MediaFixture.prepare(view);
        return tool;
    }

    /** Taps the view and waits for the result screen; returns the output file it was started with. */
    private static Intent save(Activity tool, int button) throws Exception {
        drain(tool);
        tool.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(tool).getNextStartedActivity()) != null, 30000));
        assertEquals(VideoSaveSuccessAct.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Takes the screens started so far off the list (Robolectric keeps one list for the whole app). */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the picker and earlier screens
        }
    }

    @Test
    public void speedSavesEachLabelledSpeedWithItsSound() throws Exception {
        File video = MediaFixture.sharedVideo("in.mp4", "160x120", 2, true);
        Activity tool = open(R.id.iv_home_video_speed, video);
        int[] buttons = {R.id.tv_zero_point_two_five, R.id.tv_zero_point_five, R.id.tv_one, R.id.tv_one_point_five, R.id.tv_two};
        double[] speeds = {0.25, 0.5, 1, 1.5, 2};
        for (int i = 0; i < buttons.length; i++) {
            tool.findViewById(buttons[i]).performClick();
            assertEquals(speeds[i], player.getPlaybackParams().getSpeed(), 0.001);
            File out = new File(save(tool, R.id.tv_determine_clip).getStringExtra("video_path"));
            assertEquals("speed " + speeds[i], 2000 / speeds[i], MediaFixture.probe(out)[0], 100);
            assertEquals("audio,video", MediaFixture.streams(out));
        }
    }

    @Test
    public void md5GivesAnotherFileWithTheSoundAndOneFrameSizeTwice() throws Exception {
        File video = MediaFixture.sharedVideo("in.mp4", "160x120", 2, true);
        Activity tool = open(R.id.iv_home_md5_transcoding, video);
        for (int run = 0; run < 2; run++) {
            File out = new File(save(tool, R.id.tv_distinguish).getStringExtra("video_path"));
            assertNotEquals(md5(video), md5(out));
            assertEquals("audio,video", MediaFixture.streams(out));
            long[] facts = MediaFixture.probe(out);
            // 0.2 s of black, then the video with its 10 px blurred border
            assertEquals(2200, facts[0], 100);
            assertEquals(180, facts[1]);
            assertEquals(140, facts[2]);
            assertEquals("", MediaFixture.run("ffmpeg", "-v", "error", "-i", out.getPath(), "-f", "null", "-"));
        }
    }

    private static String md5(File file) throws Exception {
        return MediaFixture.run("md5sum", file.getPath()).split(" ")[0];
    }

    @Test
    public void backwardsReversesTheVideoAndToastsAFailedRun() throws Exception {
        File video = MediaFixture.sharedVideo("in.mp4", "160x120", 2, true);
        Activity tool = open(R.id.iv_home_video_playback, video);
        File out = new File(save(tool, R.id.tv_distinguish).getStringExtra("video_path"));
        assertEquals("audio,video", MediaFixture.streams(out));
        assertEquals(2000, MediaFixture.probe(out)[0], 100);
        String in = video.getPath();
        // the output's first frame is the input's last one, and its last the input's first
        assertTrue(diff(frame(out.getPath(), 0), frame(in, 1960)) < diff(frame(out.getPath(), 0), frame(in, 0)));
        assertTrue(diff(frame(out.getPath(), 1960), frame(in, 0)) < diff(frame(out.getPath(), 1960), frame(in, 1960)));

        // a working file gone from storage: ffmpeg fails, its toast shows and no result screen opens
        new File(shadowOf(MediaFixture.find(tool.getWindow().getDecorView(), VideoView.class)).getVideoURIString()).delete();
        tool.findViewById(R.id.tv_distinguish).performClick();
        assertTrue(AppTestSupport.waitFor(() -> tool.getString(R.string.exception_failure).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertNull(shadowOf(tool).getNextStartedActivity());
    }

    @Test
    public void backwardsRefusesAPickedFileOver10Mb() throws Exception {
        // 12 MB of lossless noise; the tool's keyframed working copy of it is far smaller
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/big.mp4");
        video.getParentFile().mkdirs();
        MediaFixture.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i",
                "nullsrc=s=640x480:d=1:r=25,geq=lum='random(1)*255':cb=128:cr=128", "-pix_fmt", "yuv420p",
                "-c:v", "libx264", "-preset", "ultrafast", "-qp", "0", video.getPath());
        assertTrue(video.length() > 10 * 1024 * 1024);
        Activity tool = open(R.id.iv_home_video_playback, video);
        drain(tool);
        tool.findViewById(R.id.tv_distinguish).performClick();
        assertEquals(tool.getString(R.string.video_time_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tool).getNextStartedActivity());
    }

    private static BufferedImage frame(String path, long ms) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(MediaFixture.framePng(path, ms * 1000)));
    }

    /** Mean difference of the two pictures' red, green and blue values. */
    private static double diff(BufferedImage a, BufferedImage b) {
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y);
                int q = b.getRGB(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs((p >> shift & 255) - (q >> shift & 255));
                }
            }
        }
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    @Test
    public void gifKeepsTheRangeUpTo20sAndToastsALongerOneOrAFailedRun() throws Exception {
        File video = MediaFixture.sharedVideo("long.mp4", "64x48", 21, false);
        Activity tool = open(R.id.iv_home_gif, video);
        drain(tool);
        tool.findViewById(R.id.img_transformation_clip).performClick();
        assertEquals("视频需在20秒内", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tool).getNextStartedActivity());

        // the range's end handle dragged left by a quarter of the strip
        View handles = tool.findViewById(R.id.thumbnail_video_view);
        // drawn once, as a device's screen draws it (its first draw measures the strip for the screen)
        handles.draw(new Canvas(Bitmap.createBitmap(handles.getWidth(), handles.getHeight(),
                Bitmap.Config.ARGB_8888)));
        float end = handles.getWidth() - tool.getResources().getDimension(R.dimen.dp20) / 2;
        touch(handles, MotionEvent.ACTION_DOWN, end);
        touch(handles, MotionEvent.ACTION_MOVE, end - handles.getWidth() / 4f);
        touch(handles, MotionEvent.ACTION_UP, end - handles.getWidth() / 4f);
        float length = ReflectionHelpers.getField(tool, "timeLength");
        assertTrue(length > 5 && length <= 20);
        Intent result = save(tool, R.id.img_transformation_clip);
        assertTrue(result.getBooleanExtra("is_gif", false));
        File gif = new File(result.getStringExtra("video_path"));
        assertEquals("video", MediaFixture.streams(gif));
        assertEquals(length * 1000, MediaFixture.probe(gif)[0], 100);

        // the result screen shows it in its GIF view
        Activity success = Robolectric.buildActivity(VideoSaveSuccessAct.class, result).setup().get();
        ImageView gifView = success.findViewById(R.id.success_gif_iv);
        assertTrue(AppTestSupport.waitFor(() -> gifView.getDrawable() instanceof GifDrawable, 10000));
        assertTrue(((GifDrawable) gifView.getDrawable()).getFrameCount() > 1);
        assertEquals(View.GONE, success.findViewById(R.id.success_video_ll).getVisibility());

        // the working file gone from storage: ffmpeg fails and its toast shows
        new File(shadowOf((VideoView) tool.findViewById(R.id.view_transformation_video)).getVideoURIString()).delete();
        tool.findViewById(R.id.img_transformation_clip).performClick();
        assertTrue(AppTestSupport.waitFor(() -> tool.getString(R.string.video_to_gif_fail).equals(ShadowToast.getTextOfLatestToast()), 30000));
    }

    /** A touch at x on the view's middle line, sent in through its parent as a device does. */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getLeft() + x, view.getTop() + view.getHeight() / 2f, 0);
        ((View) view.getParent()).dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void resultScreenCopiesPlaysAndHandsTheSavedFileToEachNextTool() throws Exception {
        // a tool's output in the work folder, handed on as the tools hand it
        File out = MediaFixture.makeVideo(new File(CommonUtils.setGenerateFileCatalog() + "video_1.mp4"), "160x120", 1, true);
        byte[] bytes = Files.readAllBytes(out.toPath());
        Intent result = new Intent(RuntimeEnvironment.getApplication(), VideoSaveSuccessAct.class).putExtra("video_path", out.getPath());

        int held = MediaFixture.Retriever.held;
        Activity success = Robolectric.buildActivity(VideoSaveSuccessAct.class, result).setup().get();
        // the video's size, length and first frame read, each retriever released
        assertEquals(held, MediaFixture.Retriever.held);
        VideoView view = success.findViewById(R.id.success_vv);
        File saved = new File(shadowOf(view).getVideoPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                saved.getParentFile());
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));
        assertFalse(out.exists());
        MediaFixture.prepare(view);
        assertEquals(View.VISIBLE, success.findViewById(R.id.success_play_rl).getVisibility());
        success.findViewById(R.id.success_play_iv).performClick();
        assertTrue(view.isPlaying());

        int[] buttons = {R.id.success_erase_watermark_ll, R.id.success_video_clip_ll, R.id.success_video_gif_ll,
                R.id.success_add_watermark_ll, R.id.success_video_playback_ll, R.id.success_video_speed_ll};
        Class<?>[] tools = {VideoWatermarkRemovalAct.class, VideoClipAct2.class, VideoToGIFAct.class,
                VideoWatermarkingAct.class, VideoPlaybackAct.class, VideoSpeedChangeAct.class};
        drain(success);
        for (int i = 0; i < buttons.length; i++) {
            success.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(success).getNextStartedActivity();
            assertEquals(tools[i].getName(), next.getComponent().getClassName());
            assertEquals(saved.getPath(), next.getStringExtra("video_path"));
        }
        assertFalse(view.isPlaying());
    }

    /** A copy that can't be written (a file where the camera folder goes) keeps the tool's output and plays it. */
    @Test
    public void resultScreenKeepsTheOutputWhenTheCopyFails() throws Exception {
        File out = MediaFixture.makeVideo(new File(CommonUtils.setGenerateFileCatalog() + "video_1.mp4"), "160x120", 1, true);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        assertTrue(new File(dcim, "Camera").createNewFile());
        Intent result = new Intent(RuntimeEnvironment.getApplication(), VideoSaveSuccessAct.class).putExtra("video_path", out.getPath());

        Activity success = Robolectric.buildActivity(VideoSaveSuccessAct.class, result).setup().get();
        assertTrue(out.exists());
        assertEquals(out.getPath(), shadowOf((VideoView) success.findViewById(R.id.success_vv)).getVideoPath());
    }
}
