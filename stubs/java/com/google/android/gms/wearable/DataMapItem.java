// A stand-in for Google Play services (the Play services app is not on Robolectric):
// reads the DataMap that a data item carries.
package com.google.android.gms.wearable;

public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        if (!(item instanceof DataLayer.StoredItem)) {
            throw new IllegalArgumentException("Not a data item of this data layer: " + item);
        }
        return new DataMapItem(((DataLayer.StoredItem) item).dataMap.copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
