/*
 * Follows an app update from the offer to the install intent. The server reports a version one
 * above the build's, so start-up shows the update dialog. Without the storage permission, "update
 * now" only asks for it. After the permission is granted, the next launch offers the update again,
 * the download service writes the APK to AppConfig.DOWNLOAD_PATH, and the install dialog's button
 * starts a package-archive view intent for it.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalledAfterTheStoragePermission() throws Exception {
        // One version above the build is what makes start-up show the update dialog.
        ApiServer server = AppTestSupport.startServer(BuildConfig.VERSION_CODE + 1);
        // Starts the download service that "update now" hands the file to.
        AppTestSupport.startDownloadService();
        // Marks the app as installed, so the privacy dialog does not come before the update
        // dialog.
        AppApplication.set("is_installed", false);
        Activity activity = AppTestSupport.launch();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_update_new_now) != null, 10000));
        Dialog update = AppTestSupport.shownDialog(R.id.tv_update_new_now);
        assertEquals("Version " + (BuildConfig.VERSION_CODE + 1) + " is ready.",
                ((TextView) update.findViewById(R.id.tv_update_new_content)).getText().toString());

        // without the storage permission "update now" only asks for it
        update.findViewById(R.id.tv_update_new_now).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Gives a download 500 ms to start (the condition is never true) before checking that no
        // install dialog appeared.
        AppTestSupport.waitFor(() -> false, 500);
        assertNull(AppTestSupport.shownDialog(R.id.tv_install));

        // granted, the next start offers it again and "update now" downloads it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Same process, second start; the server still offers the newer version.
        AppTestSupport.launch();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_update_new_now) != null, 10000));
        AppTestSupport.shownDialog(R.id.tv_update_new_now).findViewById(R.id.tv_update_new_now).performClick();
        // The install dialog appears only after the download ends, so the wait is longer.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_install) != null, 15000));
        File apk = new File(AppConfig.DOWNLOAD_PATH);
        assertTrue(apk.isFile() && apk.length() > 0);

        // Empties the record of started activities, so nextStarted returns the install intent and
        // nothing older.
        JobsTestSupport.clearStarted();
        AppTestSupport.shownDialog(R.id.tv_install).findViewById(R.id.tv_install).performClick();
        Intent install = JobsTestSupport.nextStarted();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI of the app's file provider, named update.apk.
        assertTrue(install.getData().toString().startsWith("content://com.calvafen.syx.fileprovider/"));
        assertTrue(install.getData().toString().endsWith("/update.apk"));
        // This test starts its own server without an @After, so it stops the server itself.
        server.stop();
    }
}
