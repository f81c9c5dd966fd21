// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the data items that DataApi.getDataItems found.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class DataItemBuffer extends AbstractDataBuffer<DataItem> implements Result {

    private final Status status;

    DataItemBuffer(Status status, List<DataItem> items) {
        super(items);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
