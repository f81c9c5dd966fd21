// A stand-in for Google Play services (the Play services app is not on Robolectric):
// what every Play services call answers with.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
