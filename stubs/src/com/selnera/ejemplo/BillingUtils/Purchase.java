// Stand-in for Google Play in-app billing's Purchase: SKU and order id.
package com.selnera.ejemplo.BillingUtils;

public class Purchase {

    private final String mSku;
    private final String mOrderId;

    public Purchase(String sku, String orderId) {
        mSku = sku;
        mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }
}
