// Stand-in for Google Mobile Ads' NativeAd (play-services-ads 19.x API): holds the Image type of a
// native ad's icon.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
