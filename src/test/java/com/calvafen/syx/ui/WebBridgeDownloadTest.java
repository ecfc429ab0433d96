/*
 * Drives the web bridge's media methods in a single test against an ApiServer that serves a temp
 * folder holding a test video. Running in order on one activity, server and toast state, the steps
 * check several outcomes. Saving an image before the storage permission only asks for it. After
 * the grant, saving writes one jpg into DCIM/Camera behind a loading dialog that closes
 * afterwards. The video is copied byte for byte into AppConfig.VIDEO_PATH, and a missing file ends
 * in the error toast. Sharing two pictures shows a counted loading text and starts a chooser
 * wrapping a multi-send intent.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.presenter.WebViewPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeDownloadTest {

    /**
     * dir.list returns null when the folder does not exist yet, so the empty array lets counts
     * read 0 before the first save.
     */
    private static String[] names(File dir, String ending) {
        String[] names = dir.list((d, name) -> name.endsWith(ending));
        return names == null ? new String[0] : names;
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageSavesAPictureDownloadsAVideoAndSharesPicturesCountingThem() throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        byte[] video = new byte[50000];
        // One non-zero byte lets the byte comparison tell the copy apart from an all-zero file of
        // the same 50,000-byte length.
        video[7] = 42;
        Files.write(new File(folder, "clip.mp4").toPath(), video);
        ApiServer server = ApiServer.start(0, folder, BuildConfig.VERSION_CODE);
        // Points the app's default API base at this server, whose "/files/" path the bridge calls
        // below fetch from.
        RequestConfig.DEFAULT_API_URL = server.getBaseUrl();
        AppTestSupport.startDownloadService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAct.class).putExtra("url", "/page/gallery");
        WebAct act = Robolectric.buildActivity(WebAct.class, intent).setup().get();
        WebView webView = (WebView) ((LinearLayout) act.findViewById(R.id.ll_webview_content)).getChildAt(0);
        WebViewPresenter app = (WebViewPresenter) shadowOf(webView).getJavascriptInterface("app");
        String files = server.getBaseUrl() + "/files/";

        // without the storage permission the page only gets it asked for
        app.saveimage(files + "pic1.png");
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        // No loading dialog is shown when the permission is missing, so nothing was fetched.
        assertNull(AppTestSupport.shownDialog(R.id.tv_loading_text));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        app.saveimage(files + "pic1.png");
        assertTrue(AppTestSupport.shownDialog(R.id.tv_loading_text).isShowing());
        assertTrue(AppTestSupport.waitFor(() -> toasted(act.getString(R.string.download_finish)), 10000));
        // Exactly one jpg appears in the camera folder, although the source is a png.
        assertEquals(1, names(camera, ".jpg").length);
        assertNull(AppTestSupport.shownDialog(R.id.tv_loading_text));

        app.downloadvideo(files + "clip.mp4");
        assertTrue(AppTestSupport.waitFor(() -> names(new File(AppConfig.VIDEO_PATH), ".mp4").length == 1
                && toasted(act.getString(R.string.download_finish)), 10000));
        File saved = new File(AppConfig.VIDEO_PATH, names(new File(AppConfig.VIDEO_PATH), ".mp4")[0]);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        // With toasts cleared, the wait can only end on a toast raised by this failing save.
        ShadowToast.reset();
        app.saveimage(files + "missing.jpg");
        assertTrue(AppTestSupport.waitFor(() -> toasted(act.getString(R.string.download_error)), 10000));
        assertNull(AppTestSupport.shownDialog(R.id.tv_loading_text));

        JobsTestSupport.clearStarted();
        app.share_item_info(new String[]{files + "pic1.png", files + "pic2.png"});
        TextView loading = AppTestSupport.shownDialog(R.id.tv_loading_text).findViewById(R.id.tv_loading_text);
        // The text counts the pictures in progress against the total: "1", the unit, then "/2"
        // while the first of the two is handled.
        assertEquals("1" + act.getString(R.string.share_picture_unit) + "/2", loading.getText().toString());
        // The chooser is read only after the loading dialog has closed, once both pictures are
        // done.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_loading_text) == null, 10000));
        Intent chooser = JobsTestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> pictures = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pictures.size());
        server.stop();
    }
}
