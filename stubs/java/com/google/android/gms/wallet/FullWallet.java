// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the paid wallet with the card details. This billing stand-in answers unpaid, so it never makes
// one; one can only come back from a Parcel.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {

    private final String googleTransactionId;

    private FullWallet(String googleTransactionId) {
        this.googleTransactionId = googleTransactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in.readString());
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
