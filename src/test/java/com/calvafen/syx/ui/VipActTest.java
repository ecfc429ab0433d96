/*
 * Drives the VIP purchase screen in Robolectric against a local ApiServer that is started before
 * each test and stopped after it. Each test logs in as a guest and opens the screen from the My
 * tab through openVip. It then taps purchase and waits for the toast that follows from the billing
 * test purchase and the server's purchase check. selected reads a row's check mark through the
 * resource id of its shadow drawable. The last test moves the server's date forward to see the VIP
 * state end across restarts.
 */
package com.calvafen.syx.ui;

import static com.calvafen.syx.ui.UserJobsSupport.mainOnTab;
import static com.calvafen.syx.ui.UserJobsSupport.next;
import static com.calvafen.syx.ui.UserJobsSupport.string;
import static com.calvafen.syx.ui.UserJobsSupport.tap;
import static com.calvafen.syx.ui.UserJobsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VipActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        // Clearing the billing test purchase keeps one test's purchase from reaching the next; the
        // first test sets none and expects the unpaid answer.
        BillingClient.setTestPurchase(null, null);
        server.stop();
    }

    /**
     * Taps the VIP icon, takes the next started activity as the VipAct and waits up to 10 seconds
     * for exactly three plan rows; if they never appear, the assert fails the test.
     */
    private static VipAct openVip(Activity main) throws InterruptedException {
        tap(main, R.id.img_vip);
        VipAct vip = next(main, VipAct.class);
        RecyclerView plans = vip.findViewById(R.id.rv_vip_info);
        assertTrue(AppTestSupport.waitFor(() -> plans.getChildCount() == 3, 10000));
        return vip;
    }

    /**
     * True only when the row's mark was created from choice_p; row must be the index of a laid-out
     * child, because getChildAt returns null otherwise and the lookup throws.
     */
    private static boolean selected(VipAct vip, int row) {
        RecyclerView plans = vip.findViewById(R.id.rv_vip_info);
        ImageView mark = plans.getChildAt(row).findViewById(R.id.img_is);
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.choice_p;
    }

    /** My tab -> VIP: plans listed, first selected, a tap selects another; the store answers unpaid. */
    @Test
    public void buyVipEndsUnpaidAndRestoreFindsNothing() throws Exception {
        AppTestSupport.loginAsGuest();
        VipAct vip = openVip(mainOnTab(MainAct.MY_INDEX));
        assertTrue(selected(vip, 0) && !selected(vip, 1));
        ((RecyclerView) vip.findViewById(R.id.rv_vip_info)).getChildAt(1).performClick();
        assertTrue(AppTestSupport.waitFor(() -> selected(vip, 1) && !selected(vip, 0), 5000));

        tap(vip, R.id.tv_purchase);
        assertTrue(AppTestSupport.waitFor(() -> string(R.string.pay_cancel).equals(toast()), 10000));
        tap(vip, R.id.tv_purchase_recovery);
        // Nothing is awaited here, so the no-subscription toast must already be the latest one
        // when tap returns.
        assertEquals(string(R.string.no_subscription), toast());
        assertEquals(0, UserEntity.getCurUser().vip);
    }

    /** A purchase the store reports but the server's check refuses shows the failure toast and makes no VIP. */
    @Test
    public void purchaseRefusedByServerCheck() throws Exception {
        BillingClient.setTestPurchase("vip_month", "token-refused");
        AppTestSupport.loginAsGuest();
        VipAct vip = openVip(mainOnTab(MainAct.MY_INDEX));
        tap(vip, R.id.tv_purchase);
        assertTrue(AppTestSupport.waitFor(() -> string(R.string.pay_failure).equals(toast()), 10000));
        // Logging in again before reading vip makes the check use the user the server returns
        // after the refused purchase.
        AppTestSupport.loginAsGuest();
        assertEquals(0, UserEntity.getCurUser().vip);
    }

    /** Test-only paid store and accepting server check: success toast; the VIP state, active then expired, survives a restart. */
    @Test
    public void paidPurchaseMakesVipWhichSurvivesRestart() throws Exception {
        BillingClient.setTestPurchase("vip_month", "token-paid");
        // The check accepts only this exact sku and token pair, which the test purchase above
        // supplies.
        server.setPurchaseCheck((sku, token) -> "vip_month".equals(sku) && "token-paid".equals(token));
        String uid = AppTestSupport.loginAsGuest().uid;
        VipAct vip = openVip(mainOnTab(MainAct.MY_INDEX));
        tap(vip, R.id.tv_purchase);
        assertTrue(AppTestSupport.waitFor(() -> string(R.string.pay_success).equals(toast()), 10000));

        assertEquals(uid, AppTestSupport.loginAsGuest().uid);
        UserEntity restored = UserJobsSupport.restart();
        assertEquals(1, restored.vip);
        assertEquals(1, UserEntity.isVip());
        // Forty days later, the restarted user has vip 0 and the field isVip equal to 2, while the
        // static isVip() returns 0.
        server.setToday(LocalDate.now().plusDays(40));
        AppTestSupport.loginAsGuest();
        restored = UserJobsSupport.restart();
        assertEquals(0, restored.vip);
        assertEquals(2, restored.isVip);
        assertEquals(0, UserEntity.isVip());
    }
}
