// Stand-in for Google Play in-app billing's Inventory: the owned SKUs (none unless a test marks them), no prices.
package com.selnera.ejemplo.BillingUtils;

import java.util.Set;

public class Inventory {

    private final Set<String> mOwnedSkus;

    Inventory(Set<String> ownedSkus) {
        mOwnedSkus = ownedSkus;
    }

    public boolean hasPurchase(String sku) {
        return mOwnedSkus.contains(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
