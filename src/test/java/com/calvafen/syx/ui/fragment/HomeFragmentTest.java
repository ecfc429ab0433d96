/*
 * Tests the home screen's banner and promo against a local ApiServer. The first test waits for a
 * two-item banner, checks the page a slide opens and waits until the config has stored "image_s".
 * Then it launches twice more to check that the promo dialog opens the promo page both from its
 * image and, once closed, from the image on the screen. The second test stops the server before
 * launching, so the home request fails, and expects a hidden banner and no loading dialog.
 */
package com.calvafen.syx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.ui.JobsTestSupport;
import com.calvafen.syx.ui.WebAct;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void bannerFillsFromHomeDataAndASlideOpensItsPageWhilePromoShowsOnTheNextStart() throws Exception {
        ApiServer server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        AppApplication.set("is_installed", false);
        Activity activity = AppTestSupport.launch();
        Banner banner = activity.findViewById(R.id.banner_home);
        assertTrue(AppTestSupport.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0, 10000));
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        JobsTestSupport.clearStarted();
        banner.getChildAt(0).performClick();
        Intent page = JobsTestSupport.nextStarted();
        assertEquals(WebAct.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/page/banner1", page.getStringExtra("url"));
        // The slide's page gets both its url on the server base and its title.
        assertEquals("banner1", page.getStringExtra("title"));

        // the config stored the promo, so the next start shows it
        assertTrue(AppTestSupport.waitFor(() -> !AppApplication.get("image_s", "").isEmpty(), 10000));
        // Clearing shown dialogs lets shownDialog find only the promo shown by the next launch.
        ShadowDialog.reset();
        Activity next = AppTestSupport.launch();
        Dialog promo = AppTestSupport.shownDialog(R.id.img_close);
        promo.findViewById(R.id.img_close).performClick();
        // Once the dialog is closed, the promo image stays on the screen as img_url and opens the
        // same page.
        assertEquals(View.VISIBLE, next.findViewById(R.id.img_url).getVisibility());
        JobsTestSupport.clearStarted();
        next.findViewById(R.id.img_url).performClick();
        assertEquals(server.getBaseUrl() + "/page/promo", JobsTestSupport.nextStarted().getStringExtra("url"));

        ShadowDialog.reset();
        AppTestSupport.launch();
        // Clicking the image inside the dialog opens the promo page and also closes the dialog.
        AppTestSupport.shownDialog(R.id.img_close).findViewById(R.id.img_url).performClick();
        assertEquals(server.getBaseUrl() + "/page/promo", JobsTestSupport.nextStarted().getStringExtra("url"));
        assertNull(AppTestSupport.shownDialog(R.id.img_close));
        server.stop();
    }

    @Test
    public void failingHomeReplyHidesTheBannerAndClosesTheLoadingDialog() throws Exception {
        ApiServer server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        // Stopped before launch so the home request can only fail.
        server.stop();
        AppApplication.set("is_installed", false);
        Activity activity = AppTestSupport.launch();
        assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.banner_home).getVisibility() == View.GONE, 10000));
        assertNull(AppTestSupport.shownDialog(R.id.tv_loading_text));
    }
}
