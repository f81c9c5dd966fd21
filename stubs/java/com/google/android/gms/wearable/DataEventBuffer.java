// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the data events of one delivery; the receiver releases it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class DataEventBuffer extends AbstractDataBuffer<DataEvent> {
    DataEventBuffer(List<DataEvent> events) {
        super(events);
    }
}
