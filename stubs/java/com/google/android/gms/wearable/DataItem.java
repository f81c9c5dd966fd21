// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a stored data item, addressed by wear://<node id><path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
