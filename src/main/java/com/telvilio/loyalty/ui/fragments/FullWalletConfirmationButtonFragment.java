/*
 * Drives the last step of an Android Pay purchase. onCreate reads the masked wallet and the
 * ItemInfo amounts from the host's intent and builds a Wallet API client, which onStart connects
 * and onStop disconnects. A tap on the place-order button sends a full-wallet request built from
 * those amounts. The result comes back through the host into onActivityResult, which gives the
 * button back unless the request succeeded. updateMaskedWallet swaps the masked wallet that the
 * next request uses.
 */
package com.telvilio.loyalty.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.AndroidPayFragmentActivity;
import com.telvilio.loyalty.ui.activity.BaseShopActivity;
import com.telvilio.loyalty.utils.Constants;
import com.telvilio.loyalty.utils.ItemInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The confirm button of the Android Pay confirmation. It asks the wallet for the full wallet of the
 * chosen masked wallet (request code 1004). The host activity gets the result, forwards it here and
 * keeps the full wallet itself.
 */
public class FullWalletConfirmationButtonFragment extends Fragment {

    private GoogleApiClient googleApiClient;
    /**
     * Its Google transaction id links the full-wallet request to the earlier masked-wallet
     * request; updateMaskedWallet replaces it.
     */
    private MaskedWallet maskedWallet;
    /**
     * Holds the item, shipping and tax amounts in micros, millionths of the currency unit.
     */
    private ItemInfo itemInfo;
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host was started with the masked wallet and the cart's amounts.
        Intent intent = getActivity().getIntent();
        maskedWallet = intent.getParcelableExtra(Constants.EXTRA_MASKED_WALLET);
        itemInfo = (ItemInfo) intent.getSerializableExtra(Constants.EXTRA_ITEM_ID);

        // Uses BaseShopActivity's WALLET_ENVIRONMENT constant, so this client and the shop screen
        // name the same wallet environment.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(BaseShopActivity.WALLET_ENVIRONMENT)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_wallet_confirmation_button, container, false);
        confirmButton = (Button) view.findViewById(R.id.button_place_order);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPurchase();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Called when the user picked another payment method or address in the wallet fragment.
     */
    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
    }

    private void confirmPurchase() {
        // Disabled until the result comes back, so one tap asks once.
        confirmButton.setEnabled(false);
        // The request code is handed back with the result, and onActivityResult uses it to tell
        // this answer from others.
        Wallet.Payments.loadFullWallet(googleApiClient, createFullWalletRequest(),
                AndroidPayFragmentActivity.REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET);
    }

    private FullWalletRequest createFullWalletRequest() {
        // The item has a quantity of 1, so its unit price and total price are the same micros
        // value.
        LineItem item = LineItem.newBuilder()
                .setCurrencyCode(Constants.CURRENCY_CODE_USD)
                .setDescription(Constants.MERCHANT_NAME)
                .setQuantity("1")
                .setUnitPrice(toPrice(itemInfo.priceMicros))
                .setTotalPrice(toPrice(itemInfo.priceMicros))
                .build();
        LineItem shipping = LineItem.newBuilder()
                .setCurrencyCode(Constants.CURRENCY_CODE_USD)
                .setDescription(Constants.DESCRIPTION_LINE_ITEM_SHIPPING)
                .setRole(LineItem.Role.SHIPPING)
                .setTotalPrice(toPrice(itemInfo.shippingPriceMicros))
                .build();
        LineItem tax = LineItem.newBuilder()
                .setCurrencyCode(Constants.CURRENCY_CODE_USD)
                .setDescription(Constants.DESCRIPTION_LINE_ITEM_TAX)
                .setRole(LineItem.Role.TAX)
                .setTotalPrice(toPrice(itemInfo.taxMicros))
                .build();

        // The cart total comes from ItemInfo.getTotalPrice(); it is not summed here from the three
        // line items.
        return FullWalletRequest.newBuilder()
                .setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(Constants.CURRENCY_CODE_USD)
                        .setTotalPrice(toPrice(itemInfo.getTotalPrice()))
                        .addLineItem(item)
                        .addLineItem(shipping)
                        .addLineItem(tax)
                        .build())
                .build();
    }

    /**
     * Micros as the wallet's price text, e.g. 12500000 gives "12.50".
     */
    private static String toPrice(long micros) {
        // valueOf(micros, 6) moves the decimal point six places, then setScale rounds to cents
        // half-even. So 12345000 (12.345) gives "12.34" and 12355000 (12.355) gives "12.36".
        return BigDecimal.valueOf(micros, 6).setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    /**
     * The full-wallet result, forwarded by the host. On success the host keeps the wallet and
     * closes; anything else gives the button back, and a wallet error is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code go to the default handling.
        if (requestCode != AndroidPayFragmentActivity.REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Log.d("FullWalletConfirmation", "Full wallet result " + resultCode);
        // On success the method returns with the button still disabled.
        if (resultCode == Activity.RESULT_OK) {
            return;
        }

        confirmButton.setEnabled(true);
        if (resultCode == WalletConstants.RESULT_ERROR) {
            // 0 is used when the result carries no error code.
            int errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, 0);
            Toast.makeText(getActivity(), getString(R.string.android_pay_error, errorCode), Toast.LENGTH_LONG).show();
        }
    }
}
