package com.calvafen.syx.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of the start, the tabs and the web pages (issue 7). */
public final class JobsTestSupport {

    private JobsTestSupport() {
    }

    /** Logs in as a guest through the app's own model, so the server knows the token. */
    public static UserEntity guestLogin() throws Exception {
        UserEntity[] user = new UserEntity[1];
        new LoginModel().setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity entity) {
                user[0] = entity;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(AppTestSupport.waitFor(() -> user[0] != null, 10000));
        return user[0];
    }

    /** Taps the tab indicator of the given index and lets the main looper run. */
    public static void tapTab(Activity activity, int index) throws Exception {
        TabHost tabs = activity.findViewById(R.id.tab_main);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        AppTestSupport.waitFor(() -> false, 100);
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        while (nextStarted() != null) {
            // drained
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
