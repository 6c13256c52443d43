/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (served only by Google's Maven
 * repository; the push servers are not here): an Android Service whose onMessageReceived a run or
 * test calls directly to deliver a push message to the app.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message delivered to the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
