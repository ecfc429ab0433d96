/*
 * Tests the daily check-in screen, from the home icon to the count it shows, against a local
 * ApiServer started for each test. setUp also stores checkin_status "1", which is the value the
 * config fetch would store, so the home screen offers the icon. The shows helper compares tv_day's
 * text exactly, and the tests poll it with waitFor while the check-in request is in flight. The
 * second test swaps RequestConfig's static API address so the check-in fails, then restores it so
 * that tapping tv_ok repeats the check-in.
 */
package com.calvafen.syx.ui;

import static com.calvafen.syx.ui.UserJobsSupport.next;
import static com.calvafen.syx.ui.UserJobsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        // What the config fetch stores from the server's config_andriod (alert_arr.checkin_status = "1").
        AppApplication.set("checkin_status", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An exact comparison: "1 days" and "0" are the only texts the tests look for.
     */
    private static boolean shows(Activity signIn, String days) {
        return ((TextView) signIn.findViewById(R.id.tv_day)).getText().toString().equals(days);
    }

    /** Home check-in icon -> SignInAct checks in: status, one day in a row, the strip; the next day makes two. */
    @Test
    public void checkInFromHomeIconCountsDaysInARow() throws Exception {
        // The guest login happens before launch, so the icon opens SignInAct rather than LoginAct.
        AppTestSupport.loginAsGuest();
        Activity main = AppTestSupport.launch();
        // The icon is visible only because setUp stored checkin_status "1".
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_sign_in).getVisibility());
        tap(main, R.id.img_sign_in);
        SignInAct signIn = next(main, SignInAct.class);
        assertTrue(AppTestSupport.waitFor(() -> shows(signIn, "1 days"), 10000));
        assertEquals("Checked in 1 day(s) in a row", ((TextView) signIn.findViewById(R.id.tv_hd_number)).getText());
        assertEquals("4", ((TextView) signIn.findViewById(R.id.tv_sy)).getText());
        RecyclerView strip = signIn.findViewById(R.id.rv_number);
        // The strip always holds seven items; the first one, checked in, carries ic_add_y, which
        // is matched through the drawable's resource id.
        assertEquals(7, strip.getAdapter().getItemCount());
        ImageView first = strip.getChildAt(0).findViewById(R.id.img_yn);
        assertEquals(R.drawable.ic_add_y, shadowOf(first.getDrawable()).getCreatedFromResId());

        // Moves the server's day forward by one, so this check-in follows yesterday's and the
        // count becomes two.
        server.setToday(LocalDate.now().plusDays(1));
        tap(main, R.id.img_sign_in);
        SignInAct nextDay = next(main, SignInAct.class);
        assertTrue(AppTestSupport.waitFor(() -> shows(nextDay, "2 days"), 10000));
    }

    /** Logged out, the icon opens LoginAct; a check-in that failed is repeated by the button, and its loader closes. */
    @Test
    public void iconNeedsLoginAndButtonRepeatsFailedCheckIn() throws Exception {
        Activity main = AppTestSupport.launch();
        tap(main, R.id.img_sign_in);
        // With no user logged in, the icon starts LoginAct; next asserts that class.
        next(main, LoginAct.class);

        AppTestSupport.loginAsGuest();
        // The real address is kept so it can be restored; until then requests go to a loopback
        // port they cannot reach, and the check-in fails.
        String url = RequestConfig.DEFAULT_API_URL;
        RequestConfig.DEFAULT_API_URL = "http://127.0.0.1:1";
        tap(main, R.id.img_sign_in);
        SignInAct signIn = next(main, SignInAct.class);
        // Even after the failure, the loading dialog must close.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.shownDialog(R.id.tv_loading_text) == null, 10000));
        // A failed check-in leaves the day text at "0".
        assertTrue(shows(signIn, "0"));

        // Must be restored before tv_ok is tapped, or the repeat would fail too; the field is
        // static, so it would also stay changed for every later test.
        RequestConfig.DEFAULT_API_URL = url;
        tap(signIn, R.id.tv_ok);
        assertTrue(AppTestSupport.waitFor(() -> shows(signIn, "1 days"), 10000));
        assertNull(AppTestSupport.shownDialog(R.id.tv_loading_text));
    }
}
