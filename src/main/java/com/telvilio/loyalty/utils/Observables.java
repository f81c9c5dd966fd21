package com.telvilio.loyalty.utils;

import rx.Subscription;

/**
 * Helpers for rx subscriptions.
 */
public final class Observables {

    private Observables() {
    }

    /**
     * Unsubscribes the subscription if there is one and it is still subscribed. Always returns
     * null, so a caller can clear its field in the same statement.
     */
    public static Subscription unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        return null;
    }
}
