// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the environment, theme, style and mode of a wallet fragment.
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.WalletConstants;

public final class WalletFragmentOptions {

    int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
    int theme = WalletConstants.THEME_LIGHT;
    int mode = WalletFragmentMode.SELECTION_DETAILS;
    WalletFragmentStyle fragmentStyle = new WalletFragmentStyle();

    private WalletFragmentOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final WalletFragmentOptions options = new WalletFragmentOptions();

        public Builder setEnvironment(int environment) {
            options.environment = environment;
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle style) {
            options.fragmentStyle = style;
            return this;
        }

        public Builder setTheme(int theme) {
            options.theme = theme;
            return this;
        }

        public Builder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        public WalletFragmentOptions build() {
            return options;
        }
    }
}
