package com.telvilio.loyalty.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.wallet.WalletConstants;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.CartNumberManager;
import com.telvilio.loyalty.utils.AuthenticationUtil;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.VideoEnabledWebChromeClient;
import com.telvilio.loyalty.utils.VideoEnabledWebView;
import com.telvilio.loyalty.utils.WebViewJavascriptBridge;

/**
 * The web shop: a VideoEnabledWebView under the toolbar and the loyalty banner, driven by
 * WebViewJavascriptBridge (cookies, bridge script, cart badge and shop re-authentication on every
 * finished page) and VideoEnabledWebChromeClient (full-screen video in videoLayout).
 */
public class BaseShopActivity extends BaseActivity {

    /** The Android Pay environment of the wallet fragments. */
    public static final int WALLET_ENVIRONMENT = WalletConstants.ENVIRONMENT_TEST;

    /** The page to open first. */
    public static final String EXTRA_SHOP_START_URL = "SHOP_START_URL";
    /** Fallback page, sent when no mail app could take an email. */
    public static final String EXTRA_POC_URL = "POC_URL";

    /** Set by AuthenticationUtil on a 422/423, so the next successful check reloads the page. */
    public static boolean wasForbidden;
    /** False while a page loads, true once it may be shown. */
    public static boolean isURLviewable;
    /** True while an HTML5 video plays full screen. */
    public static boolean videoFullscreenPlaying;

    protected VideoEnabledWebView webView;
    protected WebViewJavascriptBridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_shop_page).toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        // The bridge needs nonVideoLayout and videoLayout, so the layout is set first.
        bridge = new WebViewJavascriptBridge(this, webView, new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                Log.d("BaseShopActivity", "Message from the shop page: " + data);
            }
        });

        AuthenticationUtil.decideWebViewLoad(webView, getStartUrl());
    }

    /**
     * SHOP_START_URL, else POC_URL, else the shop's landing page.
     */
    protected String getStartUrl() {
        String url = getIntent().getStringExtra(EXTRA_SHOP_START_URL);
        if (url == null) {
            url = getIntent().getStringExtra(EXTRA_POC_URL);
        }
        if (url == null) {
            url = ShopURLUtils.baseURL + "/en_US" + ShopURLUtils.shopLandingURL;
        }
        return url;
    }

    public VideoEnabledWebView getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CartNumberManager.getInstance().updateCartNumber();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_cart, menu);
        mMenu = menu;
        initSearchView(menu);
        initCartView(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A full-screen video is closed first, as VideoEnabledWebChromeClient asks.
     */
    @Override
    public void onBackPressed() {
        VideoEnabledWebChromeClient chromeClient = webView.getVideoEnabledWebChromeClient();
        if (chromeClient != null && chromeClient.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
