/*
 * Two checks that stop a save before any download: the first taps save with no login, then logs in
 * a guest and uses up the day's free checks by calling CalvaFenSuccessModel.getCheckdownload
 * directly ApiServer.FREE_PER_DAY times, so the next save meets the quota. The second opens the
 * success screen with music the shadow never prepares and fires the player's error listener.
 * Unlike the download tests, no download service is started here.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.CalvaFenSuccessModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import apiserver.ApiServer;

/** The gates before a save: login, and the free quota (no download starts here). */
@RunWith(RobolectricTestRunner.class)
public class CalvaFenSaveTest {

    /**
     * Built per test; its constructor points the API URL at this test's server.
     */
    private CalvaFenTestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new CalvaFenTestSupport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void saveAsksToLogInAndRefusesWhenTheFreeDownloadsAreUsedUp() throws Exception {
        host.video("clip");
        CalvaFenTestSupport.extractFromClipboard(host.link("clip"));
        // Null media: no durations are fed, since nothing here plays or downloads.
        CalvaFenSuccessAct act = CalvaFenTestSupport.open(
                CalvaFenTestSupport.waitForStarted(CalvaFenSuccessAct.class), null, null);
        View save = act.findViewById(R.id.remove_watermark_success_save_tv);

        // No user is logged in yet, so save opens LoginAct.
        save.performClick();
        assertNotNull(CalvaFenTestSupport.waitForStarted(LoginAct.class));

        // a guest who already spent today's free downloads (the app's own checkdownload): 409, the quota toast
        AppTestSupport.loginAsGuest();
        // A one-slot array, so the anonymous listener can count successes.
        int[] answers = new int[1];
        // Each call is one check the server counts against the guest's daily allowance; a failure
        // or error is not counted, so the wait below would time out.
        for (int i = 0; i < ApiServer.FREE_PER_DAY; i++) {
            new CalvaFenSuccessModel().getCheckdownload(new OnRequestChangeListener<String>() {
                @Override
                public void onSuccess(String data) {
                    answers[0]++;
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onError() {
                }
            });
        }
        assertTrue(AppTestSupport.waitFor(() -> answers[0] == ApiServer.FREE_PER_DAY, 10_000));
        // The app's own check after these is over the quota, giving the day_number toast.
        save.performClick();
        String quota = act.getString(R.string.day_number);
        assertTrue(AppTestSupport.waitFor(() -> quota.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(View.GONE, act.findViewById(R.id.loading_rl).getVisibility());
        // With the quota spent the field reads "0".
        assertEquals("0", ReflectionHelpers.getField(act, "water_count"));
    }

    /** A music link that fails to load (its player reports the error) closes the loading overlay and drops the music. */
    @Test
    public void musicThatFailsToLoadClosesTheOverlay() throws Exception {
        File video = host.video("clip");
        // Built by hand: gone.mp3 is never made, only named in the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalvaFenSuccessAct.class)
                .putExtra("video_path", host.fileUrl("clip.mp4")).putExtra("music_path", host.fileUrl("gone.mp3"));
        // A negative preparation delay means the shadow never reports this source prepared, so the
        // loading overlay stays up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.fileUrl("gone.mp3")), new ShadowMediaPlayer.MediaInfo(0, -1));
        // Music is passed as null so open does not register the media info again with a real
        // duration.
        CalvaFenSuccessAct act = CalvaFenTestSupport.open(intent, video, null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.loading_rl).getVisibility());

        MediaPlayer music = ReflectionHelpers.getField(act, "mMediaPlayer");
        // Fires the error the player would report when loading fails; idling the looper runs what
        // the listener posted.
        shadowOf(music).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, act.findViewById(R.id.loading_rl).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.remove_watermark_music_ll).getVisibility());
    }
}
