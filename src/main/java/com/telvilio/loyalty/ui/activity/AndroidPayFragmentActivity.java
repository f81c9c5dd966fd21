/*
 * Base activity that intercepts the result of loading a full Google wallet. Other request codes go
 * to the normal FragmentActivity handling. The full-wallet result is first forwarded to the
 * fragment a subclass names. On RESULT_OK with a FullWallet extra, the wallet is stored in the
 * static fields of PopupActivity and ShopActivity, and this activity finishes.
 */
package com.telvilio.loyalty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.WalletConstants;

public abstract class AndroidPayFragmentActivity extends FragmentActivity {

	public static final int REQUEST_CODE_RESOLVE_PAYMENT = 6669;
	public static final int REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET = 1004;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the full-wallet code is handled here; any other code, including
		// REQUEST_CODE_RESOLVE_PAYMENT, goes to the framework's default routing.
		if (requestCode != REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		final Fragment resultFragment = getResultTargetFragment();
		// The target fragment sees every full-wallet result, including cancels and errors, before
		// the static fields are set below.
		if (resultFragment != null) {
			resultFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					if (data != null) {
						if (data.hasExtra(WalletConstants.EXTRA_FULL_WALLET)) {
							final FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
							PopupActivity.androidPayFullWallet = fullWallet;
							ShopActivity.androidPayFullWallet = fullWallet;
							finish();
						}
					}
					break;
				case Activity.RESULT_CANCELED:
					break;
				default:
			}
		}
	}

	/**
	 * Subclasses return the fragment that should also receive the full-wallet result; returning
	 * null skips that forwarding.
	 */
	protected abstract Fragment getResultTargetFragment();

	protected void handleError(final int errorCode) {
		if (errorCode != 406) {
			final String errorMessage = "Google Wallet in unavailable\nError code: " + errorCode;
		}
	}
}
