/*
 * Tests what MainAct does on start-up against a local ApiServer: the three tabs, the privacy
 * dialog on a first install, the config fetch that fills AppApplication's stored values, the check
 * of the stored user against the server, and leaving by pressing back twice. The tests wait on
 * stored keys such as regular and baseacturl, because those only fill once the fetch has finished.
 * The second test runs three launches in one process and empties baseacturl before each one, so
 * every wait sees only its own fetch.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartShowsTabsAndPrivacyDialogStoresConfigAndBackTwiceLeaves() throws Exception {
        Activity activity = AppTestSupport.launch();
        TabHost tabs = activity.findViewById(R.id.tab_main);
        // There are three tabs, and home is the one shown first.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(MainAct.HOME_INDEX, tabs.getCurrentTabTag());
        JobsTestSupport.tapTab(activity, 1);
        assertEquals(MainAct.GUIDE_INDEX, tabs.getCurrentTabTag());
        JobsTestSupport.tapTab(activity, 2);
        assertEquals(MainAct.MY_INDEX, tabs.getCurrentTabTag());

        // On a first start the privacy dialog is showing; it is found by its agree button.
        Dialog privacy = AppTestSupport.shownDialog(R.id.tv_agree);
        // Refusing only shows a hint toast; the dialog stays open until the user agrees.
        privacy.findViewById(R.id.tv_refuse).performClick();
        assertEquals(activity.getString(R.string.privacy_policy_dialog_cancel_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_agree).performClick();
        assertFalse(privacy.isShowing());
        // Agreeing stores is_installed as false; the getter's default of true means an unset key
        // still counts as a first start.
        assertFalse(AppApplication.get("is_installed", true));
        // Once the user agrees, the screen asks for permissions, and storage is one of them.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.WRITE_EXTERNAL_STORAGE"));

        // regular filling in marks the end of the config fetch.
        assertTrue(AppTestSupport.waitFor(() -> !AppApplication.get("regular", "").isEmpty(), 10000));
        // The config gives baseacturl as this server's own base URL.
        assertEquals(server.getBaseUrl(), AppApplication.get("baseacturl", ""));
        assertEquals("1", AppApplication.get("checkin_status", ""));
        assertTrue(AppApplication.get("image_s", "").endsWith("/files/promo.png"));
        // The server reports the app's own version, so no update is offered.
        assertNull(AppTestSupport.shownDialog(R.id.tv_update_new_now));

        // Clears older toasts so that the latest one can only come from the back key.
        ShadowToast.reset();
        // The first back press only warns with a toast; the second one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.app_toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configKeepsAUserTheServerKnowsLogsOutAStaleTokenAndAFailedStartStoresNothing() throws Exception {
        // Marks the app as installed already, so no privacy dialog comes first.
        AppApplication.set("is_installed", false);
        UserEntity guest = AppTestSupport.loginAsGuest();
        AppTestSupport.launch();
        assertNull(AppTestSupport.shownDialog(R.id.tv_agree));
        // baseacturl filling in shows that the fetch and the user check are done.
        assertTrue(AppTestSupport.waitFor(() -> !AppApplication.get("baseacturl", "").isEmpty(), 10000));
        // A guest the server knows stays logged in, with the same uid.
        assertTrue(UserEntity.isLogin());
        assertEquals(guest.uid, UserEntity.getCurUser().uid);

        AppApplication app = AppApplication.getInstance();
        // A user with a token the server doesn't know, stored locally through doLogin.
        UserEntity stale = new UserEntity();
        stale.uid = "99";
        stale.token = "not-known";
        stale.doLogin();
        // Emptied so the wait below notices when this launch's fetch stores it again.
        AppApplication.set("baseacturl", "");
        AppTestSupport.launch();
        assertTrue(AppTestSupport.waitFor(() -> !AppApplication.get("baseacturl", "").isEmpty(), 10000));
        assertFalse(UserEntity.isLogin());
        // Logging out also clears the uid in the user.pref preferences.
        assertEquals("", app.getSharedPreferences("user.pref", 0).getString("uid", ""));

        // With the server gone, the next start's requests fail.
        server.stop();
        AppApplication.set("baseacturl", "");
        Activity activity = AppTestSupport.launch();
        // A fixed 1.5 s wait (its condition is never true), so the failed start has time to run.
        AppTestSupport.waitFor(() -> false, 1500);
        // A failed fetch stores nothing and offers no update, but the tabs are still built.
        assertEquals("", AppApplication.get("baseacturl", ""));
        assertNull(AppTestSupport.shownDialog(R.id.tv_update_new_now));
        assertEquals(3, ((TabHost) activity.findViewById(R.id.tab_main)).getTabWidget().getTabCount());
    }
}
