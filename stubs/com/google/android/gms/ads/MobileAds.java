// Stand-in for Google Mobile Ads' MobileAds (play-services-ads 19.x API): there is no ad service
// to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
