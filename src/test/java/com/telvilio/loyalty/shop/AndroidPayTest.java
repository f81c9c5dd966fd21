/*
 * Builds the order confirmation screen from an intent that carries a masked wallet and an
 * ItemInfo, then checks its toolbar and its two wallet fragments. It then taps place order. The
 * place-order button must disable at once and re-enable after the wallet's error is toasted. The
 * screen must stay open, and neither ShopActivity nor PopupActivity may hold a full wallet in its
 * static field. Queued main-thread work is run explicitly with the main looper.
 */
package com.telvilio.loyalty.shop;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.ConfirmationActivity;
import com.telvilio.loyalty.ui.activity.PopupActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.ui.fragments.FullWalletConfirmationButtonFragment;
import com.telvilio.loyalty.utils.Constants;
import com.telvilio.loyalty.utils.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Android Pay confirmation, against a wallet that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPayTest {

    /** The confirmation shows the wallet and the button; the wallet's error keeps the screen, with no full wallet. */
    @Test
    public void confirmationShowsTheWalletAndTheUnpaidAnswerGivesNoFullWallet() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("txn-14");
        // Rewinds the parcel, so createFromParcel reads the string just written from the start.
        parcel.setDataPosition(0);
        MaskedWallet wallet = MaskedWallet.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmationActivity.class)
                .putExtra(Constants.EXTRA_MASKED_WALLET, wallet)
                .putExtra(Constants.EXTRA_ITEM_ID, new ItemInfo(89_990_000L, 5_000_000L, 7_200_000L));
        // setup() takes the activity through create, start and resume, so both fragments are
        // attached before the checks.
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();

        assertEquals("ORDER CONFIRMATION", ((Toolbar) confirmation.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(confirmation.getSupportFragmentManager().findFragmentById(R.id.dynamic_wallet_masked_wallet_fragment)
                instanceof SupportWalletFragment);
        assertTrue(confirmation.getSupportFragmentManager().findFragmentById(R.id.full_wallet_confirmation_button_fragment)
                instanceof FullWalletConfirmationButtonFragment);

        Button confirm = (Button) confirmation.findViewById(R.id.button_place_order);
        confirm.performClick();
        // Disabled before the looper runs, so a second tap cannot send a second request.
        assertFalse("one tap asks once", confirm.isEnabled());
        // Runs the queued main-thread work, which delivers the wallet's answer.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast is the error string formatted with 402.
        assertEquals(confirmation.getString(R.string.android_pay_error, 402), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isEnabled());
        assertFalse(confirmation.isFinishing());
        // Both static holders must stay null after a failed request.
        assertNull(ShopActivity.androidPayFullWallet);
        assertNull(PopupActivity.androidPayFullWallet);
    }
}
