package com.telvilio.loyalty.companion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.NearbyWatch;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
