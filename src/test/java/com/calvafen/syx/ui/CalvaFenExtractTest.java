/*
 * Covers the way from a share link to CalvaFenSuccessAct, and the cases that must stop short of
 * it. Each test makes its media with the shared helper's ffmpeg into a temporary folder, which
 * ApiServer serves under /files. The link under /share reaches the app through the clipboard
 * dialog, the Home tab's field or DewateringAct's field. Success is judged by the extras on the
 * intent that starts CalvaFenSuccessAct. Failures are judged by toasts, the VIP dialog and the
 * absence of any started activity.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalvaFenExtractTest {

    /**
     * Built fresh for each test; its constructor sets the global RequestConfig.DEFAULT_API_URL to
     * this test's server, which also undoes the URL changes the last test makes.
     */
    private CalvaFenTestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new CalvaFenTestSupport();
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next setUp starts a new one on a new folder.
        host.server.stop();
    }

    @Test
    public void shareTextInTheClipboardIsExtractedIntoTheSuccessScreen() throws Exception {
        // Makes clip.mp4, clip.mp3, clip_1.jpg and clip_2.jpg; the assertions below expect the
        // answer for /share/clip to list all four.
        host.video("clip");
        host.music("clip");
        host.pictures("clip", 2);
        // The link sits inside other words, so the app has to find it in the text; the whole text,
        // not just the link, is expected back as source_url.
        String shareText = "Look at this! " + host.link("clip") + " copy and open the app";

        CalvaFenTestSupport.extractFromClipboard(shareText);

        Intent started = CalvaFenTestSupport.waitForStarted(CalvaFenSuccessAct.class);
        assertNotNull(started);
        assertEquals(host.fileUrl("clip.mp4"), started.getStringExtra("video_path"));
        assertEquals(host.fileUrl("clip.mp3"), started.getStringExtra("music_path"));
        // The photos are expected as a list in their numbered order, _1 before _2.
        assertEquals(Arrays.asList(host.fileUrl("clip_1.jpg"), host.fileUrl("clip_2.jpg")),
                started.getStringArrayListExtra("photo_path"));
        assertEquals(shareText, started.getStringExtra("source_url"));
        // clipboard() gives "" both for no clip and for empty text, so this only shows the shared
        // text is no longer there.
        assertEquals("", CalvaFenTestSupport.clipboard());
    }

    @Test
    public void linkTypedOnTheHomeTabOrInTheDewateringScreenIsExtracted() throws Exception {
        host.video("typed");
        MainAct main = (MainAct) AppTestSupport.launch();
        // No clipboard text was set in this test, so launching must not show the UrlTipsDialog.
        assertNull(AppTestSupport.shownDialog(R.id.tv_extract));

        // typed on the Home tab: "affirm" opens DewateringAct with the link, whose extract button extracts it
        ((EditText) main.findViewById(R.id.home_video_url_et)).setText(host.link("typed"));
        main.findViewById(R.id.home_affirm_tv).performClick();
        Intent dewatering = CalvaFenTestSupport.waitForStarted(DewateringAct.class);
        assertEquals(host.link("typed"), dewatering.getStringExtra("url"));
        DewateringAct act = Robolectric.buildActivity(DewateringAct.class, dewatering).setup().get();
        act.findViewById(R.id.dewatering_extract_tv).performClick();
        Intent started = CalvaFenTestSupport.waitForStarted(CalvaFenSuccessAct.class);
        assertEquals(host.fileUrl("typed.mp4"), started.getStringExtra("video_path"));
        // A video-only answer still carries photo_path, as an empty list rather than null.
        assertTrue(started.getStringArrayListExtra("photo_path").isEmpty());
        assertEquals(host.link("typed"), started.getStringExtra("source_url"));

        // the Home tab's de-watermark tool: the link is entered in DewateringAct
        main.findViewById(R.id.iv_home_de_watermark).performClick();
        // Robolectric only records the started intent, so DewateringAct is built from it by hand.
        act = Robolectric.buildActivity(DewateringAct.class, CalvaFenTestSupport.waitForStarted(DewateringAct.class))
                .setup().get();
        ((EditText) act.findViewById(R.id.dewatering_url_et)).setText("  " + host.link("typed") + "  ");
        act.findViewById(R.id.dewatering_extract_tv).performClick();
        started = CalvaFenTestSupport.waitForStarted(CalvaFenSuccessAct.class);
        assertEquals(host.fileUrl("typed.mp4"), started.getStringExtra("video_path"));
    }

    @Test
    public void emptyUnknownVipEmptyAnswerAndUnreachableLinksGiveNoSuccessScreen() throws Exception {
        host.video("vipclip");
        // Built without an intent, so the link field starts empty.
        DewateringAct act = Robolectric.buildActivity(DewateringAct.class).setup().get();
        TextView extract = act.findViewById(R.id.dewatering_extract_tv);
        EditText url = act.findViewById(R.id.dewatering_url_et);

        // empty field: asked for a link, nothing sent
        extract.performClick();
        // Checked right after the click with no wait, since an empty field sends no request.
        assertEquals(act.getString(R.string.please_enter_release_content), ShadowToast.getTextOfLatestToast());

        // a link the server can't read: its message
        url.setText("https://example.com/watch?v=1");
        extract.performClick();
        // The server's own message for a link it cannot read is shown as the toast, word for word.
        assertTrue(AppTestSupport.waitFor(() -> "This link is not supported".equals(ShadowToast.getTextOfLatestToast()), 5_000));

        // a link that needs VIP (code 0, status 409) for a user without VIP: the VIP tip dialog
        url.setText(host.link("vipclip"));
        extract.performClick();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_tips_sure) != null, 5_000));
        Dialog tips = AppTestSupport.shownDialog(R.id.tv_tips_sure);
        assertEquals(act.getString(R.string.vip_tips_dialog_content),
                ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString());
        tips.findViewById(R.id.tv_tips_sure).performClick();
        Intent web = CalvaFenTestSupport.waitForStarted(WebAct.class);
        // Confirming the tip opens WebAct on the server's /vipprice page.
        assertEquals(host.server.getBaseUrl() + "/vipprice", web.getStringExtra("url"));

        // an answer with nothing to show (a server whose calvafen reply holds no media): extract_fail
        File empty = new File(host.folder, "calvafen");
        // Writes a file named calvafen into the served folder; with the API URL moved to /files,
        // the extract request gets this body, code 1 with no video, music or photo.
        Files.writeString(empty.toPath(), "{\"code\":1,\"msg\":\"\",\"data\":{\"video_url\":\"\",\"music\":\"\",\"photo\":[]}}");
        RequestConfig.DEFAULT_API_URL = host.server.getBaseUrl() + "/files";
        // Clears earlier toasts so the wait can only be satisfied by this click's toast.
        ShadowToast.reset();
        extract.performClick();
        String fail = act.getString(R.string.extract_fail);
        assertTrue(AppTestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 5_000));

        // the server unreachable: extract_fail too
        RequestConfig.DEFAULT_API_URL = "http://127.0.0.1:1";
        // Without this reset the extract_fail toast from the step above would pass the wait at
        // once.
        ShadowToast.reset();
        extract.performClick();
        // A longer wait than the others, since a failed connection can take longer to report.
        assertTrue(AppTestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // waitForStarted already took the WebAct intent, so none of the steps here started
        // CalvaFenSuccessAct or anything else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
