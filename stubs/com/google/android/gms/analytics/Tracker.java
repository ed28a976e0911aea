// Stand-in for Google Analytics' Tracker (play-services-analytics): a hit is accepted and goes
// nowhere, as with no analytics server to send it to.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker(String trackingId) {
    }

    public void send(Map<String, String> params) {
    }
}
