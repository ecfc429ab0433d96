/*
 * Covers LoginAct against an ApiServer started for each test with the app's version code, driven
 * through UserJobsSupport's tap, type, next, closes and toast helpers. The tests walk an e-mail
 * login from the My tab and its survival across a restart, the refusals before any request or
 * after a wrong password, and the guest, Google and Facebook logins. Each way in needs the policy
 * box, img_ys_gx, ticked first. The Facebook test builds the SDK's result itself and hands it back
 * as the activity result.
 */
package com.calvafen.syx.ui;

import static com.calvafen.syx.ui.UserJobsSupport.closes;
import static com.calvafen.syx.ui.UserJobsSupport.mainOnTab;
import static com.calvafen.syx.ui.UserJobsSupport.next;
import static com.calvafen.syx.ui.UserJobsSupport.string;
import static com.calvafen.syx.ui.UserJobsSupport.tap;
import static com.calvafen.syx.ui.UserJobsSupport.toast;
import static com.calvafen.syx.ui.UserJobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started per test so accounts registered in one test do not reach another.
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My tab -> log in -> e-mail and password: the user is stored, shown on the My tab and back after a restart. */
    @Test
    public void emailLoginFromMyTabStoresUserAndSurvivesRestart() throws Exception {
        // The account must exist on the server before the screen can log it in.
        UserJobsSupport.registerOnServer(server, "ann@example.com", "secret1");
        Activity main = mainOnTab(MainAct.MY_INDEX);
        tap(main, R.id.my_top_ll);
        LoginAct login = next(main, LoginAct.class);
        type(login, R.id.et_phone, "ann@example.com");
        type(login, R.id.et_check, "secret1");
        // The policy box has to be ticked before the login button is tapped.
        tap(login, R.id.img_ys_gx);
        tap(login, R.id.img_phone_login);

        assertTrue(closes(login));
        UserEntity user = UserEntity.getCurUser();
        assertEquals("ann", user.nickname);
        // The token is kept in the app's preferences under "token", and the uid in the user.pref
        // preferences.
        assertEquals(user.token, AppApplication.get("token", ""));
        assertEquals(user.uid, AppApplication.getPreferences("user.pref").getString("uid", null));
        // The My tab shows the uid with an "ID:" prefix once login completes.
        assertEquals("ID:" + user.uid, ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
        // restart reads the user back from what was stored, so the same uid and token must come
        // back.
        UserEntity restored = UserJobsSupport.restart();
        assertEquals(user.uid, restored.uid);
        assertEquals(user.token, restored.token);
    }

    /** Every way in needs the policy box; a wrong password or an empty field keeps the screen and logs no one in. */
    @Test
    public void loginRefusesWithoutPolicyWithEmptyFieldsAndWithWrongPassword() throws Exception {
        UserJobsSupport.registerOnServer(server, "ann@example.com", "secret1");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, R.id.et_phone, "ann@example.com");
        type(login, R.id.et_check, "secret1");
        // All four ways in are refused with the same toast while the box is unticked.
        for (int id : new int[]{R.id.img_phone_login, R.id.ll_yk_login, R.id.ll_google, R.id.ll_facebook}) {
            tap(login, id);
            assertEquals(string(R.string.agree_with_user_policy), toast());
        }
        // Neither the Google nor the Facebook screen was opened.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);

        tap(login, R.id.img_ys_gx);
        type(login, R.id.et_check, "");
        // An empty password is caught before any request, so the toast is checked at once.
        tap(login, R.id.img_phone_login);
        assertEquals(string(R.string.please_enter_password), toast());
        type(login, R.id.et_check, "wrong");
        tap(login, R.id.img_phone_login);
        // The server's wrong-password message is shown as the toast; waited for since it comes
        // back from a request.
        assertTrue(AppTestSupport.waitFor(() -> "Wrong e-mail or password".equals(toast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(UserEntity.isLogin());
    }

    /** Guest: one tap (policy ticked) logs in a new guest and closes the screen. */
    @Test
    public void guestLogin() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        tap(login, R.id.img_ys_gx);
        tap(login, R.id.ll_yk_login);
        assertTrue(closes(login));
        assertEquals(string(R.string.login_succeeded), toast());
        // Each new guest gets a nickname starting with "Guest".
        assertTrue(UserEntity.getCurUser().nickname.startsWith("Guest"));
        assertEquals(UserEntity.getCurUser().token, AppApplication.get("token", ""));
    }

    /** Google: the sign-in screen returns the typed account, which the server logs in. */
    @Test
    public void googleLogin() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        tap(login, R.id.img_ys_gx);
        tap(login, R.id.ll_google);
        // The helper answers the sign-in screen with this account, which the server then logs in.
        UserJobsSupport.googleSignIn(login, "bob@gmail.com");
        assertTrue(closes(login));
        assertEquals(string(R.string.login_succeeded), toast());
        assertEquals("bob", UserEntity.getCurUser().nickname);
    }

    /** Facebook: the tap opens the SDK's login screen; its completed login (an access token) logs the account in. */
    @Test
    public void facebookLogin() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        tap(login, R.id.img_ys_gx);
        tap(login, R.id.ll_facebook);
        // The tap starts FacebookActivity for a result, which Robolectric records instead of
        // opening.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // What FacebookActivity hands back after the user logged in: a token result for the SDK's request.
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "7001",
                Arrays.asList("public_profile", "email"), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        // LoginClient$Result is built by reflection, pairing that request with the token.
        Object tokenResult = ReflectionHelpers.callStaticMethod(result, "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token));
        // Hands the token result back as RESULT_OK, which the SDK then turns into a completed
        // login.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult));

        assertTrue(closes(login));
        assertEquals(string(R.string.login_succeeded), toast());
        // The server's nickname for an account logged in by Facebook is "facebook".
        assertEquals("facebook", UserEntity.getCurUser().nickname);
        assertEquals(UserEntity.getCurUser().token, AppApplication.get("token", ""));
    }
}
