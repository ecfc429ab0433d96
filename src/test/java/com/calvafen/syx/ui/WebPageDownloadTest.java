/*
 * Checks that a download started from a web page is handed to DownloadService and shown in a
 * progress notification. slowServer serves a 40,000,000-byte body, honouring Range requests, and
 * slows down once 30,000,000 bytes have gone out in all, so the notification can be caught
 * part-way. The test fires the WebView's download listener, finds the DownloadService start among
 * the started services and runs that service by hand. It waits for progress of at least 70 and
 * then for the completion text, and finally checks the saved file's size and the installer intent.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageDownloadTest {

    private static final int SIZE = 40_000_000;
    /**
     * FIRST is 75% of SIZE, so progress reaches 70 at full speed and then stays below 100 long
     * enough to be seen: the last 10,000,000 bytes take about 153 chunks of 65,536 at 50 ms each,
     * roughly 7.6 seconds.
     */
    private static final int FIRST = 30_000_000;

    /** Serves SIZE bytes, by ranges as servers do, slowly once FIRST of them went out. */
    private static HttpServer slowServer() throws Exception {
        // Counts bytes across all requests; it is atomic because the cached pool can run several
        // exchanges at once.
        AtomicLong served = new AtomicLong();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            long from = 0, to = SIZE - 1;
            if (range != null) {
                // The -1 limit keeps an empty end, so "bytes=100-" gives from 100 and to
                // 39,999,999, that is 39,999,900 bytes, with a 206 status.
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Long.parseLong(ends[0]);
                to = ends[1].isEmpty() ? to : Long.parseLong(ends[1]);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + SIZE);
            }
            long left = to - from + 1;
            ex.sendResponseHeaders(range == null ? 200 : 206, left);
            try (OutputStream out = ex.getResponseBody()) {
                byte[] chunk = new byte[65536];
                while (left > 0) {
                    // Checked before each chunk, so the pause starts with the first chunk sent
                    // after the total passes FIRST.
                    if (served.get() >= FIRST) {
                        Thread.sleep(50);
                    }
                    // The last chunk can be shorter; the cast cannot overflow because n is at most
                    // 65,536.
                    int n = (int) Math.min(chunk.length, left);
                    out.write(chunk, 0, n);
                    left -= n;
                    served.addAndGet(n);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the body stream is still closed by the
                // try-with-resources.
                Thread.currentThread().interrupt();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    private static View notificationView(Notification notification, int id) {
        // Inflates the notification's RemoteViews into a new view tree, so each call shows the
        // values of the notification passed in.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(id);
    }

    @Test
    public void pageDownloadRunsInTheServiceWithProgressAboveIntRangeThenOpensTheInstaller() throws Exception {
        ApiServer server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        HttpServer slow = slowServer();
        AppTestSupport.startDownloadService();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebAct.class).putExtra("url", "/page/apps");
        WebAct act = Robolectric.buildActivity(WebAct.class, open).setup().get();
        WebView webView = (WebView) ((LinearLayout) act.findViewById(R.id.ll_webview_content)).getChildAt(0);

        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/app.apk";
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/vnd.android.package-archive", SIZE);
        assertEquals(act.getString(R.string.begin_download), ShadowToast.getTextOfLatestToast());
        // Starting the download also finishes the page activity.
        assertTrue(act.isFinishing());
        Intent start;
        // Skips started services that have no component or another class, ending on
        // DownloadService's start intent or on null when none is left.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && (start.getComponent() == null
                || !DownloadService.class.getName().equals(start.getComponent().getClassName())));
        assertNotNull(start);
        assertEquals(url, start.getStringExtra("url"));
        // Robolectric does not run started services by itself, so the test creates one with the
        // found intent and delivers it with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestSupport.waitFor(() -> ((ProgressBar) notificationView(shadowOf(manager).getNotification(0),
                R.id.pb_notification_progress)).getProgress() >= 70, 20000));
        Notification notification = shadowOf(manager).getNotification(0);
        ProgressBar bar = (ProgressBar) notificationView(notification, R.id.pb_notification_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Still below 100, because the server is in its slow phase by the time progress reaches
        // 70.
        assertTrue(bar.getProgress() < 100);
        assertEquals(act.getString(R.string.app_update_down),
                ((TextView) notificationView(notification, R.id.tv_notification_progress)).getText().toString());

        // Cleared before completion so the first activity seen afterwards is the installer intent.
        JobsTestSupport.clearStarted();
        assertTrue(AppTestSupport.waitFor(() -> act.getString(R.string.app_update_complete).equals(((TextView)
                notificationView(shadowOf(manager).getNotification(0), R.id.tv_notification_progress)).getText().toString()), 20000));
        // DOWNLOAD_PATH names the file itself, whose length must equal the full 40,000,000 bytes.
        assertEquals(SIZE, new File(AppConfig.DOWNLOAD_PATH).length());
        assertNotNull(shadowOf(manager).getNotification(0).contentIntent);
        Intent install = JobsTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().toString().startsWith("content://com.calvafen.syx.fileprovider/"));
        slow.stop(0);
        server.stop();
    }
}
