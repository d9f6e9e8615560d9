// Stand-in for Google Play in-app billing's SkuDetails: the localized price (the stand-in inventory has none).
package com.selnera.ejemplo.BillingUtils;

public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
