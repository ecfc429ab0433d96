package com.calvafen.syx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host's media part for the video tools: real short videos made with Debian's ffmpeg, their facts read with
 * ffprobe, and the device's media parts (Robolectric's shadows) fed with those real values:
 * {@link Retriever} answers MediaMetadataRetriever from the file itself (register it with
 * {@code @Config(shadows = MediaFixture.Retriever.class)}), {@link #prepare} plays a VideoView's source as a
 * device would (prepared and seek-complete listeners, duration, size).
 */
public final class MediaFixture {

    private MediaFixture() {
    }

    /** Runs a command and returns its standard output; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
        process.getOutputStream().close();
        byte[] out = readAll(process.getInputStream());
        byte[] err = readAll(process.getErrorStream());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(Arrays.toString(command) + ": " + new String(err));
        }
        return new String(out).trim();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** A test-pattern video of the given size ("320x240") and length, with a sine tone when asked. */
    public static File makeVideo(File file, String size, double seconds, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25"));
        if (sound) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-c:v", "libx264", "-shortest", file.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    private static final java.util.Map<String, long[]> PROBED = new java.util.HashMap<>();

    /** Duration in ms, width and height of the first video stream (kept per file and modification time). */
    public static long[] probe(File file) throws Exception {
        String key = file.getAbsolutePath() + "@" + file.lastModified() + "/" + file.length();
        if (!PROBED.containsKey(key)) {
            PROBED.put(key, probeNow(file));
        }
        return PROBED.get(key);
    }

    private static long[] probeNow(File file) throws Exception {
        String[] v = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", file.getAbsolutePath()).split(",");
        String d = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getAbsolutePath()).replace(",", "");
        return new long[]{Math.round(Double.parseDouble(d) * 1000), Long.parseLong(v[0].trim()),
                Long.parseLong(v[1].trim())};
    }

    /** The kinds of the file's streams, e.g. "audio,video" (sorted). */
    public static String streams(File file) throws Exception {
        String[] kinds = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                file.getAbsolutePath()).split("\\s+");
        Arrays.sort(kinds);
        return String.join(",", kinds);
    }

    /** The frame at the given time as PNG bytes. */
    public static byte[] framePng(String path, long timeUs) throws Exception {
        File png = File.createTempFile("frame", ".png");
        run("ffmpeg", "-nostdin", "-y", "-v", "error", "-ss", String.format(Locale.US, "%.3f", timeUs / 1e6),
                "-i", path, "-frames:v", "1", png.getAbsolutePath());
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        png.delete();
        return bytes;
    }

    /** A video of the shared storage, where the picker finds it (see makeVideo). */
    public static File sharedVideo(String name, String size, double seconds, boolean sound) throws Exception {
        return makeVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), size, seconds, sound);
    }

    /**
     * What a user does on the Home tab to open a tool on a video: taps the tool's button, picks the file in the
     * picker screen, and the screen that the app starts for it is created and shown.
     */
    public static Activity openTool(Activity main, int buttonId, File video) throws Exception {
        main.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (video.getName().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
    }

    /** The first view of the given class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the VideoView's source as a device would: prepared with the file's real duration and size. */
    public static MediaPlayer prepare(VideoView videoView) throws Exception {
        ShadowVideoView shadow = shadowOf(videoView);
        String path = shadow.getVideoPath() != null ? shadow.getVideoPath() : shadow.getVideoURIString();
        long[] facts = probe(new File(path.replace("file://", "")));
        shadow.setDuration((int) facts[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) facts[0], 0));
        MediaPlayer player = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", (int) facts[1]);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", (int) facts[2]);
        player.setDataSource(path);
        player.prepare();
        if (shadow.getOnPreparedListener() != null) {
            shadow.getOnPreparedListener().onPrepared(player);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** MediaMetadataRetriever answered from the file itself: ffprobe's facts, ffmpeg's frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /** Retrievers given a source and not released: a device holds each one's native decoder till then. */
        public static int held;
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            held += this.path == null ? 1 : 0;
            this.path = path;
        }

        @Implementation
        @Override
        protected void setDataSource(android.content.Context context, android.net.Uri uri) {
            held += this.path == null ? 1 : 0;
            this.path = uri.getPath();
        }

        @Implementation
        protected void release() {
            held -= path == null ? 0 : 1;
            path = null;
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            try {
                long[] facts = probe(new File(path));
                switch (keyCode) {
                    case MediaMetadataRetriever.METADATA_KEY_DURATION:
                        return String.valueOf(facts[0]);
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                        return String.valueOf(facts[1]);
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                        return String.valueOf(facts[2]);
                    case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                        return "0";
                    case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                        return streams(new File(path)).contains("audio") ? "yes" : null;
                    default:
                        return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            try {
                byte[] png = framePng(path, Math.max(0, timeUs));
                return BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (Exception e) {
                return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }
}
