/*
 * Derives a typed stream for one kind of data item from the shared stream of received items. Items
 * whose URI does not match the given ItemData are filtered out, and the rest are converted through
 * the holder's cached conversion.
 */
package com.telvilio.loyalty.wear.common.services;

import com.telvilio.loyalty.wear.common.WearData;
import com.telvilio.loyalty.wear.common.dataitems.ItemData;

import lombok.experimental.Accessors;
import rx.Observable;
import rx.functions.Func1;

@Accessors(prefix = "m")
final class StreamConverter<T> {

    private final Observable<ReceiverResultHolder> mStream;
    private final WearData mWearData;
    private final ItemData<?,T> mItemData;

    public StreamConverter(Observable<ReceiverResultHolder> stream, WearData wearData, ItemData<?,T> itemData) {
        mStream = stream;
        mWearData = wearData;
        mItemData = itemData;
    }

    public Observable<T> get() {
        return mStream
                .filter(new Func1<ReceiverResultHolder, Boolean>() {
                    @Override
                    public Boolean call(ReceiverResultHolder result) {
                        return result.dataItemMatchesUriOf(mItemData);
                    }
                })
                .map(new Func1<ReceiverResultHolder, T>() {
                    @Override
                    public T call(ReceiverResultHolder result) {
                        // The raw holder type forces an unchecked cast; it holds because the
                        // filter above passes only items whose URI belongs to mItemData.
                        return (T) result.convertAndGetResult(mItemData);
                    }
                });
    }
}
