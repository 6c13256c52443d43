// Stand-in for Google Play services' tasks API (Play services are not on this host): called with
// the task once it has succeeded or failed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
