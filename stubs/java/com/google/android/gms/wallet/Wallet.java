// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the Wallet (Android Pay) API. This billing stand-in answers unpaid: loadFullWallet never
// yields a full wallet; the activity the client was built with gets RESULT_ERROR (with
// EXTRA_ERROR_CODE "service unavailable") for the request code, on the main looper.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

public final class Wallet {

    public static final Api API = new Api("Wallet.API");

    public static final Payments Payments = new Payments();

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions {
        final int environment;
        final int theme;

        private WalletOptions(int environment, int theme) {
            this.environment = environment;
            this.theme = theme;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme = WalletConstants.THEME_LIGHT;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment, theme);
            }
        }
    }

    public static final class Payments {

        private static final String TAG = "Wallet";
        /** WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE */
        private static final int ERROR_CODE_SERVICE_UNAVAILABLE = 402;

        private Payments() {
        }

        /**
         * The request is ignored: whatever transaction id or cart it carries, the answer is the
         * same error.
         */
        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, final int requestCode) {
            final Activity activity = activityOf(client.getContext());
            if (activity == null) {
                Log.w(TAG, "loadFullWallet: the client was not built with an Activity; no one to answer");
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    Intent data = new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, ERROR_CODE_SERVICE_UNAVAILABLE);
                    try {
                        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        onActivityResult.setAccessible(true);
                        onActivityResult.invoke(activity, requestCode, WalletConstants.RESULT_ERROR, data);
                    } catch (Exception e) {
                        Log.e(TAG, "Could not answer request " + requestCode, e);
                    }
                }
            });
        }

        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
