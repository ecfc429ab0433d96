/*
 * Static helpers shared by the user tests, built on Robolectric's shadows. next takes the activity
 * a screen started last and builds it with that intent. type, tap, toast and string wrap view,
 * toast and resource access, and closes polls isFinishing for up to 10 s. registerOnServer creates
 * an account with plain HTTP calls, googleSignIn fills in the Google sign-in activity and returns
 * its result to the caller, and restart empties the application's cached user so it is read again
 * from user.pref.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

/** Shared steps of the log-in, register, VIP and check-in tests. */
final class UserJobsSupport {

    /**
     * Only static helpers, so there are no instances.
     */
    private UserJobsSupport() {
    }

    /** The screen the given activity started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // On failure the message is the intent's text, which is "null" when nothing was started.
        assertTrue(String.valueOf(intent), intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        // The intent is passed along so the new screen gets its extras; setup runs create, start
        // and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** MainAct with the given tab shown. */
    static Activity mainOnTab(String tag) throws Exception {
        Activity main = AppTestSupport.launch();
        ((TabHost) main.findViewById(R.id.tab_main)).setCurrentTabByTag(tag);
        // A fixed 100 ms wait (the condition is never true) lets the tab change settle before
        // callers tap.
        AppTestSupport.waitFor(() -> false, 100);
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so tapping a dead view
        // fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the activity closes (finish()). */
    static boolean closes(Activity activity) throws InterruptedException {
        // False once 10 s pass without a finish; callers wrap the result in assertTrue.
        return AppTestSupport.waitFor(activity::isFinishing, 10000);
    }

    /** An account registered on the server stand-in, as RegisterAct would make it. */
    static void registerOnServer(ApiServer server, String email, String password) throws Exception {
        // The GET makes the server record a code for the e-mail, and the POST reads it back with
        // lastCode. The order matters, since lastCode is null before the GET.
        call(server, "GET", "sendems?email=" + URLEncoder.encode(email, "UTF-8"), null);
        call(server, "POST", "register", "email=" + URLEncoder.encode(email, "UTF-8") + "&captcha="
                + server.lastCode(email) + "&password=" + password + "&repassword=" + password);
    }

    private static void call(ApiServer server, String method, String path, String form) throws Exception {
        // path is added after "/", so it includes its own query string.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + path).openConnection();
        c.setRequestMethod(method);
        // Only a call with a form sends a body; a GET passes null.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test.
        assertTrue(c.getResponseCode() == 200);
        // Closing the response stream ends the call.
        c.getInputStream().close();
    }

    /** The user signs in on Google's screen (the stand-in) that the activity opened; its result goes back. */
    static void googleSignIn(Activity from, String email) {
        // The caller must just have started Google's sign-in activity for result, or the class
        // check fails.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(GoogleSignInActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        Activity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent).setup().get();
        // The form is the first child of the content view: child 0 is the e-mail field and child 1
        // is the button that confirms it.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(email);
        assertTrue(form.getChildAt(1).performClick());
        // Delivers the sign-in result to the calling activity as its onActivityResult would
        // receive it.
        shadowOf(from).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** A new start of the process: the user is read back from user.pref. */
    static UserEntity restart() {
        AppApplication app = AppApplication.getInstance();
        // Emptying the private mUser field makes onCreate load the user from user.pref instead of
        // keeping the one in memory.
        ReflectionHelpers.setField(app, "mUser", null);
        app.onCreate();
        return UserEntity.getCurUser();
    }
}
