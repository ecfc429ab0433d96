/*
 * Runs each video tool on real files and checks the result as pixels. Native graphics mode gives
 * the bitmaps real pixels, and the MediaFixture.Retriever shadow supplies the frames. open starts
 * a tool from a Home button and waits for its player and thumbnails. drag and tap send touches
 * through the view's parent, placed with inParent, and saved waits for the VideoSaveSuccessAct
 * intent and returns its file. The output is measured with MediaFixture.probe, whose entries 0, 1
 * and 2 the asserts read as length in ms, width and height, and with decoded frames compared
 * through pixelDiff, meanDiff, near and bounds. SlowRetriever holds back frames for the
 * trim-screen test.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvafen.common.widget.CutView;
import com.calvafen.common.widget.FrameOverlayView;
import com.calvafen.common.widget.TimeThumbnailVideoView;
import com.calvafen.common.widget.ZoomView;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.MediaFixture;
import com.calvafen.syx.R;
import com.luck.picture.lib.PictureCropActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import apiserver.ApiServer;

/**
 * Remove watermark, add watermark, crop and trim, change the cover: each run as a user runs it, from the Home
 * button to the file that VideoSaveSuccessAct is handed, checked with ffprobe and ffmpeg's frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaFixture.Retriever.class)
public class VideoEditToolsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A local server per test, stopped in tearDown.
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void removeWatermarkBlursTheTwoBoxesInVideoPixels() throws Exception {
        // A logged-in user, because removeWatermarkRules shows that saving while logged out opens
        // LoginAct instead.
        AppTestSupport.loginAsGuest();
        // A 160 by 90 video of 2 s; the size and length are what the probe asserts expect.
        File video = MediaFixture.sharedVideo("in.mp4", "160x90", 2, true);
        Activity tool = open(R.id.iv_home_erase_watermark, video);
        ViewGroup boxes = tool.findViewById(R.id.rl_watermark);
        // the first box: its right edge dragged out; a second box added and moved up left
        FrameOverlayView first = (FrameOverlayView) ((ViewGroup) boxes.getChildAt(0)).getChildAt(0);
        Rect r = first.getFrameRect();
        // Dragging the right edge outward by 40 px widens the box.
        drag(first, r.right, r.centerY(), r.right + 40, r.centerY());
        tool.findViewById(R.id.tv_add).performClick();
        FrameOverlayView second = (FrameOverlayView) ((ViewGroup) boxes.getChildAt(1)).getChildAt(0);
        // The new box starts where the first one did, so dragging its centre 80 px left and 50 px
        // up keeps the two apart.
        drag(second, r.centerX(), r.centerY(), r.centerX() - 80, r.centerY() - 50);
        List<Rect> expected = new ArrayList<>();
        for (FrameOverlayView box : new FrameOverlayView[]{first, second}) {
            Rect b = box.getFrameRect();
            // Converts the box from view pixels to video pixels, truncating. For example, if
            // rl_watermark is 640 px wide, a left edge at 320 maps to 320 * 160 / 640 = 80.
            expected.add(new Rect(b.left * 160 / boxes.getWidth(), b.top * 90 / boxes.getHeight(),
                    b.right * 160 / boxes.getWidth(), b.bottom * 90 / boxes.getHeight()));
        }
        tool.findViewById(R.id.tv_distinguish).performClick();

        File out = saved(tool);
        long[] facts = MediaFixture.probe(out);
        assertEquals(160, facts[1]);
        assertEquals(90, facts[2]);
        assertEquals(2000, facts[0], 100);
        // Frames at 1 s of the input and of the output are compared.
        Bitmap in = frame(video, 1_000_000), got = frame(out, 1_000_000);
        for (Rect box : expected) {
            Rect inner = new Rect(box);
            // Shrinking each box by 3 px per side keeps the rounded edges out of the blur check.
            inner.inset(3, 3);
            assertTrue(box + " blurred", meanDiff(in, got, inner) > 15);
        }
        // Outside the boxes, plus a 3 px margin, the mean change must stay under 6, which leaves
        // room for re-encoding noise only.
        double rest = 0;
        int n = 0;
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                if (!near(expected, x, y, 3)) {
                    rest += pixelDiff(in.getPixel(x, y), got.getPixel(x, y));
                    n++;
                }
            }
        }
        assertTrue("rest unchanged", rest / n < 6);
    }

    @Test
    public void removeWatermarkRules() throws Exception {
        // No login here, so the first save goes to LoginAct.
        File video = MediaFixture.sharedVideo("in.mp4", "160x90", 2, false);
        Activity tool = open(R.id.iv_home_erase_watermark, video);
        // logged out: the save button opens the login screen
        tool.findViewById(R.id.tv_distinguish).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.loginAsGuest();
        // at most 10 boxes
        ViewGroup boxes = tool.findViewById(R.id.rl_watermark);
        // One box exists on open, so these ten taps try to reach eleven; the count stops at 10 and
        // the last tap toasts allow_add.
        for (int i = 0; i < 10; i++) {
            tool.findViewById(R.id.tv_add).performClick();
        }
        assertEquals(10, boxes.getChildCount());
        assertEquals(tool.getString(R.string.allow_add), ShadowToast.getTextOfLatestToast());
        // Draws and lays out once, so getFrameRect and the box positions hold real values before
        // the taps.
        showFrame(tool);
        // a box's delete corner removes that box; the others, renumbered, still remove themselves
        for (int index : new int[]{3, 8, 0}) {
            View gone = boxes.getChildAt(index);
            FrameOverlayView box = gone.findViewById(R.id.fov_clip);
            // The box's top-right corner is its delete corner.
            tap(box, box.getFrameRect().right, box.getFrameRect().top);
            assertEquals(-1, boxes.indexOfChild(gone));
        }
        assertEquals(7, boxes.getChildCount());
        // The rest are removed from the last one back, until none are left.
        while (boxes.getChildCount() > 0) {
            FrameOverlayView box = boxes.getChildAt(boxes.getChildCount() - 1).findViewById(R.id.fov_clip);
            tap(box, box.getFrameRect().right, box.getFrameRect().top);
        }
        tool.findViewById(R.id.tv_distinguish).performClick();
        // Saving with no box toasts area_not_found.
        assertEquals(tool.getString(R.string.area_not_found), ShadowToast.getTextOfLatestToast());
        // a failing ffmpeg run (its source gone) shows its toast and starts nothing
        tool.findViewById(R.id.tv_add).performClick();
        VideoView player = tool.findViewById(R.id.view_video);
        assertTrue(new File(shadowOf(player).getVideoURIString()).delete());
        tool.findViewById(R.id.tv_distinguish).performClick();
        String failure = tool.getString(R.string.exception_failure);
        assertTrue(AppTestSupport.waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // peek leaves the queue as it is; nothing, VideoSaveSuccessAct included, was started.
        assertEquals(null, shadowOf(tool).peekNextStartedActivity());
    }

    @Test
    public void addWatermarkPutsTextAndPictureWhereAndAsLargeAsThePreview() throws Exception {
        AppTestSupport.loginAsGuest();
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/gray.mp4");
        video.getParentFile().mkdirs();
        // A plain gray 2 s, 25 fps video with a sine tone as AAC audio; the even gray lets bounds
        // find the overlays against 0xff808080.
        MediaFixture.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=160x90:d=2:r=25",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac", "-pix_fmt", "yuv420p", "-c:v", "libx264",
                "-shortest", video.getAbsolutePath());
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/mark.png");
        picture.getParentFile().mkdirs();
        // A solid blue 60 by 40 picture to use as the image watermark.
        MediaFixture.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=60x40",
                "-frames:v", "1", picture.getAbsolutePath());
        Activity tool = open(R.id.iv_home_add_watermark, video);
        tool.findViewById(R.id.tv_distinguish).performClick();
        // Saving before adding any text or picture toasts please_add_watermark_content.
        assertEquals(tool.getString(R.string.please_add_watermark_content), ShadowToast.getTextOfLatestToast());

        // a red text, then edited through its edit corner into a yellow one; pinched to 1.5 and moved
        tool.findViewById(R.id.tv_add_text).performClick();
        textScreen(tool, "Hi", R.id.text_watermark_color_3);
        ViewGroup layer = tool.findViewById(R.id.rl_add_title);
        ZoomView text = layer.getChildAt(0).findViewById(R.id.zoom_title);
        showFrame(tool);
        // (5, height - 5) is the text's bottom-left corner; tapping there reopens TextWatermarkAct
        // with the current text.
        tap(text, 5, text.getHeight() - 5);
        Intent edit = shadowOf(tool).peekNextStartedActivityForResult().intent;
        assertEquals("Hi", edit.getCharSequenceExtra("content").toString());
        textScreen(tool, "Hey", R.id.text_watermark_color_4);
        showFrame(tool);
        int w = text.getWidth(), h = text.getHeight();
        // Drags the bottom-right corner to 1.5 times its distance from the centre. For a 100 by 40
        // view, the finger goes from (95, 35) to (50 + 45 * 1.5, 20 + 15 * 1.5) = (117.5, 42.5),
        // giving a scale of 1.5.
        drag(text, w - 5, h - 5, w / 2f + (w / 2f - 5) * 1.5f, h / 2f + (h / 2f - 5) * 1.5f);
        assertEquals(1.5f, text.getScaleX(), 0.01f);
        // Grabs the scaled text at its centre and moves it 90 px left and 60 px down.
        drag(text, w / 2f, h / 2f, w / 2f - 90, h / 2f + 60);

        // a picture from the picker, dragged 15 px right (snapped back to the middle) and down
        tool.findViewById(R.id.tv_add_img).performClick();
        pick(tool, picture.getName());
        ZoomView image = layer.getChildAt(1).findViewById(R.id.zoom_title);
        showFrame(tool);
        drag(image, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f + 15, image.getHeight() / 2f + 80);
        // The 15 px sideways move is undone and only the vertical move stays.
        assertEquals(0f, image.getTranslationX(), 0f);

        tool.findViewById(R.id.tv_distinguish).performClick();
        // the preview as shown (edit frames hidden), the layer drawn over the video's area
        Bitmap preview = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        // The layer is drawn into an ARGB bitmap, so anything it does not cover stays transparent.
        layer.draw(new Canvas(preview));
        // Video pixels per layer pixel; for a 640 px layer this is 160 / 640 = 0.25.
        float ratio = 160f / layer.getWidth();
        File out = saved(tool);
        long[] facts = MediaFixture.probe(out);
        assertEquals(160, facts[1]);
        assertEquals(2000, facts[0], 100);
        assertEquals("audio,video", MediaFixture.streams(out));
        Bitmap got = frame(out, 500_000);
        for (ZoomView zoom : new ZoomView[]{text, image}) {
            Rect area = new Rect();
            zoom.getHitRect(area);
            // Inside the watermark's hit rectangle, the preview pixels with alpha above 128 give
            // its shown extent.
            Rect shown = bounds(preview, area, 0);
            Rect want = new Rect(Math.round(shown.left * ratio), Math.round(shown.top * ratio),
                    Math.round(shown.right * ratio), Math.round(shown.bottom * ratio));
            Rect search = new Rect(want);
            // The search area reaches 6 px beyond the expected box on each side, so an offset
            // output still gets measured.
            search.inset(-6, -6);
            // In the output frame, pixels differing from the gray by more than 60 mark the
            // watermark.
            Rect have = bounds(got, search, 0xff808080);
            String what = (zoom == text ? "text " : "picture ") + want + " vs " + have;
            // within 3 px: ffmpeg puts an overlay on even x and y of a 4:2:0 video, the cast to int another pixel
            assertTrue(what, Math.abs(want.left - have.left) <= 3 && Math.abs(want.right - have.right) <= 3
                    && Math.abs(want.top - have.top) <= 3 && Math.abs(want.bottom - have.bottom) <= 3);
        }
    }

    @Test
    public void cropAndTrimGivesTheBoxAndTheRange() throws Exception {
        AppTestSupport.loginAsGuest();
        File video = MediaFixture.sharedVideo("in.mp4", "160x90", 3, true);
        Activity tool = open(R.id.iv_home_video_clip, video);
        CutView cut = tool.findViewById(R.id.cut_view);
        // The crop box shows only once the player is ready.
        assertTrue(AppTestSupport.waitFor(() -> cut.getVisibility() == View.VISIBLE, 3000));
        showFrame(tool);
        // each ratio gives the largest centred box of its shape
        int[][] ratios = {{R.id.tv_1_1, 1, 1}, {R.id.tv_4_3, 4, 3}, {R.id.tv_3_4, 3, 4}, {R.id.tv_free, 16, 9}};
        for (int[] ratio : ratios) {
            tool.findViewById(ratio[0]).performClick();
            float[] box = cut.getCutArr();
            // Each box must have its ratio within 0.01, be centred across within half a pixel, and
            // touch the view's full height or full width.
            assertEquals(ratio[1] / (float) ratio[2], (box[2] - box[0]) / (box[3] - box[1]), 0.01f);
            assertEquals(cut.getWidth() / 2f, (box[0] + box[2]) / 2, 0.5f);
            assertTrue(box[3] - box[1] == cut.getHeight() || box[2] - box[0] == cut.getWidth());
        }
        // 1:1, its corner dragged in by 60 px, then moved 40 right and 30 down
        tool.findViewById(R.id.tv_1_1).performClick();
        float[] box = cut.getCutArr();
        // Dragging the bottom-right corner 60 px in on both axes keeps the 1:1 shape.
        drag(cut, box[2], box[3], box[2] - 60, box[3] - 60);
        // A drag starting 20 px inside the top-left corner moves the box 40 px right and 30 px
        // down.
        drag(cut, box[0] + 20, box[1] + 20, box[0] + 60, box[1] + 50);
        box = cut.getCutArr();
        float ratio = 160f / cut.getWidth();
        // Each edge is truncated to an int before subtracting, so for example 10.7 to 50.2 gives
        // 50 - 10 = 40 rather than (int) 39.5 = 39.
        int cropW = (int) (box[2] * ratio) - (int) (box[0] * ratio);
        int cropH = (int) (box[3] * ratio) - (int) (box[1] * ratio);
        assertEquals(cropW, cropH);
        // the time handles: the left one 150 px right, the right one 200 px left, of a 600 px ruler for 3 s
        TimeThumbnailVideoView handles = tool.findViewById(R.id.thumbnail_video_view);
        // The right handle is grabbed 10 px from the view's right edge.
        int right = handles.getWidth() - 10;
        drag(handles, 10, 10, 160, 10);
        drag(handles, right, 10, right - 200, 10);
        // start is 150 / 600 * 3 = 0.75 s. For a 640 px view, end is (640 - 40 - 200) / 600 * 3 =
        // 2 s.
        float start = 150 / 600f * 3, end = (handles.getWidth() - 40 - 200) / 600f * 3;
        // The text before the slash is replaced by the expected start, so only the end time shown
        // is compared exactly.
        assertEquals(String.format("%s/%s", timer(start), timer(end)), ((TextView) tool.findViewById(R.id.tv_time)).getText()
                .toString().replaceFirst("^[^/]*", timer(start)));
        tool.findViewById(R.id.tv_determine_clip).performClick();

        File out = saved(tool);
        long[] facts = MediaFixture.probe(out);
        assertEquals(cropW, facts[1]);
        assertEquals(cropH, facts[2]);
        // The output length must match the chosen range within 120 ms.
        assertEquals((end - start) * 1000, facts[0], 120);
        assertEquals("audio,video", MediaFixture.streams(out));
    }

    @Test
    public void coverFromTheCurrentFrameOrAPickedPictureStartsTheVideo() throws Exception {
        AppTestSupport.loginAsGuest();
        File video = MediaFixture.sharedVideo("in.mp4", "160x90", 3, true);
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/cover.png");
        picture.getParentFile().mkdirs();
        MediaFixture.run("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=320x180",
                "-frames:v", "1", picture.getAbsolutePath());
        Activity tool = open(R.id.iv_home_cover, video);
        tool.findViewById(R.id.tv_determine_modify).performClick();
        // Confirming with no cover chosen toasts please_choose_cover.
        assertEquals(tool.getString(R.string.please_choose_cover), ShadowToast.getTextOfLatestToast());

        // the timeline dragged to about the middle, that frame taken as the cover
        View strip = tool.findViewById(R.id.marqueView);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 300, moves left in five steps of 60 px one second apart, and
        // lifts at x 0 after 7 s.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
        for (int i = 1; i <= 5; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 300 - i * 60, 30, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000, MotionEvent.ACTION_UP, 0, 30, 0));
        String shown = ((TextView) tool.findViewById(R.id.tv_time)).getText().toString();
        // The time shown before the slash is in seconds, turned into ms here; for example
        // "1.45/3.00" gives 1450.
        long at = Math.round(Double.parseDouble(shown.substring(0, shown.indexOf('/'))) * 1000);
        assertTrue(shown, at > 500 && at < 2500);
        tool.findViewById(R.id.tv_select_cur_frame).performClick();
        tool.findViewById(R.id.tv_determine_modify).performClick();
        File out = saved(tool);
        Bitmap cover = frame(out, 100_000);
        // The cover frame at 0.1 s must be at least three times closer to the input frame at the
        // chosen time than to the input's first frame.
        assertTrue(meanDiff(cover, frame(video, at * 1000), null) * 3 < meanDiff(cover, frame(video, 0), null));
        // The output's frame at 1.2 s matches the input's at 1.0 s, and the output is about 200 ms
        // longer than the 3 s input. Both show the cover running ahead of the video.
        assertTrue(meanDiff(frame(out, 1_200_000), frame(video, 1_000_000), null) < 6);
        assertEquals(3200, MediaFixture.probe(out)[0], 150);
        assertEquals("audio,video", MediaFixture.streams(out));

        // the cover removed, a picture picked and cropped to the video's shape in the picker's crop step
        tool.findViewById(R.id.modify_cover_bottom_img_delete_iv).performClick();
        tool.findViewById(R.id.tv_select_img).performClick();
        pick(tool, picture.getName());
        tool.findViewById(R.id.tv_determine_modify).performClick();
        out = saved(tool);
        cover = frame(out, 100_000);
        // The centre of the 160 by 90 frame must be the picture's blue.
        int c = cover.getPixel(80, 45);
        assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 40 && Color.green(c) < 40);
        assertTrue(meanDiff(frame(out, 1_200_000), frame(video, 1_000_000), null) < 6);
    }

    /** A device's retriever still at work: each frame waits until the test lets it through. */
    @Implements(MediaMetadataRetriever.class)
    public static class SlowRetriever extends MediaFixture.Retriever {
        /**
         * Starts with no permits, so every frame request waits until the test releases one.
         */
        static final Semaphore FRAMES = new Semaphore(0);

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Blocks the calling thread and ignores interrupts until a permit is released.
            FRAMES.acquireUninterruptibly();
            return super.getFrameAtTime(timeUs, option);
        }
    }

    @Test
    @Config(shadows = SlowRetriever.class)
    public void trimScreenTakesADragBeforeItsFramesAndPlaysTheRangeAfterAStop() throws Exception {
        // A 30 s video, long enough that the dragged range is only part of it.
        File video = MediaFixture.sharedVideo("long.mp4", "64x48", 30, false);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoClipAct.class)
                .putExtra("video_clip_path", video.getPath());
        // the first frame shown as the screen opens; the cover frames not yet taken
        SlowRetriever.FRAMES.release();
        // VideoClipAct is built straight from an intent naming the file, without going through
        // Home.
        Activity tool = Robolectric.buildActivity(VideoClipAct.class, start).setup().get();
        showFrame(tool);
        View handles = tool.findViewById(R.id.tv_video_clip);
        // The handles are dragged across their whole width while the frames are still held back.
        drag(handles, 5, handles.getHeight() / 2f, handles.getWidth(), handles.getHeight() / 2f);
        // Fifteen more permits let the held-back frame requests run.
        SlowRetriever.FRAMES.release(15);
        // timeLength is private and in seconds; the drag must have left a range of between 2 and 6
        // s.
        float length = ReflectionHelpers.getField(tool, "timeLength");
        assertTrue(length > 2 && length < 6);
        // played, stopped, played again: the range plays to its end once
        VideoView player = tool.findViewById(R.id.view_video);
        View play = tool.findViewById(R.id.img_play);
        // The first run plays and then stops with a second tap; the second run plays again and is
        // left playing.
        for (int run = 0; run < 2; run++) {
            play.performClick();
            // The player is prepared and moved to 1 ms, then given 500 ms.
            MediaFixture.prepare(player).seekTo(1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(player.isPlaying());
            if (run == 0) {
                play.performClick();
            }
        }
        // By now the second run has been idled for length * 1000 - 300 ms and is still playing.
        // For a 4 s range this is 3.7 s, and 500 ms more reaches 4.2 s, past the end, where
        // playback has stopped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (length * 1000) - 800));
        assertTrue(player.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.isPlaying());
    }

    /** The picker's crop step on a picture that can't be read any more: crop toasts the failure and the step stays. */
    @Test
    public void cropOfAPictureThatIsGoneToastsTheFailure() throws Exception {
        // This file is never created.
        File gone = new File(Environment.getExternalStorageDirectory(), "Pictures/gone.png");
        // The crop step is given the picture's path and a 16:9 shape.
        Intent intent = new Intent().putExtra("imagePath", gone.getPath()).putExtra("cropW", 16).putExtra("cropH", 9);
        Activity cropper = Robolectric.buildActivity(PictureCropActivity.class, intent).setup().get();
        // title_crop_tv confirms the crop.
        cropper.findViewById(R.id.title_crop_tv).performClick();
        String fail = cropper.getString(R.string.crop_fail);
        assertTrue(AppTestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure the crop screen stays open.
        assertFalse(cropper.isFinishing());
    }

    /** Home's tool button on the video, the player prepared, the key-frame copy and thumbnails made. */
    private static Activity open(int button, File video) throws Exception {
        // Tools are started from Home, so MainAct is launched first.
        Activity main = AppTestSupport.launch();
        Activity tool = MediaFixture.openTool(main, button, video);
        VideoView player = tool.findViewById(R.id.view_video);
        // The wait is not asserted: prepare is called whether or not the listener appeared within
        // 2 s.
        AppTestSupport.waitFor(() -> shadowOf(player).getOnPreparedListener() != null, 2000);
        MediaFixture.prepare(player);
        // the device gives the shown window the focus
        tool.onWindowFocusChanged(true);
        // thumbnails done: the screen plays its key-frame copy
        assertTrue(AppTestSupport.waitFor(() -> String.valueOf(shadowOf(player).getVideoURIString()).contains("/video_"), 30000));
        // Each call removes one recorded start, so the loop empties MainAct's queue and later
        // checks see only new starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the picker's and the tool's starts, already handled
        }
        return tool;
    }

    /** The file handed to VideoSaveSuccessAct once ffmpeg is done. */
    private static File saved(Activity tool) throws Exception {
        String success = VideoSaveSuccessAct.class.getName();
        assertTrue(AppTestSupport.waitFor(() -> {
            // peek leaves the intent in place until the right one is seen.
            Intent next = shadowOf(tool).peekNextStartedActivity();
            // An intent with no component is the permission request, so it is removed and the wait
            // goes on.
            if (next != null && next.getComponent() == null) {
                // the crop step's storage permission request
                shadowOf(tool).getNextStartedActivity();
                return false;
            }
            return next != null && success.equals(next.getComponent().getClassName());
        }, 60000));
        // Now the VideoSaveSuccessAct intent is taken off the queue and its video_path extra read.
        File out = new File(shadowOf(tool).getNextStartedActivity().getStringExtra("video_path"));
        assertTrue(out.isFile());
        return out;
    }

    /** TextWatermarkAct as started for result: the text typed, a colour tapped, confirmed; the result handed back. */
    private static void textScreen(Activity tool, String content, int colour) throws Exception {
        // Takes the for-result start the tool just made, so the result goes back to that same
        // request.
        ShadowActivity.IntentForResult started = shadowOf(tool).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(TextWatermarkAct.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.text_watermark_content_et)).setText(content);
        screen.findViewById(colour).performClick();
        screen.findViewById(R.id.text_watermark_sure_tv).performClick();
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and data back to the tool.
        shadowOf(tool).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Gives the tool 200 ms to add or update the text layer.
        AppTestSupport.waitFor(() -> false, 200);
    }

    /** The picker started for result: the named file tapped, through the crop step when the picker opens it. */
    private static void pick(Activity tool, String name) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(tool).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
        // The picker's list is found by type in its window.
        ListView list = MediaFixture.find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // List items are compared to the file name; the matching one is clicked by position,
            // without a view.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker starts a crop step only for some picks; when it doesn't, the result goes
        // straight back.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        if (crop != null && crop.intent.getComponent() != null
                && crop.intent.getComponent().getClassName().endsWith("PictureCropActivity")) {
            // The crop class is loaded from the intent's name, so any class whose name ends in
            // PictureCropActivity works.
            Activity cropper = Robolectric.buildActivity(Class.forName(crop.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), crop.intent).setup().get();
            // Gives the crop screen 1.5 s before its confirm is tapped.
            AppTestSupport.waitFor(() -> false, 1500);
            cropper.findViewById(R.id.title_crop_tv).performClick();
            assertTrue(AppTestSupport.waitFor(cropper::isFinishing, 10000));
            // The crop result goes to the picker first, and only then can the picker finish.
            shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        assertTrue(picker.isFinishing());
        // Finally the picker's result goes back to the tool.
        shadowOf(tool).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTestSupport.waitFor(() -> false, 300);
    }

    /** One frame drawn as the display would, then the layout it asked for. */
    private static void showFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Drawing the decor view once makes views that wait for a draw request their layout.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Running the main looper's queue carries out that layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger moved from one point of the view to another, sent in through its parent as a device does. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Both points are mapped into the parent, because the events are sent to the parent.
        float[] from = inParent(view, fromX, fromY), to = inParent(view, toX, toY);
        ViewGroup parent = (ViewGroup) view.getParent();
        long t = SystemClock.uptimeMillis();
        // Sending the events to the parent lets its dispatch hit-test them, as a device's does, so
        // scaled or moved views get them too.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 20 ms apart, each a quarter of the way; going from x 0 to 40 gives moves
            // at 10, 20, 30 and 40.
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4, 0));
        }
        // The up event comes at 100 ms, at the end point.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        float[] at = inParent(view, x, y);
        ViewGroup parent = (ViewGroup) view.getParent();
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Down and up at the same point 50 ms apart, with no move between them, count as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The parent's point that shows the view's (x, y), through the view's scale, rotation and translation. */
    private static float[] inParent(View view, float x, float y) {
        float[] point = {x, y};
        // The view's matrix applies its scale, rotation and translation around its pivot.
        view.getMatrix().mapPoints(point);
        View parent = (View) view.getParent();
        // Then adds the view's offset within the parent, less the parent's scroll. With no
        // transform, a view at left 100 turns x 5 into 105.
        point[0] += view.getLeft() - parent.getScrollX();
        point[1] += view.getTop() - parent.getScrollY();
        return point;
    }

    private static String timer(float seconds) {
        // Passes whole hundredths of a second: 0.75 s becomes 75.
        return com.calvafen.common.utils.TimeUtils.getTimerC((int) (seconds * 100));
    }

    private static Bitmap frame(File video, long timeUs) throws Exception {
        // MediaFixture returns the frame at timeUs as PNG bytes, which are decoded into a bitmap.
        byte[] png = MediaFixture.framePng(video.getAbsolutePath(), timeUs);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static int pixelDiff(int a, int b) {
        // The largest difference of the three colour channels, from 0 to 255; for example, (10,
        // 200, 30) against (20, 190, 90) gives 60.
        return Math.max(Math.abs(Color.red(a) - Color.red(b)), Math.max(Math.abs(Color.green(a) - Color.green(b)),
                Math.abs(Color.blue(a) - Color.blue(b))));
    }

    private static double meanDiff(Bitmap a, Bitmap b, Rect area) {
        // A null area means the whole of a; b must be at least that large.
        Rect r = area != null ? area : new Rect(0, 0, a.getWidth(), a.getHeight());
        double sum = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                sum += pixelDiff(a.getPixel(x, y), b.getPixel(x, y));
            }
        }
        // Averages over the number of pixels in the area, and an empty area divides by zero.
        return sum / (r.width() * r.height());
    }

    private static boolean near(List<Rect> boxes, int x, int y, int margin) {
        for (Rect box : boxes) {
            // Each box is widened by margin on every side; right and bottom stay exclusive.
            if (x >= box.left - margin && x < box.right + margin && y >= box.top - margin && y < box.bottom + margin) {
                return true;
            }
        }
        return false;
    }

    /** Bounds of the pixels inside area that differ from the background (alpha-only when background is 0). */
    private static Rect bounds(Bitmap bitmap, Rect area, int background) {
        Rect found = null;
        Rect r = new Rect(area);
        // The area is clipped to the bitmap, so a search grown past the frame's edge still reads
        // only real pixels.
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int p = bitmap.getPixel(x, y);
                // Against background 0 a pixel counts when it is mostly opaque; otherwise it
                // counts when it differs from the background by more than 60.
                boolean on = background == 0 ? Color.alpha(p) > 128 : pixelDiff(p, background) > 60;
                if (on) {
                    if (found == null) {
                        // Each pixel covers the cell from (x, y) to (x + 1, y + 1).
                        found = new Rect(x, y, x + 1, y + 1);
                    } else {
                        found.union(x, y);
                        // Both corners are added, so a pixel at (5, 7) reaches right 6 and bottom
                        // 8 under Rect's exclusive edges.
                        found.union(x + 1, y + 1);
                    }
                }
            }
        }
        // If nothing in the area was drawn, the test fails.
        assertNotNull("nothing drawn in " + area, found);
        return found;
    }
}

