// Stand-in for Google Mobile Ads' AdListener (play-services-ads 19.x API).
// No ad service is reached here, so the ads' loads end in onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
