// Stand-in for Google Play services' tasks API (Play services are not on this host): called with
// the exception of a task that failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
