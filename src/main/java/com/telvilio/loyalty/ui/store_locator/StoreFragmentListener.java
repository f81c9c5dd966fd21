/*
 * Contract for sharing the current store location: one method reports changes (including null),
 * the other reads the location back.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.Nullable;

import com.telvilio.loyalty.model.store.StoreLocation;

public interface StoreFragmentListener {
    void onStoreLocationChange(@Nullable StoreLocation current);

    @Nullable
    StoreLocation getStoreLocation();

}
