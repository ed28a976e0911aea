// Stand-in for PurchaseCallbacks of the in-house one-time-purchase module (can't be had): the callback
// type it takes.
package com.aravind.onetimepurchase;

import android.content.Context;

public interface PurchaseCallbacks {

    /** Called after a purchase to move on to the app; no purchase completes here. */
    interface ActivityMover {
        void moveActivity(Context context);
    }
}
