// A stand-in for Google Play services (the Play services app is not on Robolectric):
// one line of a Wallet cart.
package com.google.android.gms.wallet;

/**
 * Play services gives LineItem getters such as getDescription and getTotalPrice, but this stub has
 * none, so its values sit only in package fields.
 */
public final class LineItem {

    public static final class Role {
        public static final int REGULAR = 0;
        public static final int TAX = 1;
        public static final int SHIPPING = 2;

        private Role() {
        }
    }

    String description;
    String quantity;
    String unitPrice;
    String totalPrice;
    String currencyCode;
    int role = Role.REGULAR;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final LineItem item = new LineItem();

        public Builder setDescription(String description) {
            item.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            item.quantity = quantity;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            item.unitPrice = unitPrice;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            item.totalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            item.currencyCode = currencyCode;
            return this;
        }

        public Builder setRole(int role) {
            item.role = role;
            return this;
        }

        public LineItem build() {
            return item;
        }
    }
}
