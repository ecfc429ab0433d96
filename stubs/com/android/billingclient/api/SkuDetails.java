/*
 * Stand-in for Google Play Billing 3.x's SkuDetails: the product found for a sku (no price data).
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }
}
