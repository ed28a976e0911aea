// Stand-in for Google Mobile Ads' VideoController (play-services-ads 19.x API): the type a native
// ad's getVideoController() returns.
package com.google.android.gms.ads;

public final class VideoController {

    VideoController() {
    }
}
