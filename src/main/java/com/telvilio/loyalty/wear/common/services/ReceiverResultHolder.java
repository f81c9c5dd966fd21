/*
 * Wraps one received data item and converts it on demand, caching the first non-null result so
 * that later subscribers reuse it instead of converting again.
 */
package com.telvilio.loyalty.wear.common.services;

import com.google.android.gms.wearable.DataItem;
import com.telvilio.loyalty.wear.common.dataitems.ItemData;

import lombok.experimental.Accessors;

@Accessors(prefix = "m")
final class ReceiverResultHolder<T> {

    private final DataItem mDataItem;

    private T mResult;

    ReceiverResultHolder(DataItem dataItem) {
        mDataItem = dataItem;
    }

    public T convertAndGetResult(ItemData<?, T> itemData) {
        // A null result is not cached, so the conversion is tried again on the next call.
        if (mResult == null) {
            mResult = itemData.getResult(mDataItem);
        }
        return mResult;
    }

    public boolean dataItemMatchesUriOf(ItemData itemData) {
        return itemData.matchesUri(mDataItem.getUri());
    }
}
