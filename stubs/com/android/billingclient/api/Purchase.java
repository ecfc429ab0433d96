/*
 * Stand-in for Google Play Billing 3.x's Purchase. Only BillingClient's test hook ever makes one.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private final String packageName;
    private final long purchaseTime;

    Purchase(String sku, String purchaseToken, String packageName, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always PURCHASED here, unlike the library, which can report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always false here, unlike the library, which reports the real acknowledgement.
     */
    public boolean isAcknowledged() {
        return false;
    }

    public String getDeveloperPayload() {
        return "";
    }

    /**
     * Made from the token here.
     */
    public String getOrderId() {
        return "GPA.test-" + purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
