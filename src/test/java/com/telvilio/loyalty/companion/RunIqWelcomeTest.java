/*
 * Tests RunIqWelcomeActivity: the one-time terms dialog, the connect button, the shortcut to
 * ConnectActivity once paired, the greeting chosen by local hour, and the buy button's store page
 * for each country. The default time zone is saved when the test object is built and restored
 * after each test, because the greeting test changes it to set the local hour.
 */
package com.telvilio.loyalty.companion;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.activity.ConnectActivity;
import com.telvilio.loyalty.companion.ui.activity.RunIqWelcomeActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunIqWelcomeTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Companion.setUp(Country.OTHER);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void welcomeAsksForTheTermsOnceThenConnectOpensPairing() throws Exception {
        RunIqWelcomeActivity welcome = Robolectric.buildActivity(RunIqWelcomeActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms dialog shows on the first visit and can't be cancelled; only the agree button
        // dismisses it.
        assertTrue(terms.isShowing());
        assertFalse(shadowOf(terms).isCancelable());
        terms.findViewById(R.id.agree).performClick();
        assertFalse(terms.isShowing());

        // Agreed once: the next visit shows no terms.
        ShadowDialog.reset();
        welcome = Robolectric.buildActivity(RunIqWelcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        welcome.findViewById(R.id.connect_button).performClick();
        // Connect finishes the welcome screen and starts the pairing screen.
        assertTrue(welcome.isFinishing());
        ConnectActivity connect = Companion.follow(welcome, ConnectActivity.class);
        assertEquals(connect.getString(R.string.connection_title), connect.getSupportActionBar().getTitle());

        // Once paired, the welcome screen hands on to pairing by itself.
        Companion.app().setSharedPrefsIsFirstPaired();
        welcome = Robolectric.buildActivity(RunIqWelcomeActivity.class).setup().get();
        // Once paired, the welcome screen finishes during launch and starts ConnectActivity by
        // itself.
        assertTrue(welcome.isFinishing());
        Companion.follow(welcome, ConnectActivity.class);
    }

    @Test
    public void greetingFollowsTheHourAndTermsStayAwayInTheLoyaltyApp() throws Exception {
        Companion.app().setSharedPrefsCountry(Country.USA);
        // The hours come in pairs on either side of each boundary: 4 and 5, 11 and 12, 18 and 19,
        // 21 and 22.
        int[] hours = {4, 5, 11, 12, 18, 19, 21, 22};
        int[] greetings = {R.string.night_title, R.string.morning_title, R.string.morning_title, R.string.afternoon_title,
                R.string.afternoon_title, R.string.evening_title, R.string.evening_title, R.string.night_title};
        for (int i = 0; i < hours.length; i++) {
            // A zone where it is now half past the hour.
            long offset = Math.floorMod(hours[i] * 60 + 30 - System.currentTimeMillis() / 60_000L % 1440, 1440);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
            RunIqWelcomeActivity welcome = Robolectric.buildActivity(RunIqWelcomeActivity.class).setup().get();
            TextView greeting = welcome.findViewById(R.id.greeting_text);
            assertEquals("at " + hours[i], welcome.getString(greetings[i]), greeting.getText().toString());
        }
        // No launch in the loop showed the terms dialog with the country set to USA.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyOpensTheStorePageOfEachApp() throws Exception {
        Companion.app().setSharedPrefsCountry(Country.USA);
        // The same button opens a different store page for each country.
        assertEquals("https://www.store.example/loyaltyapp/runiq/", buyPage());
        Companion.app().setSharedPrefsCountry(Country.OTHER);
        assertEquals("https://www.store.example/runiq/", buyPage());
    }

    private String buyPage() {
        RunIqWelcomeActivity welcome = Robolectric.buildActivity(RunIqWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.runiq_button).performClick();
        WebActivity web = Companion.follow(welcome, WebActivity.class);
        assertEquals(web.getString(R.string.buy_runiq), web.getSupportActionBar().getTitle());
        // The page is read as the last URL the shadow WebView loaded.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
