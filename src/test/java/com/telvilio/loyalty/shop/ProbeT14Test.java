package com.telvilio.loyalty.shop;

import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.ShopURLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeT14Test {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestSupport.startHost();
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
        String email = "t14-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        android.app.KeyguardManager km = (android.app.KeyguardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsDeviceSecure(true);
        AppSharePreferences.getInstance().saveRememberMe(true);
        UserManager users = UserManager.getInstance();
        users.signUp("Tess", "Ten", email, "Password1").onErrorResumeNext(users.login(email, "Password1", true)).toBlocking().first();
        System.out.println("PW0 " + users.getUserPassword()); Thread.sleep(500); System.out.println("PW1 " + users.getUserPassword());
        System.out.println("PREF COOKIES " + AppSharePreferences.getInstance().getWebViewCookies());
        System.out.println("CM COOKIES " + CookieManager.getInstance().getCookie(ShopURLUtils.baseURL));
        System.out.println("PW " + users.getUserPassword()+" remember "+AppSharePreferences.getInstance().getRememberMe()+" secure "+new com.telvilio.loyalty.manager.SecurityManager(org.robolectric.RuntimeEnvironment.getApplication()).isDeviceSecure() + " save " + users.saveUserPassword("Password1") + " PW " + users.getUserPassword());
        CookieManager.getInstance().removeAllCookies(null);
        android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US/Order-History");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, in).setup().get();
        WebView web = (WebView) shop.findViewById(R.id.webView);
        System.out.println("LOADED " + shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        System.out.println("LOADED2 " + shadowOf(web).getLastLoadedUrl().substring(0, 60));
        TestSupport.idleUntil(() -> true);
        Thread.sleep(1000);
        TestSupport.idleUntil(() -> true);
        System.out.println("LOADED3 " + shadowOf(web).getLastLoadedUrl().substring(0, Math.min(200, shadowOf(web).getLastLoadedUrl().length())));
        System.out.println("VIS " + web.getVisibility() + " count " + AppSharePreferences.getInstance().getCartCount());
        Menu menu = shadowOf(shop).getOptionsMenu();
        System.out.println("MENU " + menu);
        if (menu != null) System.out.println("BADGE " + ((TextView) menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.menu_action_cart)).getText());
    }
}
