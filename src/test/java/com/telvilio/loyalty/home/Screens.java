package com.telvilio.loyalty.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.ShopURLUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the home, navigation and deep-link tests share: a fresh signed-in user and screen walking. */
final class Screens {

    static final String PASSWORD = "Password1";

    private Screens() {
    }

    /** Signs up and signs in a new user of the loyalty app (country USA); answers the email. */
    static String signIn() {
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
        String email = "home-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        UserManager users = UserManager.getInstance();
        // A new account must accept the terms on its first sign-in (412), as the dialog would.
        users.signUp("Tess", "Taylor", email, PASSWORD)
                .onErrorResumeNext(users.login(email, PASSWORD, true)).toBlocking().first();
        shadowOf(Looper.getMainLooper()).idle(); // the sign-in's events reach their listeners
        return email;
    }

    /** Puts a browser (http, https) and a dialer (tel) on the phone. */
    static void installApps() throws Exception {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] handlers = {{Intent.ACTION_VIEW, "http", "https"}, {Intent.ACTION_DIAL, "tel"}};
        for (String[] handler : handlers) {
            ComponentName app = new ComponentName("example." + handler[1], "example." + handler[1] + ".Main");
            apps.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(handler[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (int i = 1; i < handler.length; i++) filter.addDataScheme(handler[i]);
            apps.addIntentFilterForActivity(app, filter);
        }
    }

    /** Puts a product into the signed-in user's cart, as the web shop does with the app's cookies. */
    static void addToCart(String product) throws Exception {
        HttpURLConnection add = (HttpURLConnection) new URL(ShopURLUtils.baseURL + "/en_US/Cart-AddProduct?pid=" + product).openConnection();
        add.setRequestProperty("Cookie", AppSharePreferences.getInstance().getWebViewCookies());
        assertEquals(200, add.getResponseCode());
    }

    /** Lays the window out as a 1080x1920 phone screen would. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** The shown TextView under root whose text is text (ignoring case). */
    static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, null, found);
        for (TextView view : found) {
            if (view.getText().toString().equalsIgnoreCase(text)) return view;
        }
        throw new AssertionError("No '" + text + "' in " + texts(root));
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            if (texts != null && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
            if (views != null) views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, views);
        }
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that activity started (failing if none). */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Builds and shows the activity that intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks that intent opens screen, and opens it. */
    static <T extends Activity> T assertOpens(Intent intent, Class<T> screen) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = open(intent);
        assertFalse(opened.isFinishing());
        return opened;
    }

    /** Checks that intent opens the shop at page, and opens it. */
    static WebView assertShop(Intent intent, String page) throws Exception {
        WebView web = assertOpens(intent, ShopActivity.class).findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        return web;
    }
}
