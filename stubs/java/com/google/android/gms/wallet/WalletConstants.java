// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the Wallet (Android Pay) constants the app uses. This billing stand-in answers unpaid: nothing
// in it ever yields a full wallet.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";

    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    public static final int THEME_LIGHT = 1;

    /** The result code of a Wallet request that failed; EXTRA_ERROR_CODE tells why. */
    public static final int RESULT_ERROR = 1;

    private WalletConstants() {
    }
}
