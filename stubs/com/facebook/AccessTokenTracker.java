// Stand-in for the Facebook SDK's AccessTokenTracker (facebook-core): tells of token changes;
// everyone stays logged out of Facebook here, so the token never changes.
package com.facebook;

public abstract class AccessTokenTracker {

    private boolean tracking;

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }
}
