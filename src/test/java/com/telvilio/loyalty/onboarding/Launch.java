package com.telvilio.loyalty.onboarding;

import android.app.Activity;
import android.content.Intent;

import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the onboarding tests share: a fresh process for each test (the backend running, the app's
 * singletons of the last test's application dropped, as a new process would have them), following
 * the screens an activity starts, and fresh emails.
 */
final class Launch {

    static final String PASSWORD = "Password1";

    private Launch() {
    }

    static void freshProcess() throws Exception {
        TestSupport.startHost();
        for (Class<?> holder : new Class<?>[]{UserManager.class, TiersManager.class, StravaManager.class,
                QuestionnaireManager.class, AppSharePreferences.class}) {
            Field field = holder.getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            if (old != null && !(old instanceof AppSharePreferences) && !(old instanceof QuestionnaireManager)) {
                MainThreadBus.getBus().unregister(old);
            }
            field.set(null, null);
        }
    }

    /** The activity that `from` started last, checked to be of the class, then built from its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String newEmail() {
        return "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** The action names that AnalyticsUtil reported (its MINT stand-in logs each under "Mint"). */
    static List<String> analytics() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mint")) {
            names.add(item.msg.substring(0, item.msg.indexOf(" {")));
        }
        return names;
    }
}
