/*
 * Receives a long-pressed span's text, range and attached data.
 */
package com.telteren.core.text;

public interface SpanHighlightListener {
    void onSpanHighlight(CharSequence sequence, TextRange range, Object data);
}
