/*
 * Wraps the Wearable DataApi as Rx observables for writing a data item, reading an item by its
 * ItemData path and opening an Asset as a stream. Each call first obtains the shared client from
 * WearApiConnection, then blocks on await inside map, which runs on the io scheduler set by
 * getApiClient.
 */
package com.telvilio.loyalty.wear.common;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.telvilio.loyalty.wear.common.dataitems.ItemData;

import java.io.InputStream;

import rx.Observable;
import rx.functions.Func1;

public final class WearData {

    private final DataApi api;

    private final WearApiConnection apiConnection;

    public WearData(WearApiConnection apiConnection) {
        this.apiConnection = apiConnection;
        api = Wearable.DataApi;
    }

    public Observable<Boolean> putDataItem(final PutDataRequest request) {
        return apiConnection.getApiClient()
                .map(new Func1<GoogleApiClient, Boolean>() {
                    @Override
                    public Boolean call(GoogleApiClient apiClient) {
                        DataApi.DataItemResult result = api.putDataItem(apiClient, request).await();
                        return result.getStatus().isSuccess();
                    }
                });
    }

    /**
     * Builds a URI from the item's path, so path "/score" gives "wear:/score", and converts the
     * last item in the buffer. A failed read or no items gives null, which nonNullFilter drops, so
     * the observable completes without a value.
     */
    public <T> Observable<T> getFirstFor(final ItemData<?, T> itemData) {
        return apiConnection.getApiClient()
                .map(new Func1<GoogleApiClient, T>() {
                    @Override
                    public T call(GoogleApiClient apiClient) {
                        Uri uri = Uri.parse(String.format("%s:%s", "wear", itemData.path));
                        DataItemBuffer result = api.getDataItems(apiClient, uri).await();
                        if (!result.getStatus().isSuccess() || result.getCount() <= 0) {
                            // The buffer is released on both paths: here before returning null,
                            // and below after getResult has read the item.
                            result.release();
                            return null;
                        }
                        T value = itemData.getResult(result.get(result.getCount() - 1));
                        result.release();
                        return value;
                    }
                })
                .filter(nonNullFilter);
    }

    /**
     * Callers own the returned stream and must close it; WearAssetConverter does so after
     * decoding.
     */
    public Observable<InputStream> getStream(final Asset asset) {
        return apiConnection
                .getApiClient()
                .map(new Func1<GoogleApiClient, InputStream>() {
                    @Override
                    public InputStream call(GoogleApiClient apiClient) {
                        DataApi.GetFdForAssetResult result = api.getFdForAsset(apiClient, asset).await();
                        return result.getInputStream();
                    }
                });
    }

    private static final Func1<Object, Boolean> nonNullFilter = new Func1<Object, Boolean>() {
        @Override
        public Boolean call(Object o) {
            return o != null;
        }
    };
}
