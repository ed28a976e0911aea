// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging): topic
// subscriptions are kept on this device (subscribedTopics).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    /** The topics subscribed to so far in this process. */
    public static final Set<String> subscribedTopics =
            Collections.synchronizedSet(new LinkedHashSet<String>());

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }
}
