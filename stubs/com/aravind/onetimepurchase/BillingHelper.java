// Stand-in for BillingHelper of the in-house one-time-purchase module (can't be had): sets up the
// PremiumOneTime screen that comes next; closing it calls the CloseListener.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class BillingHelper {

    public void init(String packageName, PremiumOneTime.CloseListener closeListener, Activity activity,
                     PurchaseCallbacks.ActivityMover activityMover) {
        PremiumOneTime.setListeners(closeListener, null);
    }
}
