package com.telvilio.loyalty.companion;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.NearbyWatch;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the companion tests share: a fresh app state for each test and following started screens. */
final class Companion {

    private Companion() {
    }

    /**
     * Starts the host, resets the watch, and drops the singletons that the last test's application
     * built (each test gets a new application and preferences), then stores the country.
     */
    static void setUp(Country country) throws Exception {
        TestSupport.startHost();
        NearbyWatch.reset();
        for (Class<?> holder : new Class<?>[]{StravaManager.class, UserManager.class, WearManager.class, AppSharePreferences.class}) {
            Field field = holder.getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            if (old != null && (old instanceof StravaManager || old instanceof UserManager)) {
                MainThreadBus.getBus().unregister(old);
            }
            field.set(null, null);
        }
        if (country != null) {
            app().setSharedPrefsCountry(country);
        }
    }

    /** A browser on the phone, for the web pages the app hands on (Strava's authorization page). */
    static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** The screen HomeActivity.start(fragment) opens, built as the app opens it. */
    static HomeActivity home(Class<?> fragment) {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        HomeActivity.start(caller, fragment.getName(), true);
        return follow(caller, HomeActivity.class);
    }

    /** A tap; the looper runs first, so ButterKnife's listeners take taps again after the last one. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
    }

    static NewBalanceApplication app() {
        return NewBalanceApplication.getApp();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("newbalance_pref", Context.MODE_PRIVATE);
    }

    /** The activity that `from` started last, checked to be of the class, then built from its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
