// Stand-in for Stripe's TokenCallback (Stripe's billing servers are not reachable from this host):
// told on the main thread whether a card became a token.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
