// Stand-in for Firebase's FirebaseInstanceIdService (Firebase's id servers are not reachable from
// this host): the Service base class the app's id service extends; a run tells the app about a new
// token by calling its onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
