package com.calvafen.syx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The host's part of the tests and the start: the API stand-in on 127.0.0.1, the app pointed at it, the launcher
 * screen started from the manifest, and a wait that runs the main looper (PAUSED) while background work goes on.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the API stand-in on a free port, serving a new folder, and points the app at it. */
    public static ApiServer startServer(int latestVersion) throws Exception {
        File folder = Files.createTempDirectory("media").toFile();
        ApiServer server = ApiServer.start(0, folder, latestVersion);
        RequestConfig.DEFAULT_API_URL = server.getBaseUrl();
        return server;
    }

    /**
     * FileDownloader's service, which Robolectric never starts by itself (the app runs it in its own process), and
     * the free space of the disk, which Robolectric's storage reports as 0 (FileDownloader checks it).
     */
    public static void startDownloadService() {
        int blocks = (int) Math.min(Integer.MAX_VALUE,
                new File(System.getProperty("java.io.tmpdir")).getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks, blocks);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    /** The manifest's launcher activity, created, started, resumed and shown. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), cls.getName()))
                .setup().get();
    }

    /**
     * A guest logged in through the app's own model (LoginAct's guest button: LoginModel.setLogin, synclogin), on a
     * device with an id (Robolectric leaves it empty), so the server knows the guest and its token.
     */
    public static UserEntity loginAsGuest() throws InterruptedException {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "robolectric-device");
        boolean[] done = {false};
        new LoginModel().setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity value) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(waitFor(() -> done[0], 10000));
        return UserEntity.getCurUser();
    }

    /** The dialog now showing that holds the view of the given id, or null. */
    public static Dialog shownDialog(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
