/*
 * Stand-in for Google Play Billing 3.x's BillingClient (Play billing can't be had here). It answers unpaid:
 * it connects (OK), finds a SkuDetails for each product asked for, but a launched purchase flow never completes
 * a purchase (USER_CANCELED with a null list to the PurchasesUpdatedListener) and queryPurchases finds none.
 * Callbacks arrive on the main thread.
 *
 * Test hook: setTestPurchase(sku, purchaseToken), for test code only; off unless a test sets it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static volatile String testSku;
    private static volatile String testPurchaseToken;

    /**
     * For tests only: makes the store hold a bought product. While set (sku not null), a purchase flow
     * launched for that sku completes with OK and a PURCHASED, unacknowledged Purchase of it carrying
     * purchaseToken, and queryPurchases (any type) lists that purchase. setTestPurchase(null, null) turns
     * it off again; a test that sets it must reset it.
     */
    public static void setTestPurchase(String sku, String purchaseToken) {
        testSku = sku;
        testPurchaseToken = purchaseToken;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        final Purchase purchase = testPurchase();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null && purchase.getSku().equals(sku)) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase canceled"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String purchaseToken = params.getPurchaseToken();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), purchaseToken);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        Purchase purchase = testPurchase();
        if (purchase != null) {
            purchases.add(purchase);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    private Purchase testPurchase() {
        String sku = testSku;
        if (sku == null) {
            return null;
        }
        return new Purchase(sku, testPurchaseToken, context.getPackageName(), System.currentTimeMillis());
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
