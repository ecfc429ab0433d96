/*
 * Robolectric tests of the app's third tab (index 2), each run against a fresh local ApiServer
 * that setUp starts and tearDown stops. The first test buys VIP through PayModel and then opens
 * the tab. It checks the shown VIP state and counts, the Intent each row starts, the copied
 * service id and the whole log-out flow. The second drives the bind-phone dialog through its
 * number checks. The two helpers read a TextView's text and capture the Intent a single click
 * starts.
 */
package com.calvafen.syx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.PayModel;
import com.calvafen.syx.ui.JobsTestSupport;
import com.calvafen.syx.ui.WebAct;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Assigned anew in setUp with the build's version code and stopped in tearDown, so each test
     * talks to a server of its own.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        // Resets the app-wide is_installed value before every test, so no test starts from a value
        // another test left behind.
        AppApplication.set("is_installed", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Throws if the id is missing from the layout (findViewById gives null) or names a view that
     * is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clears the record first, so the Intent returned comes from this click and not from one
     * started earlier.
     */
    private static Intent tapAndGetStarted(Activity activity, int id) {
        JobsTestSupport.clearStarted();
        activity.findViewById(id).performClick();
        return JobsTestSupport.nextStarted();
    }

    @Test
    public void vipUserSeesStateAndExpiryOpensLinksCopiesServiceIdAndLogsOut() throws Exception {
        // Logs in first so the payment below belongs to a user; guest.uid is later checked against
        // the "ID:" line.
        UserEntity guest = AppTestSupport.loginAsGuest();
        // Accepts every purchase, so the payment below can succeed.
        server.setPurchaseCheck((product, token) -> true);
        // A one-element array, because the anonymous listener cannot assign a local variable;
        // waitFor polls it.
        boolean[] paid = new boolean[1];
        new PayModel().onGooglePayment("vip_month", "purchase-1", new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String object) {
                paid[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        // The payment completes asynchronously, so the test waits, with the limit 10000, until
        // onSuccess sets the flag.
        assertTrue(AppTestSupport.waitFor(() -> paid[0], 10000));

        Activity activity = AppTestSupport.launch();
        JobsTestSupport.tapTab(activity, 2);
        // The tab fills in after its own request, so the state is polled rather than read at once.
        assertTrue(AppTestSupport.waitFor(() -> activity.getString(R.string.has_vip).equals(text(activity, R.id.my_vip_state_tv)), 10000));
        assertEquals("ID:" + guest.uid, text(activity, R.id.tv_id));
        // A vip_month purchase made today with no earlier VIP is expected to run 30 days, for
        // example from the 1st to the 31st.
        assertEquals(activity.getString(R.string.expiration_time) + LocalDate.now().plusDays(30), text(activity, R.id.my_vip_time_tv));
        // No download has been used yet, so the whole free daily count is expected to remain.
        assertEquals(String.valueOf(ApiServer.FREE_PER_DAY), text(activity, R.id.my_residue_degree_tv));

        // Every row's Intent carries a "url" built from this server's base URL plus a fixed path.
        String base = server.getBaseUrl();
        assertEquals(base + "/vipprice", tapAndGetStarted(activity, R.id.my_vip_recharge_rl).getStringExtra("url"));
        assertEquals(base + "/feedback", tapAndGetStarted(activity, R.id.my_feedback_rl).getStringExtra("url"));
        Intent agreement = tapAndGetStarted(activity, R.id.my_user_agreement_rl);
        assertEquals(WebAct.class.getName(), agreement.getComponent().getClassName());
        assertEquals(activity.getString(R.string.user_agreement), agreement.getStringExtra("title"));
        assertEquals(base + "/agreement", agreement.getStringExtra("url"));
        Intent privacy = tapAndGetStarted(activity, R.id.my_privacy_policy_rl);
        assertEquals(activity.getString(R.string.privacy_policy), privacy.getStringExtra("title"));
        assertEquals(base + "/privacypolicy", privacy.getStringExtra("url"));

        // The service row copies a fixed id to the clipboard and confirms it with a toast.
        activity.findViewById(R.id.my_service_qq_rl).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.service_qq_has_copy), ShadowToast.getTextOfLatestToast());

        // Installs a Facebook token so the test can check that logging out clears it (asserted
        // null below).
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-user", null, null, null, null, null, null, null));
        activity.findViewById(R.id.tv_output).performClick();
        // Logging out first asks for confirmation; the dialog is found by its confirm button.
        Dialog confirm = AppTestSupport.shownDialog(R.id.tv_tips_sure);
        assertEquals(activity.getString(R.string.is_log_out), ((TextView) confirm.findViewById(R.id.tv_tips_content)).getText().toString());
        confirm.findViewById(R.id.tv_tips_sure).performClick();
        // The logged-in state clears only after the log-out request returns.
        assertTrue(AppTestSupport.waitFor(() -> !UserEntity.isLogin(), 10000));
        // A condition that is never true turns waitFor into a pause of 200, letting the toast and
        // the view updates land; its result is ignored.
        AppTestSupport.waitFor(() -> false, 200);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.login_or_registration), text(activity, R.id.tv_id));
        assertEquals(activity.getString(R.string.no_vip), text(activity, R.id.my_vip_state_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_output).getVisibility());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", AppApplication.getInstance().getSharedPreferences("user.pref", 0).getString("uid", ""));

        // logged out, feedback asks for a login first
        assertEquals("com.calvafen.syx.ui.LoginAct", tapAndGetStarted(activity, R.id.my_feedback_rl).getComponent().getClassName());
    }

    @Test
    public void bindPhoneDialogChecksTheNumberBeforeItBinds() throws Exception {
        // No login happens here, yet the bind-phone row is expected to be visible.
        Activity activity = AppTestSupport.launch();
        JobsTestSupport.tapTab(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_bind_phone_rl).getVisibility());
        activity.findViewById(R.id.my_bind_phone_rl).performClick();
        Dialog bind = AppTestSupport.shownDialog(R.id.et_name);
        EditText phone = bind.findViewById(R.id.et_name);

        // An empty field is refused with please_enter_phone, and a 7-digit number and an 11-digit
        // number starting with 2 both get the input hint, while the dialog stays open throughout.
        bind.findViewById(R.id.tv_preservation).performClick();
        assertEquals(activity.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        bind.findViewById(R.id.tv_preservation).performClick();
        assertEquals(activity.getString(R.string.bind_phone_number_input_right_hint), ShadowToast.getTextOfLatestToast());
        phone.setText("23800000000");
        bind.findViewById(R.id.tv_preservation).performClick();
        assertEquals(activity.getString(R.string.bind_phone_number_input_right_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());

        // The same digits with spaces around them pass, so the input is expected to be trimmed.
        // The dialog closes at once, and the success toast is awaited with the limit 3000.
        phone.setText(" 13800000000 ");
        bind.findViewById(R.id.tv_preservation).performClick();
        assertFalse(bind.isShowing());
        assertTrue(AppTestSupport.waitFor(() -> activity.getString(R.string.bind_phone_number_success)
                .equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
