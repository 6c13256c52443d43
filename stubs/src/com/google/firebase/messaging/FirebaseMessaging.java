/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging,
 * served only by Google's Maven repository, and its push servers are not here): keeps the topics
 * this app instance is subscribed to, so a run can see which company topic the driver listens on.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        // No FirebaseApp is needed here; Firebase's getInstance throws IllegalStateException when
        // none is initialized.
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    /** The topics subscribed to so far (read by runs and tests). */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
