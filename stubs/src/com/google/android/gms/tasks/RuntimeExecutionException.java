// Stand-in for Google Play services' tasks API (Play services are not on this host): thrown by
// Task.getResult() on a task that failed, wrapping the failure.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
