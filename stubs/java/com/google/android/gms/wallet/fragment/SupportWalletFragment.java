// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the wallet fragment, in SELECTION_DETAILS mode a plain panel that shows the picked masked wallet
// in the given style. This billing stand-in answers unpaid: it offers no payment method to pick
// and never yields a full wallet.
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SupportWalletFragment extends Fragment {

    private WalletFragmentOptions options;
    private WalletFragmentInitParams initParams;

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        SupportWalletFragment fragment = new SupportWalletFragment();
        fragment.options = options;
        return fragment;
    }

    public void initialize(WalletFragmentInitParams params) {
        if (initParams != null) {
            throw new IllegalStateException("SupportWalletFragment is already initialized");
        }
        initParams = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WalletFragmentStyle style = options != null ? options.fragmentStyle : new WalletFragmentStyle();
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        if (style.detailsBackgroundColor != null) {
            panel.setBackgroundColor(style.detailsBackgroundColor);
        }

        TextView header = new TextView(inflater.getContext());
        if (style.detailsHeaderTextAppearance != 0) {
            TextViewCompat.setTextAppearance(header, style.detailsHeaderTextAppearance);
        }
        header.setText("Payment");
        panel.addView(header);

        TextView details = new TextView(inflater.getContext());
        if (style.detailsTextAppearance != 0) {
            TextViewCompat.setTextAppearance(details, style.detailsTextAppearance);
        }
        boolean picked = initParams != null && initParams.maskedWallet != null;
        details.setText(picked ? "Android Pay" : "No payment method (not paid)");
        panel.addView(details);
        return panel;
    }
}
