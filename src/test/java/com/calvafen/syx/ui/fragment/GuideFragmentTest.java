/*
 * Tests the guide tab of the launched main activity against a local ApiServer. It waits for three
 * guide rows, checks that tapping a guide's image opens its page, and then pulls the list. pull
 * builds a down, ten moves and an up and sends them through the list's parent. rows counts adapter
 * items without header and footer views.
 */
package com.calvafen.syx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.ui.JobsTestSupport;
import com.calvafen.syx.ui.WebAct;
import com.calvafen.common.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    /** A finger pulls the list down from its top by the given pixels and lets go, sent in through its parent. */
    private static void pull(View list, float by) {
        View parent = (View) list.getParent();
        // The touch starts 100 px in from the list's left edge and 10 px below its top.
        float x = list.getLeft() + 100, y = list.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps: pulling by 600 moves the finger 60 px each time, ending 600 px
            // below the start.
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + by, 0));
    }

    private static int rows(XListView list) {
        // For example, five adapter items with one header and one footer count as three rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void guideTabLoadsTheGuidesAGuideOpensItsPageAndPullRefreshes() throws Exception {
        ApiServer server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        AppApplication.set("is_installed", false);
        Activity activity = AppTestSupport.launch();
        JobsTestSupport.tapTab(activity, 1);
        XListView list = activity.findViewById(R.id.guide_xlv);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 3, 10000));
        // Used as a 100 ms pause to let pending UI work settle; its false result is ignored.
        AppTestSupport.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.guide_no_data_tv).getVisibility());

        // The first data row comes after the header views.
        View first = list.getChildAt(list.getHeaderViewsCount());
        JobsTestSupport.clearStarted();
        first.findViewById(R.id.item_guide_iv).performClick();
        Intent page = JobsTestSupport.nextStarted();
        assertEquals(WebAct.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/page/guide1", page.getStringExtra("url"));

        // pulled down, the list asks again: a failing reply keeps the rows and says so
        server.stop();
        pull(list, 600);
        assertTrue(AppTestSupport.waitFor(() -> activity.getString(R.string.network_error)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(3, rows(list));
        // a short pull does not refresh
        ShadowToast.reset();
        // Sent to the stopped server as well, so any refresh this short pull started would also
        // end in a toast; none must appear within 500 ms.
        pull(list, 50);
        AppTestSupport.waitFor(() -> false, 500);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
