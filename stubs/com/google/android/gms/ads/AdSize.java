// Stand-in for Google Mobile Ads' AdSize (play-services-ads 19.x API): a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
