/*
 * Callback interface that hands a single true or false result back.
 */
package com.telteren.core.callback;

public interface BooleanCallback {
    void onResult(boolean isTrue);
}
