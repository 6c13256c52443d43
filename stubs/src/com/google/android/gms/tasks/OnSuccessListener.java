// Stand-in for Google Play services' tasks API (Play services are not on this host and no registry
// serves a usable copy): called with a task's result when it succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
