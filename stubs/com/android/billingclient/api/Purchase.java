// Stand-in for Play Billing's Purchase (billing 2.x/3.x API). Only a test makes one (see
// BillingClient.addPurchaseForTest).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Read from the purchase JSON it is made with: "orderId", "productId", "purchaseToken",
 * "purchaseState" (0 bought, 4 pending) and "acknowledged".
 */
public class Purchase {

    private final JSONObject purchase;
    private final String signature;
    private boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        purchase = new JSONObject(jsonPurchaseInfo);
        this.signature = signature;
        acknowledged = purchase.optBoolean("acknowledged", false);
    }

    public String getOrderId() {
        return purchase.optString("orderId");
    }

    public String getSku() {
        return purchase.optString("productId");
    }

    public String getPurchaseToken() {
        return purchase.optString("purchaseToken");
    }

    public int getPurchaseState() {
        switch (purchase.optInt("purchaseState", 0)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Changes this object in place, so acknowledgePurchase shows on later queries; the library's
     * Purchase only reflects the JSON it was given.
     */
    void setAcknowledged() {
        acknowledged = true;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
