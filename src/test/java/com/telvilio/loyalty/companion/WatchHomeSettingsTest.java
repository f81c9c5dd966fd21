/*
 * Checks the watch-home screen's first-run Strava offer and the settings list reached from watch
 * home. The first test follows the offer through ConnectStravaActivity and feeds its OK result
 * back to home. It then inspects the authorize page home opens and checks that a fresh watch home
 * starts nothing. The second test presses each settings row and checks the screen or web page that
 * follows. The package-visible page helper reads the URL last loaded in a WebActivity's web view.
 */
package com.telvilio.loyalty.companion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.WatchHomeFragment;
import com.telvilio.loyalty.companion.ui.activity.ConnectStravaActivity;
import com.telvilio.loyalty.companion.ui.activity.CountrySelectActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;
import com.telvilio.loyalty.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchHomeSettingsTest {

    @Before
    public void setUp() throws Exception {
        Companion.setUp(Country.OTHER);
        Companion.installBrowser();
    }

    @Test
    public void firstRunOffersStravaOnceAndOkStartsTheAuthorization() throws Exception {
        HomeActivity home = Companion.home(WatchHomeFragment.class);
        // Without setSharedPrefsIsFirstRun, the first thing watch home starts is the offer, and it
        // starts it for a result.
        ShadowActivity.IntentForResult offer = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ConnectStravaActivity.class.getName(), offer.intent.getComponent().getClassName());
        ConnectStravaActivity prompt = org.robolectric.Robolectric.buildActivity(ConnectStravaActivity.class, offer.intent).setup().get();
        // Points for Strava belong to the loyalty app only.
        assertEquals(android.view.View.GONE, prompt.findViewById(R.id.strava_earn).getVisibility());
        // OK sets RESULT_OK on the prompt, and home then receives that as its activity result.
        prompt.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        shadowOf(home).receiveResult(offer.intent, Activity.RESULT_OK, null);

        // The authorize request uses the authorization-code flow (response_type=code) and
        // redirects to the app's own nbapp scheme.
        Intent browser = shadowOf(home).getNextStartedActivity();
        Uri page = browser.getData();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("www.strava.com", page.getHost());
        assertEquals("/oauth/authorize", page.getPath());
        assertEquals("nbapp://shop.example/strava", page.getQueryParameter("redirect_uri"));
        assertEquals("code", page.getQueryParameter("response_type"));

        // The offer was made: watch home opens again without it.
        assertEquals(offer.intent, shadowOf(home).getNextStartedActivity());
        home = Companion.home(WatchHomeFragment.class);
        // The offer is now recorded as made, so the second watch home starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsOpenTheirScreensAndPages() throws Exception {
        Companion.app().setSharedPrefsIsFirstRun();
        HomeActivity watchHome = Companion.home(WatchHomeFragment.class);
        watchHome.findViewById(R.id.runIqSettings).performClick();
        // Settings and its subscreens are HomeActivity instances, so each is recognised by a view
        // only that screen holds.
        HomeActivity settings = Companion.follow(watchHome, HomeActivity.class);
        assertEquals(settings.getString(R.string.settings_notifications), title(settings, R.id.notificationsItem));

        settings.findViewById(R.id.notificationsItem).performClick();
        // button_pace marks the notifications screen, and themesLayout marks appearance.
        assertNotNull(Companion.follow(settings, HomeActivity.class).findViewById(R.id.button_pace));
        settings.findViewById(R.id.appearanceItem).performClick();
        assertNotNull(Companion.follow(settings, HomeActivity.class).findViewById(R.id.themesLayout));

        settings.findViewById(R.id.learnMoreItem).performClick();
        // The learn-more and privacy rows open WebActivity on the URIs kept in string resources.
        assertEquals(settings.getString(R.string.learn_more_uri), page(Companion.follow(settings, WebActivity.class)));
        settings.findViewById(R.id.privacyPolicyItem).performClick();
        assertEquals(settings.getString(R.string.privacy_policy_uri), page(Companion.follow(settings, WebActivity.class)));

        settings.findViewById(R.id.countryOfApp).performClick();
        CountrySelectActivity country = Companion.follow(settings, CountrySelectActivity.class);
        // The country picker starts on the country given in setUp.
        assertEquals(Country.OTHER, ((Spinner) country.findViewById(R.id.country_select)).getSelectedItem());
    }

    private static String title(Activity activity, int item) {
        // Each settings row holds a child with id text that carries its label.
        return ((TextView) activity.findViewById(item).findViewById(R.id.text)).getText().toString();
    }

    static String page(WebActivity web) {
        // The shadow's last loaded URL is the page the WebActivity loaded.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
