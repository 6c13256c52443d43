/*
 * Receives a tapped span's text, range and attached data.
 */
package com.telteren.core.text;

public interface SpanClickListener {
    void onSpanClick(CharSequence sequence, TextRange range, Object data);
}
