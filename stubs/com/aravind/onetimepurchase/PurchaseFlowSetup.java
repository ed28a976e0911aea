// Stand-in for PurchaseFlowSetup of the in-house one-time-purchase module (can't be had): sets up
// the PremiumOneTime screen that comes next; leaving it calls the SkipListener.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class PurchaseFlowSetup {

    public void init(String packageName, PremiumOneTime.SkipListener skipListener, Activity activity,
                     PurchaseFlow.RestartListener restartListener) {
        PremiumOneTime.setListeners(null, skipListener);
    }
}
