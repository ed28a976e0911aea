// Stand-in for PurchaseFlow of the in-house one-time-purchase module (can't be had): the callback
// type it takes.
package com.aravind.onetimepurchase;

import android.content.Context;

public interface PurchaseFlow {

    /** Called after a purchase to restart the app; no purchase completes here. */
    interface RestartListener {
        void restartApp(Context context);
    }
}
