// A stand-in for Google Play services (the Play services app is not on Robolectric):
// asks for the full wallet of a masked wallet's transaction, for a cart.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    String googleTransactionId;
    Cart cart;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final FullWalletRequest request = new FullWalletRequest();

        public Builder setGoogleTransactionId(String googleTransactionId) {
            request.googleTransactionId = googleTransactionId;
            return this;
        }

        public Builder setCart(Cart cart) {
            request.cart = cart;
            return this;
        }

        public FullWalletRequest build() {
            return request;
        }
    }
}
