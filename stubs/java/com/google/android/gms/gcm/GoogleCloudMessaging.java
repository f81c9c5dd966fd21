// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the scope under which InstanceID hands out a GCM registration token.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
