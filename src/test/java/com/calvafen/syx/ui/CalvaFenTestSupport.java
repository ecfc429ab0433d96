package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.model.LoginModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/**
 * The host's part of the extract and save tests: the API stand-in serving a folder of media made with ffmpeg, a
 * guest login through the app's LoginModel, share text in the clipboard, and the media shadows fed with the real
 * durations of the served files.
 */
final class CalvaFenTestSupport {

    final File folder;
    final ApiServer server;

    CalvaFenTestSupport() throws Exception {
        folder = Files.createTempDirectory("share").toFile();
        server = ApiServer.start(0, folder, BuildConfig.VERSION_CODE);
        RequestConfig.DEFAULT_API_URL = server.getBaseUrl();
    }

    String link(String name) {
        return server.getBaseUrl() + "/share/" + name;
    }

    String fileUrl(String file) {
        return server.getBaseUrl() + "/files/" + file;
    }

    /** name.mp4: a short video (lavfi test pattern). */
    File video(String name) throws Exception {
        return ffmpeg(name + ".mp4", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=15",
                "-pix_fmt", "yuv420p", "-c:v", "libx264");
    }

    /** name.mp3: a 3 s tone. */
    File music(String name) throws Exception {
        return ffmpeg(name + ".mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:a", "libmp3lame");
    }

    /** name_1.jpg .. name_count.jpg: one-colour pictures. */
    void pictures(String name, int count) throws Exception {
        String[] colours = {"red", "green", "blue", "yellow"};
        for (int i = 1; i <= count; i++) {
            ffmpeg(name + "_" + i + ".jpg", "-f", "lavfi", "-i", "color=c=" + colours[i % 4] + ":size=96x64",
                    "-frames:v", "1");
        }
    }

    File ffmpeg(String out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out);
        Process p = new ProcessBuilder(cmd).directory(folder).redirectErrorStream(true).inheritIO().start();
        assertEquals("ffmpeg " + cmd, 0, p.waitFor());
        return new File(folder, out);
    }

    /** ffprobe's value of entries (e.g. "format=duration", "stream=codec_name"), one per line. */
    static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, p.waitFor());
        return out.replace(",", "");
    }

    static int durationMs(File file) throws Exception {
        return (int) Math.round(Double.parseDouble(probe(file, "format=duration")) * 1000);
    }

    static void setClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("share", text));
    }

    static String clipboard() {
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? "" : String.valueOf(clip.getItemAt(0).getText());
    }

    /** The next started activity of the given class (others started meanwhile are passed over), or null. */
    static Intent waitForStarted(Class<? extends Activity> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        AppTestSupport.waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** MainAct started from the launcher with text in the clipboard, "extract" tapped in its UrlTipsDialog. */
    static MainAct extractFromClipboard(String shareText) throws Exception {
        setClipboard(shareText);
        MainAct main = (MainAct) AppTestSupport.launch();
        AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_extract) != null, 5_000);
        assertNotNull("UrlTipsDialog", AppTestSupport.shownDialog(R.id.tv_extract));
        AppTestSupport.shownDialog(R.id.tv_extract).findViewById(R.id.tv_extract).performClick();
        return main;
    }

    /**
     * CalvaFenSuccessAct opened with the extract's intent, as a device would: the music player gets the music's
     * real duration and the VideoView's player is prepared with the video's.
     */
    static CalvaFenSuccessAct open(Intent intent, File video, File music) throws Exception {
        if (music != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("music_path")),
                    new ShadowMediaPlayer.MediaInfo(durationMs(music), 50));
        }
        CalvaFenSuccessAct act = Robolectric.buildActivity(CalvaFenSuccessAct.class, intent).setup().get();
        if (video != null) {
            String path = intent.getStringExtra("video_path");
            ShadowVideoView view = Shadow.extract(act.mVideoView);
            assertEquals(path, view.getVideoPath());
            int ms = durationMs(video);
            view.setDuration(ms);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            view.getOnPreparedListener().onPrepared(player);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return act;
    }
}
