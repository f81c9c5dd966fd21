/*
 * Order confirmation screen for Android Pay. It reads a MaskedWallet from its launch intent and
 * shows it in a selection-details wallet fragment. A change of the masked wallet comes back
 * through onActivityResult and is passed to the confirmation-button fragment from the layout. The
 * base class handles the full-wallet result by forwarding it to that same fragment, then storing
 * the wallet and finishing.
 */
package com.telvilio.loyalty.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.fragments.FullWalletConfirmationButtonFragment;

public class ConfirmationActivity extends AndroidPayFragmentActivity
{

	/**
	 * Request code given to the wallet fragment, so that a changed masked wallet returns here
	 * under this value. It differs from the base class's full-wallet code, so the two result paths
	 * do not collide.
	 */
	private static final int REQUEST_CODE_CHANGE_MASKED_WALLET = 1000 + 2;
	/**
	 * Intent extra key under which the launching screen puts the MaskedWallet that onCreate reads.
	 */
	private static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";
	private SupportWalletFragment mWalletFragment;
	private MaskedWallet mMaskedWallet;
	private Toolbar toolbar;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must be read before createAndAddWalletFragment runs, because that method passes
		// mMaskedWallet into the fragment's init params.
		mMaskedWallet = getIntent().getParcelableExtra(EXTRA_MASKED_WALLET);

		// layout - activity_confirmation.xml
		setContentView(R.layout.activity_confirmation);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.order_confirmation).toUpperCase());
		findViewById(R.id.svView).setBackgroundColor(Color.WHITE);
		createAndAddWalletFragment();

	}

	/**
	 * Returns the confirmation-button fragment from the layout. The base class forwards
	 * full-wallet results to it, and masked-wallet updates here are pushed to it.
	 */
	@Override
	public Fragment getResultTargetFragment()
	{
		return getSupportFragmentManager().findFragmentById(R.id.full_wallet_confirmation_button_fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Returning false means no options menu is shown on this screen.
		return false;
	}

	/**
	 * Builds a wallet fragment in SELECTION_DETAILS mode with a light theme, custom detail text
	 * styles and a white details background. It initializes the fragment with the current masked
	 * wallet and the change request code, then puts it into the dynamic container, replacing any
	 * fragment already there.
	 */
	private void createAndAddWalletFragment()
	{
		final WalletFragmentStyle walletFragmentStyle =
				new WalletFragmentStyle().setMaskedWalletDetailsTextAppearance(
						R.style.BikestoreWalletFragmentDetailsTextAppearance)
										 .setMaskedWalletDetailsHeaderTextAppearance(
												 R.style.BikestoreWalletFragmentDetailsHeaderTextAppearance)
										 .setMaskedWalletDetailsBackgroundColor(
												 getResources().getColor(R.color.white));
		WalletFragmentOptions walletFragmentOptions =
				WalletFragmentOptions.newBuilder()
									 .setEnvironment(BaseShopActivity.WALLET_ENVIRONMENT)
									 .setFragmentStyle(walletFragmentStyle)
									 .setTheme(WalletConstants.THEME_LIGHT)
									 .setMode(WalletFragmentMode.SELECTION_DETAILS)
									 .build();
		mWalletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

		// Now initialize the Wallet Fragment
		WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
																					  .setMaskedWallet(
																							  mMaskedWallet)
																					  .setMaskedWalletRequestCode(
																							  REQUEST_CODE_CHANGE_MASKED_WALLET);

		mWalletFragment.initialize(startParamsBuilder.build());

		// add Wallet fragment to the UI
		getSupportFragmentManager().beginTransaction()
								   .replace(R.id.dynamic_wallet_masked_wallet_fragment, mWalletFragment)
								   .commit();
	}

	/**
	 * Logs each result, then handles only the masked-wallet change. Every other request code,
	 * including the full-wallet one, goes to the base class.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		Log.d("ConfirmationActivity", "onActivityResult called.");
		Log.d("ConfirmationActivity", "RequestCode = " + requestCode);
		Log.d("ConfirmationActivity", "resultCode = " + resultCode);

		switch (requestCode) {
			case REQUEST_CODE_CHANGE_MASKED_WALLET:
				// On an error result, the wallet error code goes to handleError, using 0 when the
				// extra is missing, and the stored masked wallet stays unchanged.
				if (resultCode == WalletConstants.RESULT_ERROR) {
					final int errorCode = data.getIntExtra(
							WalletConstants.EXTRA_ERROR_CODE,
							0);
					handleError(errorCode);
					break;
				}
				// A new masked wallet replaces the stored one and is pushed to the
				// confirmation-button fragment. The cast expects the fragment at that id to be a
				// FullWalletConfirmationButtonFragment. A cancel result changes nothing.
				if (resultCode == RESULT_OK && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
					mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);

					FullWalletConfirmationButtonFragment fullWalletConfirmationButtonFragment =
							(FullWalletConfirmationButtonFragment) getResultTargetFragment();
					fullWalletConfirmationButtonFragment.updateMaskedWallet(mMaskedWallet);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
