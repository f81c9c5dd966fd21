// A stand-in for Google Play services (the Play services app is not on Robolectric):
// how a wallet fragment looks.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {

    int detailsTextAppearance;
    int detailsHeaderTextAppearance;
    Integer detailsBackgroundColor;

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resId) {
        detailsTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resId) {
        detailsHeaderTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        detailsBackgroundColor = color;
        return this;
    }
}
