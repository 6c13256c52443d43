// Stand-in for Stripe's Token (Stripe's billing servers are not reachable from this host): the id
// the app sends to its backend in place of the card.
package com.stripe.android.model;

public class Token {
    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }
}
