/*
 * Shared string constants: two intent extra keys, shipping and tax line item labels, a merchant
 * name and the USD currency code.
 */
package com.telvilio.loyalty.utils;

public class Constants {

    public static final String EXTRA_ITEM_ID = "ANDROID_PAY_ITEMS";
    public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";
    public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";
    public static final String MERCHANT_NAME = "Example Store";
    public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";
    public static final String CURRENCY_CODE_USD = "USD";

}
