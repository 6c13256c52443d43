// Stand-in for Stripe's Android client (Stripe's billing servers are not reachable from this
// host). createToken checks its arguments as the real client does, then answers on the main
// looper: with no billing service here nothing is paid, so it reports an error, unless a test has
// first given the service a token to issue for one valid card (issueNextToken); an invalid card is
// declined as the service would decline it. The service keeps the card behind each token it
// issued, which the app's server asks for (tokenisedCard).
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.Map;

public class Stripe {
    private static String nextTokenId;
    private static final Map<String, Card> tokenised = new HashMap<>();

    private final Context context;

    public Stripe(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context;
    }

    /** For a test: the next valid card sent to createToken gets this token id (once). */
    public static synchronized void issueNextToken(String tokenId) {
        nextTokenId = tokenId;
    }

    private static synchronized String takeNextToken(Card card) {
        String id = nextTokenId;
        nextTokenId = null;
        if (id != null) tokenised.put(id, card);
        return id;
    }

    /** The card a token was issued for, or null for a token this service did not issue. */
    public static synchronized Card tokenisedCard(String tokenId) {
        return tokenised.get(tokenId);
    }

    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        if (card == null) {
            throw new RuntimeException("Required Parameter: 'card' is required to create a token");
        }
        if (callback == null) {
            throw new RuntimeException("Required Parameter: 'callback' is required to use the created token and handle errors");
        }
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!card.validateCard()) {
                    callback.onError(new Exception("Your card's details are incorrect."));
                    return;
                }
                String tokenId = takeNextToken(card);
                if (tokenId == null) {
                    callback.onError(new Exception("The card was not charged: the Stripe billing service is not reachable."));
                } else {
                    callback.onSuccess(new Token(tokenId, card));
                }
            }
        });
    }
}
