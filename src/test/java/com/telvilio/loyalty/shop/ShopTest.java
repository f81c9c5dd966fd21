/*
 * Tests the shop's web screens under Robolectric, playing the part of the web view's engine by
 * fetching pages over HTTP itself and feeding the results to the activity's WebViewClient. Each
 * test first signs up or logs in a fresh account, which stores the shop's session cookies. It then
 * opens ShopActivity or PopupActivity and checks the web view's visibility, last loaded URL,
 * cookies, cart badge, link handling, bridge filtering and the sign-in-again flow after the shop
 * ends a session. The email field is set by signIn and read later by signInUrl, so signIn must run
 * first in each test.
 */
package com.telvilio.loyalty.shop;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.BaseShopActivity;
import com.telvilio.loyalty.ui.activity.PopupActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.WebViewJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import rx.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web shop, its cookies, its cart badge and its sign-in again. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final String PASSWORD = "Password1";
    /**
     * A new random address per run, set by signIn and reused by signInUrl to build the expected
     * sign-in URL.
     */
    private String email;
    /**
     * Shop base URL with its locale path; every page URL in these tests hangs off it.
     */
    private String shop;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        shop = ShopURLUtils.baseURL + "/en_US";
    }

    /** Pages keep the shop's cookies, get the bridge script, show the cart badge; mail and phone links leave. */
    @Test
    public void shopPagesKeepCookiesInjectTheBridgeAndShowTheCart() throws Exception {
        // No remembered password here; this test needs only the cookies that sign-in stores.
        signIn(false);
        // the shop sign-in's cookies are kept, and a shop page puts two pairs in the cart with them
        assertTrue(AppSharePreferences.getInstance().getWebViewCookies().contains("dwsid="));
        // The request carries the web view's cookies, so the two pairs land in the signed-in
        // user's cart and the badge below should read 2.
        assertEquals(200, get(shop + "/Cart-AddProduct?pid=m1080&Quantity=2"));

        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // With no SHOP_START_URL extra the activity starts at the home page.
        assertEquals(shop + "/Home-Show", shadowOf(web).getLastLoadedUrl());
        TextView badge = badge(activity);
        TestSupport.idleUntil(() -> badge.getText().toString().equals("2"));

        load(web, shop + "/Home-Show");
        // The page stays hidden after it finishes until the shop confirms the session; the bridge
        // script is injected through a javascript: URL load.
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:")
                && shadowOf(web).getLastLoadedUrl().contains("WebViewJavascriptBridge"));
        // The activity copies the stored cookies into CookieManager for the shop URL, so the two
        // cookie strings must match exactly.
        assertEquals(CookieManager.getInstance().getCookie(shop), AppSharePreferences.getInstance().getWebViewCookies());
        TestSupport.idleUntil(() -> web.getVisibility() == View.VISIBLE); // the shop accepted the session

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the web view does not load the link itself; the activity starts an
        // intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:care@company.example"));
        // The started intent carries the mail intent in its EXTRA_INTENT extra rather than being
        // the mail intent itself.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"care@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Registers a dial handler before the tel: link, so the ACTION_DIAL intent has an activity
        // to resolve to.
        installDialer();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:18005550100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550100", dial.getDataString());
        // Shop pages are left to the web view: false means no override.
        assertFalse(client.shouldOverrideUrlLoading(web, shop + "/Cart-Show"));
        // a page with a certificate error is not loaded
        boolean[] cancelled = {false};
        // Only cancel is overridden; the flag records that the client refused the page instead of
        // proceeding.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, shop + "/Cart-Show"));
        assertTrue(cancelled[0]);
        // a page off the shop does not reach the app's handlers through the bridge; a shop page does
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface("_WebViewJavascriptBridge");
        // The bridge judges a message by the web view's current history entry, so pushing an
        // off-shop URL stands for a message sent from that page.
        shadowOf(web).pushEntryToHistory("https://outside.example/page.html");
        bridge._handleMessageFromJs("from outside", null, null, null, null);
        shadowOf(web).pushEntryToHistory(shop + "/Home-Show");
        bridge._handleMessageFromJs("from the shop", null, null, null, null);
        List<String> messages = new ArrayList<>();
        // Only the message sent while a shop page is current should be logged under the activity's
        // tag; the outside one is dropped before it reaches a handler.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseShopActivity")) messages.add(item.msg);
        assertEquals(Collections.singletonList("Message from the shop page: from the shop"), messages);

        // the pop-up window keeps its badge in step too
        assertEquals(200, get(shop + "/Cart-AddProduct?pid=w880&Quantity=1"));
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                new Intent(activity, PopupActivity.class).putExtra("SHOP_START_URL", shop + "/Cart-Show")).setup().get();
        WebView popupWeb = (WebView) popup.findViewById(R.id.webView);
        assertEquals(shop + "/Cart-Show", shadowOf(popupWeb).getLastLoadedUrl());
        // The count is read into shared preferences before the page load below, so the badge can
        // show 3 once it is drawn.
        TestSupport.idleUntil(() -> AppSharePreferences.getInstance().getCartCount() == 3);
        load(popupWeb, shop + "/Cart-Show");
        assertEquals("3", badge(popup).getText().toString());
    }

    /** A 422 from the shop signs in again with the stored password, then shows the page. */
    @Test
    public void rejectedPageSignsInAgainWithTheStoredPassword() throws Exception {
        // Remember-me on a secure device stores the password, so the activity can sign in again
        // without asking.
        signIn(true);
        String history = shop + "/Order-History";
        ShopActivity activity = sessionEndedThenOpen(history);
        WebView web = (WebView) activity.findViewById(R.id.webView);

        String signIn = signInUrl("/Order-History", PASSWORD);
        // After the rejected page the activity loads the shop's sign-in URL with the stored
        // password and the original path as target.
        TestSupport.idleUntil(() -> signIn.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.INVISIBLE, web.getVisibility());
        // the web view signs in and the shop goes on to the page: it is loaded again and shown
        load(web, signIn);
        // Loading the sign-in URL follows the shop's redirect; once the shop accepts it, the
        // activity reloads the web view exactly once.
        TestSupport.idleUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        load(web, history);
        TestSupport.idleUntil(() -> web.getVisibility() == View.VISIBLE);
        // The static flag that marked the rejected page is cleared once the page is shown.
        assertFalse(BaseShopActivity.wasForbidden);
    }

    /** Without a stored password, a 422 asks for it: OK signs in with it, No leaves the shop. */
    @Test
    public void rejectedPageAsksForThePasswordWithoutAStoredOne() throws Exception {
        // Without remember-me no password is stored, so the activity must ask for it.
        signIn(false);
        String wishlist = shop + "/Wishlist-Show";
        ShopActivity activity = sessionEndedThenOpen(wishlist);
        WebView web = (WebView) activity.findViewById(R.id.webView);

        View dialog = passwordDialog(activity);
        ((EditText) dialog.findViewById(R.id.password)).setText(PASSWORD);
        dialog.findViewById(R.id.button_yes).performClick();
        // OK builds the same sign-in URL the stored-password path would, from the typed password.
        assertEquals(signInUrl("/Wishlist-Show", PASSWORD), shadowOf(web).getLastLoadedUrl());

        // The sign-in URL was never fetched, so the ended cookie is still set; loading the page
        // again brings back the rejection and a second dialog.
        load(web, wishlist);
        passwordDialog(activity).findViewById(R.id.button_no).performClick();
        // No gives up on the shop and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private void signIn(boolean rememberPassword) {
        // Logs out first so each test begins without a previous user's session or stored password.
        NewBalanceApplication.logout(false);
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
        // with remember-me on a secure phone the password is stored at sign-in
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // The device counts as secure only when remember-me is wanted; both must hold for the
        // password to be kept.
        shadowOf(keyguard).setIsDeviceSecure(rememberPassword);
        AppSharePreferences.getInstance().saveRememberMe(rememberPassword);
        email = "shop-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        UserManager users = UserManager.getInstance();
        // If sign-up fails, the same credentials are used to log in instead; last() blocks until
        // the chain completes on the io scheduler.
        users.signUp("Sam", "Shaw", email, PASSWORD).onErrorResumeNext(users.login(email, PASSWORD, true))
                .subscribeOn(Schedulers.io()).toBlocking().last();
    }

    /** The shop has ended the session of the web view's cookie; then the shop opens at url and loads it. */
    private static ShopActivity sessionEndedThenOpen(String url) throws Exception {
        // Overwriting the session cookie with a value the shop does not recognise makes its next
        // page answer with a rejection.
        CookieManager.getInstance().setCookie(url, "dwsid=ended; Path=/");
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("SHOP_START_URL", url)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The extra URL is loaded first; the load below delivers the shop's answer to the client.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        load(web, url);
        return activity;
    }

    private String signInUrl(String target, String password) {
        // Email and target are URI-encoded; the password is appended as given.
        return ShopURLUtils.getAuthenticationEmailURL() + "&username=" + Uri.encode(email)
                + "&password=" + password + "&target=" + Uri.encode(target);
    }

    private static View passwordDialog(ShopActivity activity) throws Exception {
        DialogFragment[] dialog = new DialogFragment[1];
        // Polls until the fragment is added and its dialog created, since the dialog only exists
        // after the fragment transaction and dialog creation run.
        TestSupport.idleUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_shop_password_dialog")) != null && dialog[0].getDialog() != null);
        // The dialog's decor view is returned so its buttons and password field can be found by
        // id.
        return dialog[0].getDialog().getWindow().getDecorView();
    }

    /** What the web view's engine does with a page: fetches it with its cookies, keeps the new ones, reports it, follows a redirect. */
    private static void load(WebView web, String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are followed by hand below, so every hop is reported to the client and keeps
        // its cookies.
        page.setInstanceFollowRedirects(false);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) page.setRequestProperty("Cookie", cookies);
        // Sends the request; headers can be read only after it.
        page.getResponseCode();
        // Index 0 is the status line, whose key is null, so the scan starts at 1 and stops at the
        // first missing key.
        for (int i = 1; page.getHeaderFieldKey(i) != null; i++) {
            if (page.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) CookieManager.getInstance().setCookie(url, page.getHeaderField(i));
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started then finished, in that order, as the real engine reports a page.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // A relative Location is resolved against the current URL; the recursion ends at the first
        // response without one.
        if (page.getHeaderField("Location") != null) load(web, new URL(new URL(url), page.getHeaderField("Location")).toString());
    }

    /** A request of a shop page, with the web view's cookies. */
    private static int get(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The Cookie header is set even when no cookie is stored for the URL.
        page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        return page.getResponseCode();
    }

    private static TextView badge(BaseShopActivity activity) {
        // The badge lives in the cart item's action view in the options menu, not in the
        // activity's layout.
        return (TextView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_cart).getActionView()
                .findViewById(R.id.menu_action_cart);
    }

    private static void installDialer() {
        ComponentName dialer = new ComponentName("example.phone", "example.phone.Dialer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        // ACTION_DIAL with the default category and tel scheme is what the dial intent must match
        // to resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }
}
