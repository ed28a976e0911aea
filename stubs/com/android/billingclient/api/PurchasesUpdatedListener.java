// Stand-in for Play Billing's PurchasesUpdatedListener (billing 2.x/3.x API).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
