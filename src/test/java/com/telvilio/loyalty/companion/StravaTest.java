/*
 * Drives the Strava connection end to end under Robolectric. Tapping the watch-home Strava button
 * opens the authorize page, and authorize builds the browser's redirect back into
 * ConnectToStravaActivity. The tests then check the button label, the access token in shared
 * preferences, the token forwarded to the watch through NearbyWatch and, in the USA setup, the
 * token on the member's server profile. The shared authorize helper taps the button, so it expects
 * the button to be in its connect state when called. A static counter gives each authorization
 * code a new value.
 */
package com.telvilio.loyalty.companion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.google.android.gms.wearable.NearbyWatch;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.ui.WatchHomeFragment;
import com.telvilio.loyalty.companion.ui.activity.ConnectStravaActivity;
import com.telvilio.loyalty.companion.ui.activity.ConnectToStravaActivity;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.user.UserRequest;
import com.telvilio.loyalty.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StravaTest {

    /**
     * Incremented before each use so every code in the run differs, except in the spent-code test,
     * which passes the same value twice.
     */
    private static int codes;

    @Before
    public void setUp() throws Exception {
        // With Country.OTHER the Strava points text is hidden. The profile test switches to USA
        // itself.
        Companion.setUp(Country.OTHER);
        Companion.installBrowser();
    }

    @Test
    public void stravaConnectsThroughTheRedirectAndDisconnects() throws Exception {
        // Marks the first run as done so watch home does not start the Strava offer, which leaves
        // the authorize page as the next started activity.
        Companion.app().setSharedPrefsIsFirstRun();
        HomeActivity home = Companion.home(WatchHomeFragment.class);
        Button strava = home.findViewById(R.id.stravaConnect);
        assertEquals(home.getString(R.string.strava_connect), strava.getText().toString());

        // The exchange of the code runs asynchronously, so idleUntil polls until the button flips
        // to its disconnect label.
        authorize(home, strava, "code-" + ++codes);
        TestSupport.idleUntil(() -> home.getString(R.string.strava_disconnect).equals(strava.getText().toString()));
        String token = Companion.prefs().getString("prefs.strava.accessToken", null);
        assertNotNull(token);
        // The token reaches the watch on its own path, so it is awaited separately rather than
        // asserted at once.
        TestSupport.idleUntil(() -> token.equals(NearbyWatch.getStravaToken()));

        // A second tap on the same button disconnects. The preference key is removed, not set to
        // null, and the watch's token is cleared.
        Companion.tap(strava);
        TestSupport.idleUntil(() -> home.getString(R.string.strava_connect).equals(strava.getText().toString()));
        assertFalse(Companion.prefs().contains("prefs.strava.accessToken"));
        TestSupport.idleUntil(() -> NearbyWatch.getStravaToken() == null);
    }

    @Test
    public void inTheLoyaltyAppTheTokenIsKeptOnTheUsersProfile() throws Exception {
        Companion.app().setSharedPrefsCountry(Country.USA);
        // nanoTime makes the address unique, so the sign-up creates a new member on each run.
        String email = "strava" + System.nanoTime() + "@example.com";
        UserManager users = UserManager.getInstance();
        // A new member; the sign-in after sign-up accepts the terms, as the sign-up screen's terms dialog does.
        users.signUp("Sam", "Strider", email, "Password1")
                .onErrorResumeNext(terms -> users.login(email, "Password1", true)).toBlocking().first();
        HomeActivity home = Companion.home(WatchHomeFragment.class);
        // The first-run offer tells of the points for Strava here.
        Intent offer = shadowOf(home).getNextStartedActivityForResult().intent;
        ConnectStravaActivity prompt = Robolectric.buildActivity(ConnectStravaActivity.class, offer).setup().get();
        assertTrue(prompt.findViewById(R.id.strava_earn).isShown());
        Companion.tap(prompt.findViewById(R.id.cancel_button));
        // Feeds the prompt's result back to home, as the framework would after the prompt
        // finishes.
        shadowOf(home).receiveResult(offer, shadowOf(prompt).getResultCode(), null);

        Button strava = home.findViewById(R.id.stravaConnect);
        authorize(home, strava, "code-" + ++codes);
        TestSupport.idleUntil(() -> home.getString(R.string.strava_disconnect).equals(strava.getText().toString()));
        // Three copies must agree: the signed-in user's profile in memory, the profile fetched
        // again from the server, and the local preference.
        String token = UserManager.getInstance().getUser().dwUser.getStravaAccessToken();
        assertNotNull(token);
        assertEquals(token, serverToken(email));
        assertEquals(token, Companion.prefs().getString("prefs.strava.accessToken", null));
        TestSupport.idleUntil(() -> token.equals(NearbyWatch.getStravaToken()));

        Companion.tap(strava);
        TestSupport.idleUntil(() -> home.getString(R.string.strava_connect).equals(strava.getText().toString()));
        // Disconnecting clears the token on the server as well as locally, so serverToken returns
        // null.
        assertNull(serverToken(email));
        assertFalse(UserManager.getInstance().getUser().dwUser.isConnectedToStrava());
        assertFalse(Companion.prefs().contains("prefs.strava.accessToken"));
        TestSupport.idleUntil(() -> NearbyWatch.getStravaToken() == null);
    }

    @Test
    public void aDeniedOrSpentAuthorizationLeavesStravaDisconnected() throws Exception {
        Companion.app().setSharedPrefsIsFirstRun();
        HomeActivity home = Companion.home(WatchHomeFragment.class);
        Button strava = home.findViewById(R.id.stravaConnect);
        List<Boolean> statuses = new CopyOnWriteArrayList<>();
        // Every connected-status change is appended from the subscription while the test thread
        // polls the size, hence a thread-safe list.
        StravaManager.getInstance().getConnectedStatusUpdates().subscribe(statuses::add);

        authorize(home, strava, null);
        // Two entries after one action: the value emitted on subscription plus the one after the
        // denial.
        TestSupport.idleUntil(() -> statuses.size() == 2);
        String code = "code-" + ++codes;
        authorize(home, strava, code);
        TestSupport.idleUntil(() -> statuses.size() == 3);
        Companion.tap(strava);
        TestSupport.idleUntil(() -> statuses.size() == 4);
        // The same code a second time: the exchange is refused.
        authorize(home, strava, code);
        TestSupport.idleUntil(() -> statuses.size() == 5);
        // Trace: false at subscription, false after the denial, true once connected, false after
        // the disconnect tap, false when the spent code is refused.
        assertEquals("[false, false, true, false, false]", statuses.toString());
        assertEquals(home.getString(R.string.strava_connect), strava.getText().toString());
        assertNull(NearbyWatch.getStravaToken());
    }

    /** Connect opens Strava's page in the browser; Strava sends the browser to the redirect address. */
    private static void authorize(Activity home, Button strava, String code) throws Exception {
        Companion.tap(strava);
        Uri page = shadowOf(home).getNextStartedActivity().getData();
        // clearQuery drops the parameters, so only the authorize endpoint itself is compared.
        assertEquals("https://www.strava.com/oauth/authorize", page.buildUpon().clearQuery().build().toString());
        // The redirect echoes the page's state parameter. A null code builds error=access_denied
        // in place of a code.
        String redirect = page.getQueryParameter("redirect_uri") + "?state=" + page.getQueryParameter("state")
                + (code != null ? "&code=" + code : "&error=access_denied");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent checks that the BROWSABLE redirect is routed to
        // ConnectToStravaActivity, not only that the activity works when built directly.
        assertEquals(ConnectToStravaActivity.class.getName(),
                home.getPackageManager().queryIntentActivities(back, 0).get(0).activityInfo.name);
        Activity handler = Robolectric.buildActivity(ConnectToStravaActivity.class, back).setup().get();
        // The handler finishes itself after setup whether the code was accepted or refused.
        assertTrue(handler.isFinishing());
    }

    /**
     * Fetches the member's profile from the server with the current session token and returns its
     * Strava token, blocking until the first response arrives.
     */
    private static String serverToken(String email) {
        return NewBalanceApi.getInstance().getService()
                .getDwUser(new UserRequest(UserManager.getInstance().getToken(), email))
                .toBlocking().first().getDwUser().getStravaAccessToken();
    }
}
