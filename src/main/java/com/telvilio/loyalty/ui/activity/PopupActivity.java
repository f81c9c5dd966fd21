package com.telvilio.loyalty.ui.activity;

import com.google.android.gms.wallet.FullWallet;

/**
 * A second web window over the same shop screen: it loads SHOP_START_URL (or POC_URL, or the
 * shop's landing page) and keeps its cart badge in step like ShopActivity.
 */
public class PopupActivity extends BaseShopActivity {

    /** Set by the Android Pay confirmation once a full wallet comes back. */
    public static FullWallet androidPayFullWallet;
}
