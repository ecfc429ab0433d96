package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.VideoView;

import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.MediaFixture;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.model.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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

    static long t0 = System.currentTimeMillis();
    static void t(String s) { System.out.println("TT " + (System.currentTimeMillis() - t0) + " " + s); }

    /** Home, a guest login through the app's LoginModel, the tool opened on the video and its preview prepared. */
    private Activity open(int button, File video) throws Exception {
        t("start");
        Activity main = AppTestSupport.launch();
        t("launched");
        new LoginModel().setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity result) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(AppTestSupport.waitFor(UserEntity::isLogin, 5000));
        t("login");
        Activity tool = MediaFixture.openTool(main, button, video);
        t("opened");
        VideoView view = MediaFixture.find(tool.getWindow().getDecorView(), VideoView.class);
        // the keyframe pass, the thumbnails, then autoplay on the keyframed copy
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(shadowOf(view).getVideoURIString()).contains("/generate/"), 60000));
        t("thumbs");
        player = MediaFixture.prepare(view);
        t("prepared");
        return tool;
    }

    /** Taps the view and waits for the result screen; returns the output file it was started with. */
    private static Intent save(Activity tool, int button) throws Exception {
        while (shadowOf(tool).getNextStartedActivity() != null) {
            // the screens started before (the picker's intents are kept app-wide)
        }
        tool.findViewById(button).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(tool).getNextStartedActivity()) != null, 30000));
        assertEquals(VideoSaveSuccessAct.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void speedSavesEachLabelledSpeedWithItsSound() throws Exception {
        File video = MediaFixture.sharedVideo("in.mp4", "160x120", 2, true);
        Activity tool = open(R.id.iv_home_video_speed, video);
        int[] buttons = {R.id.tv_zero_point_two_five, R.id.tv_zero_point_five, R.id.tv_one, R.id.tv_one_point_five, R.id.tv_two};
        double[] speeds = {0.25, 0.5, 1, 1.5, 2};
        for (int i = 0; i < buttons.length; i++) {
            tool.findViewById(buttons[i]).performClick();
            t("speed " + i);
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
}
