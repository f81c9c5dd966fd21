package com.telvilio.loyalty.ui.store_locator;

/**
 * The kinds of store the locator can show: brand stores, factory stores and other retailers.
 */
public enum StoreFilter {
    NB,
    NB_FACTORY,
    OTHER
}
