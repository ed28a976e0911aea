// Stand-in for Play Billing's BillingClient (billing 2.x/3.x API), answering unpaid.
// Only a test's own call records a purchase: addPurchaseForTest / deliverPurchaseForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects, owns nothing (queryPurchases finds no purchase), gives every product asked for the same
 * price, and a purchase flow ends as cancelled. Callbacks come on the main looper, as in the library.
 */
public class BillingClient {

    /** The price every product has here. */
    private static final String PRICE = "$0.99";
    private static final long PRICE_AMOUNT_MICROS = 990000L;

    /** Purchases recorded by tests, each with its sku type in purchaseTypes; none otherwise. */
    private static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());
    private static final List<String> purchaseTypes = Collections.synchronizedList(new ArrayList<String>());
    private static BillingClient lastClient;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** FOR TESTS ONLY: records a purchase of the given sku type, as if bought earlier. */
    public static void addPurchaseForTest(String skuType, Purchase purchase) {
        synchronized (purchases) {
            purchases.add(purchase);
            purchaseTypes.add(skuType);
        }
    }

    /**
     * FOR TESTS ONLY: records the purchase and hands it, with OK, to the PurchasesUpdatedListener
     * of the client built last, on the main looper (as a finished purchase flow would).
     */
    public static void deliverPurchaseForTest(String skuType, final Purchase purchase) {
        addPurchaseForTest(skuType, purchase);
        final BillingClient client = lastClient;
        if (client != null && client.listener != null) {
            client.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(purchase));
                }
            });
        }
    }

    /** FOR TESTS ONLY: forgets the purchases recorded by tests. */
    public static void clearPurchasesForTest() {
        synchronized (purchases) {
            purchases.clear();
            purchaseTypes.clear();
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        synchronized (purchases) {
            for (int i = 0; i < purchases.size(); i++) {
                if (purchaseTypes.get(i).equals(skuType)) {
                    found.add(purchases.get(i));
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("price", PRICE)
                        .put("price_amount_micros", PRICE_AMOUNT_MICROS)
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /** The flow starts and ends as cancelled: there is no store here to pay. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.setAcknowledged();
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            lastClient = client;
            return client;
        }
    }
}
