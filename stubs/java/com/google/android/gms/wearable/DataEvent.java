// A stand-in for Google Play services (the Play services app is not on Robolectric):
// one change of a data item, as handed to WearableListenerService.onDataChanged.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
