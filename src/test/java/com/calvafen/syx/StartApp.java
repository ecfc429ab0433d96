/*
 * Runs the app under Robolectric with native graphics on a 360×640 dp xhdpi screen. It picks or
 * starts a server, launches the launcher activity, and runs the main looper for a settle time. It
 * then prints the visible view tree, indenting children two spaces per level and listing only
 * views with an id or text. The activity's decor is drawn into a bitmap, each showing dialog is
 * painted centered over it, and the result is written as a PNG. A server is stopped at the end
 * only when this method started it.
 */
package com.calvafen.syx;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The app's start (not a test): `mvn -B test-compile surefire:test@default-test -Dtest=StartApp`. Starts the API
 * stand-in on 127.0.0.1 (or uses the one named by -Dapi.url), launches the manifest's launcher activity with the
 * application, lets it settle, prints what the screen shows and saves it as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An absent or empty api.url starts a local server, which is given the app's own version
        // code as its latest version.
        String url = System.getProperty("api.url");
        ApiServer server = null;
        if (url == null || url.isEmpty()) {
            server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        } else {
            com.calvafen.common.https.api.RequestConfig.DEFAULT_API_URL = url;
        }
        Activity activity = AppTestSupport.launch();
        // The condition is never true, so this always runs the main looper for the full settle
        // time: settle.ms, or 3000 ms by default.
        AppTestSupport.waitFor(() -> false, Long.getLong("settle.ms", 3000));
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        View decor = activity.getWindow().getDecorView();
        // The decor fills the screen: 360×640 dp at density 2 gives about 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Dialogs have their own windows and are not part of the decor's drawing, so each showing
        // one is drawn separately onto the same canvas.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                System.out.println("== dialog on top");
                print(view, "");
                canvas.save();
                // Centers the dialog: a 648 px wide dialog on a 720 px decor is shifted (720 −
                // 648) / 2 = 36 px; save and restore undo the shift before the next dialog.
                canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== saved " + out.getAbsolutePath());
        // With api.url set, the external server is left running.
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : "#" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither id nor text are not printed, but their children are still walked one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids without a resource entry, such as generated ones, make getResourceEntryName throw, so
     * the numeric id is printed instead.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
