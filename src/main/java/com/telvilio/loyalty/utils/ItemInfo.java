package com.telvilio.loyalty.utils;

import java.io.Serializable;

/**
 * The amounts of an Android Pay cart, in micros of the currency, handed to the cart detail screen
 * under Constants.EXTRA_ITEM_ID.
 */
public class ItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public final long priceMicros;

    public final long shippingPriceMicros;

    public final long taxMicros;

    public ItemInfo(long priceMicros, long shippingPriceMicros, long taxMicros) {
        this.priceMicros = priceMicros;
        this.shippingPriceMicros = shippingPriceMicros;
        this.taxMicros = taxMicros;
    }

    /**
     * Items, shipping and tax together.
     */
    public long getTotalPrice() {
        return priceMicros + shippingPriceMicros + taxMicros;
    }
}
