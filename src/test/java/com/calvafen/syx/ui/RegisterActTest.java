/*
 * Drives the registration screen end to end under Robolectric against a local ApiServer that is
 * started before each test and stopped after it. Each test taps and types through the
 * UserJobsSupport helpers, reads the code the server recorded for an e-mail with lastCode, and
 * judges the outcome by the latest toast, whether a screen finishes, and UserEntity's current
 * user. The tests cover four cases: registering with the mailed code and then logging in, the
 * checks that refuse a registration, guest, Google and Facebook login from the register screen,
 * and the Facebook ProfileTracker stopping once a screen is closed.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.facebook.Profile;
import com.facebook.ProfileTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started with the build's own version code; UpdateDownloadTest raises this by one to get
        // an update offer, so here start-up shows none.
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        // Each test gets a fresh server, so codes and accounts from one test never reach the next.
        server.stop();
    }

    /** My tab -> log in -> register: the mailed code registers the e-mail, which then logs in. */
    @Test
    public void registerWithMailedCodeThenLogIn() throws Exception {
        // Starts from MainAct's My tab, because tapping my_top_ll there is the route into
        // LoginAct.
        Activity main = mainOnTab(MainAct.MY_INDEX);
        tap(main, R.id.my_top_ll);
        LoginAct login = next(main, LoginAct.class);
        tap(login, R.id.ll_register);
        RegisterAct register = next(login, RegisterAct.class);
        type(register, R.id.et_phone, "cat@example.com");
        tap(register, R.id.tv_captcha);
        TextView codeButton = register.findViewById(R.id.tv_captcha);
        // Two conditions are needed: the server has recorded a code, and the button shows the
        // reacquire label followed by "(5", which means its countdown has begun.
        assertTrue(AppTestSupport.waitFor(() -> server.lastCode("cat@example.com") != null
                && codeButton.getText().toString().startsWith(string(R.string.reacquire) + "(5"), 10000));
        // While the countdown runs the button refuses taps, so a second code cannot be requested.
        assertFalse(codeButton.isClickable());
        // The code is read back from the server, just as a user would read it from the mail.
        type(register, R.id.et_check, server.lastCode("cat@example.com"));
        type(register, R.id.et_password, "pw-cat");
        type(register, R.id.et_passwords, "pw-cat");
        // Tapping img_ys_gx agrees to the policy; the next test shows that registration is refused
        // without it.
        tap(register, R.id.img_ys_gx);
        tap(register, R.id.tv_register);
        assertTrue(closes(register));
        assertEquals(string(R.string.registration_successful), toast());
        // Registering only finishes RegisterAct; it does not log the user in.
        assertFalse(UserEntity.isLogin());

        // LoginAct is still open under the closed register screen, so it is reused; its et_check
        // field takes the password here.
        type(login, R.id.et_phone, "cat@example.com");
        type(login, R.id.et_check, "pw-cat");
        tap(login, R.id.img_ys_gx);
        tap(login, R.id.img_phone_login);
        assertTrue(closes(login));
        // The nickname of an e-mail account comes out as the part before the @.
        assertEquals("cat", UserEntity.getCurUser().nickname);
    }

    /** Policy not agreed, an empty e-mail, unequal passwords and a wrong code each stop the registration. */
    @Test
    public void registerRefusesWithoutPolicyUnequalPasswordsAndWrongCode() throws Exception {
        // Built directly, without MainAct, because only the screen's own checks are exercised
        // here.
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        // With the e-mail empty, requesting a code stops at a toast.
        tap(register, R.id.tv_captcha);
        assertEquals(string(R.string.enter_email_address), toast());
        type(register, R.id.et_phone, "dan@example.com");
        type(register, R.id.et_check, "000000");
        type(register, R.id.et_password, "pw-1");
        type(register, R.id.et_passwords, "pw-2");
        // The e-mail, code and passwords are all filled in, but the policy check comes first, so
        // its toast is the one shown.
        tap(register, R.id.tv_register);
        assertEquals(string(R.string.agree_with_user_policy), toast());
        tap(register, R.id.img_ys_gx);
        tap(register, R.id.tv_register);
        // After agreeing, the unequal passwords are caught next, before the code is ever sent to
        // the server.
        assertEquals(string(R.string.inconsistent_passwords), toast());

        tap(register, R.id.tv_captcha);
        assertTrue(AppTestSupport.waitFor(() -> server.lastCode("dan@example.com") != null, 10000));
        // Picks a value that cannot match: if the mailed code happens to be 000000, 111111 is
        // typed instead.
        String wrong = server.lastCode("dan@example.com").equals("000000") ? "111111" : "000000";
        type(register, R.id.et_check, wrong);
        // Makes the passwords equal so that the code is the only thing wrong.
        type(register, R.id.et_passwords, "pw-1");
        tap(register, R.id.tv_register);
        // The server's error text reaches the user as a toast.
        assertTrue(AppTestSupport.waitFor(() -> "Wrong code".equals(toast()), 10000));
        assertFalse(register.isFinishing());
    }

    /** From the register screen, guest, Google and Facebook (its profile) log in and close both screens. */
    @Test
    public void guestGoogleAndFacebookFromRegisterScreen() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        tap(login, R.id.ll_register);
        RegisterAct register = next(login, RegisterAct.class);
        tap(register, R.id.img_ys_gx);
        // A guest login from the register screen closes RegisterAct and also the LoginAct that
        // opened it.
        tap(register, R.id.ll_yk_login);
        assertTrue(closes(register) && closes(login));
        assertEquals(string(R.string.login_succeeded), toast());
        assertTrue(UserEntity.getCurUser().nickname.startsWith("Guest"));

        register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        tap(register, R.id.img_ys_gx);
        tap(register, R.id.ll_google);
        // Completes the Google sign-in activity that ll_google started for result, and hands its
        // result back to the register screen.
        UserJobsSupport.googleSignIn(register, "eve@gmail.com");
        assertTrue(closes(register));
        assertEquals("eve", UserEntity.getCurUser().nickname);

        register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        tap(register, R.id.img_ys_gx);
        tap(register, R.id.ll_facebook);
        // Setting the current profile is what the register screen's ProfileTracker reacts to, and
        // this finishes the Facebook login.
        Profile.setCurrentProfile(new Profile("7002", "Fay", null, "Doe", "Fay Doe", null));
        assertTrue(closes(register));
        assertEquals("Fay Doe", UserEntity.getCurUser().nickname);
        // The profile login also leaves the user with a token.
        assertNotNull(UserEntity.getCurUser().token);
    }

    /** A login or register screen closed with its back button stops following Facebook's profile. */
    @Test
    public void closedLoginAndRegisterScreensStopFollowingTheFacebookProfile() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(LoginAct.class, RegisterAct.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // The back button must finish the screen on its own.
            tap(controller.get(), R.id.back_img);
            assertTrue(closes(controller.get()));
            // Finishing alone does not run the later lifecycle in Robolectric, so the controller
            // drives pause, stop and destroy.
            controller.pause().stop().destroy();
            // profileTracker is private, so it is read through reflection.
            ProfileTracker tracker = ReflectionHelpers.getField(controller.get(), "profileTracker");
            assertFalse(tracker.isTracking());
        }
    }
}
