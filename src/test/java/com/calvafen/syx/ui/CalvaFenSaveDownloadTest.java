/*
 * Covers the save button of CalvaFenSuccessAct when it really downloads. setUp starts the download
 * service and a fresh server, logs in as a guest and grants storage writing, so the login and
 * permission checks before a save pass. Each test extracts a link through the clipboard and opens
 * the success screen, where the media shadows are fed the real durations, then taps save. The
 * saved files are checked through the toast, the paths handed to the media scanner, ffprobe's view
 * of their streams and the log entries the app writes.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Saves through FileDownloader from the stand-in on 127.0.0.1 (a fresh JVM: FileDownloader's singletons). */
@RunWith(RobolectricTestRunner.class)
public class CalvaFenSaveDownloadTest {

    private CalvaFenTestSupport host;

    @Before
    public void setUp() throws Exception {
        // The download service is running before anything is saved; each save in this class goes
        // through it.
        AppTestSupport.startDownloadService();
        host = new CalvaFenTestSupport();
        // Comes after host is built, which points the API URL at this test's server; without a
        // login, save opens LoginAct instead of downloading.
        AppTestSupport.loginAsGuest();
        // With the permission already held, save goes straight to the download without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** The files announced to the gallery through MediaScannerConnection. */
    private static List<File> scanned() {
        List<File> files = new ArrayList<>();
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) files.add(new File(path));
        return files;
    }

    /**
     * Clipboard link, then the success intent, then the opened activity; a null video or music
     * skips that file's shadow setup.
     */
    private CalvaFenSuccessAct extractAndOpen(String name, File video, File music) throws Exception {
        CalvaFenTestSupport.extractFromClipboard(host.link(name));
        Intent intent = CalvaFenTestSupport.waitForStarted(CalvaFenSuccessAct.class);
        return CalvaFenTestSupport.open(intent, video, music);
    }

    @Test
    public void videoWithItsMusicIsPlayedInStepThenMergedIntoTheCameraFolder() throws Exception {
        File video = host.video("clip");
        File music = host.music("clip");
        CalvaFenSuccessAct act = extractAndOpen("clip", video, music);
        ShadowVideoView view = shadowOf(act.mVideoView);
        // The activity's own music player, read by reflection; it is separate from the VideoView's
        // player.
        MediaPlayer player = ReflectionHelpers.getField(act, "mMediaPlayer");
        assertEquals(host.fileUrl("clip.mp4"), view.getVideoPath());
        // The music row shows because music_path was given; the overlay is gone because both
        // players have been prepared.
        assertEquals(View.VISIBLE, act.findViewById(R.id.remove_watermark_music_ll).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.loading_rl).getVisibility());

        // play starts the video and the music; the video's end rewinds and pauses the music
        act.findViewById(R.id.remove_watermark_success_play_iv).performClick();
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        assertTrue(player.isPlaying());
        // The shadow never plays to the end by itself, so the completion is fired by hand; idling
        // the main looper runs any work it posted.
        view.getOnCompletionListener().onCompletion(player);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());

        // save: one free download spent, both downloaded, the music made AAC and merged by ffmpeg
        act.findViewById(R.id.remove_watermark_success_save_tv).performClick();
        // The activity finishing marks the end of the save; up to 60 s covers both downloads and
        // the ffmpeg merge.
        assertTrue(AppTestSupport.waitFor(act::isFinishing, 60_000));
        assertEquals(act.getString(R.string.video_has_save_to_album), ShadowToast.getTextOfLatestToast());
        // water_count holds a String; one free download spent here leaves it at "2".
        assertEquals("2", ReflectionHelpers.getField(act, "water_count"));
        List<File> saved = scanned();
        // Only the merged file is announced, not the downloaded video or music on their own.
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getPath(), saved.get(0).getPath().startsWith(AppConfig.IMAGE_PATH_CAMERA));
        // probe gives one codec per line: h264 for the video, then aac, so the mp3 tone was
        // re-encoded.
        assertEquals("h264\naac", CalvaFenTestSupport.probe(saved.get(0), "stream=codec_name"));
        // The tone lasts 3 s and the video 2 s, so a result within 100 ms of the video's length
        // shows the music was cut to the video.
        assertEquals(CalvaFenTestSupport.durationMs(video), CalvaFenTestSupport.durationMs(saved.get(0)), 100);
    }

    @Test
    public void videoIsDownloadedIntoTheCameraFolderWithItsProgressAndReported() throws Exception {
        // over 21 MB, where int soFarBytes * 100 overflows: one second of random pictures, lossless
        File video = host.ffmpeg("big.mp4", "-f", "rawvideo", "-pix_fmt", "yuv420p", "-s", "1280x720", "-r", "25",
                "-i", "/dev/urandom", "-t", "1", "-c:v", "libx264", "-qp", "0", "-preset", "ultrafast");
        // Raw 1280x720 yuv420p frames are 1,382,400 bytes each, and random noise barely
        // compresses; past 25 MB the file is beyond 21,474,836 bytes, where bytes times 100
        // exceeds the int maximum.
        assertTrue(video.length() > 25_000_000);
        CalvaFenSuccessAct act = extractAndOpen("big", video, null);
        assertEquals(View.GONE, act.findViewById(R.id.remove_watermark_music_ll).getVisibility());
        List<Integer> percents = new ArrayList<>();
        // The optional minus sign lets a wrapped, negative percent be captured, so the range check
        // below fails on it instead of missing it.
        Pattern progress = Pattern.compile(Pattern.quote(act.getString(R.string.has_save)) + "(-?\\d+)%");
        ((TextView) act.findViewById(R.id.loading_text_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every text change that matches is recorded, so each percent shown on screen is
            // checked, not just the last.
            public void afterTextChanged(Editable s) {
                Matcher m = progress.matcher(s);
                if (m.matches()) percents.add(Integer.parseInt(m.group(1)));
            }
        });

        act.findViewById(R.id.remove_watermark_success_save_tv).performClick();
        String done = act.getString(R.string.video_has_save_to_album);
        assertTrue(AppTestSupport.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 60_000));
        // This save reports through an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast, not
        // MediaScannerConnection; get() throws if no such broadcast was sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getPath(), saved.getPath().startsWith(AppConfig.IMAGE_PATH_CAMERA));
        // Byte for byte the same as the served file, so a video without music is stored as
        // downloaded.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));
        // The report shows up as a log entry under this tag and may come after the toast, hence
        // the wait.
        assertTrue(AppTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("dev_tag_sssop").isEmpty(), 5_000));
        assertEquals(View.GONE, act.findViewById(R.id.loading_rl).getVisibility());
        assertFalse(percents.isEmpty());
        // Each shown percent must be 1 to 100, and the last one above 80.
        for (int p : percents) assertTrue("progress " + percents, p > 0 && p <= 100);
        assertTrue("progress " + percents, percents.get(percents.size() - 1) > 80);
    }

    @Test
    public void picturesAreShownAndEachDownloaded() throws Exception {
        host.pictures("post", 2);
        CalvaFenSuccessAct act = extractAndOpen("post", null, null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.remove_watermark_success_image_rl).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.remove_watermark_success_video_rl).getVisibility());
        // Two pictures give two pages in the banner.
        assertEquals(2, ((Banner) act.findViewById(R.id.remove_watermark_music_banner)).getAdapter().getCount());

        act.findViewById(R.id.remove_watermark_success_save_tv).performClick();
        assertTrue(AppTestSupport.waitFor(act::isFinishing, 30_000));
        assertEquals(act.getString(R.string.download_success_all), ShadowToast.getTextOfLatestToast());
        List<File> files = scanned();
        assertEquals(2, files.size());
        // ffprobe names JPEG streams mjpeg, so both saved files are pictures.
        for (File f : files) assertEquals("mjpeg", CalvaFenTestSupport.probe(f, "stream=codec_name"));
    }

    @Test
    public void failedDownloadIsToldAndReported() throws Exception {
        File video = host.video("gone");
        CalvaFenSuccessAct act = extractAndOpen("gone", video, null);
        // Deleted after the screen opened, so the extract succeeds but the later download finds
        // nothing to fetch.
        assertTrue(video.delete());

        act.findViewById(R.id.remove_watermark_success_save_tv).performClick();
        String error = act.getString(R.string.save_error);
        assertTrue(AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30_000));
        assertEquals(View.GONE, act.findViewById(R.id.loading_rl).getVisibility());
        // A failed download announces no file to the media scanner.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        assertTrue(AppTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("dev_tag_sssop").isEmpty(), 5_000));
        // After a failure the screen stays open.
        assertFalse(act.isFinishing());
    }
}
