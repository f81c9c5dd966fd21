// A stand-in for Google Play services (the Play services app is not on Robolectric):
// what a wallet fragment shows.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentMode {

    /** The details of the picked masked wallet. */
    public static final int SELECTION_DETAILS = 2;

    private WalletFragmentMode() {
    }
}
