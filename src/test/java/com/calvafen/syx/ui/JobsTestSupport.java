package com.calvafen.syx.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.R;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of the start, the tabs and the web pages (issue 7). */
public final class JobsTestSupport {

    private JobsTestSupport() {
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
