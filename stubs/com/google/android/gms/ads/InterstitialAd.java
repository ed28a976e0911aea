// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads 19.x API): nothing fills, so
// isLoaded() stays false, a load ends in AdListener.onAdFailedToLoad and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        AdRequest.postNoFill(adListener, new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the ad if one is loaded; none ever is here. */
    public void show() {
    }
}
