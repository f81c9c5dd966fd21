// A stand-in for Google Play services (the Play services app is not on Robolectric):
// binary data that a data item carries.
package com.google.android.gms.wearable;

public class Asset {

    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }
}
