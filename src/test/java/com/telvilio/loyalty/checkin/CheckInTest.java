/*
 * Drives the event check-in screen under Robolectric. Each test signs up and logs in its own user,
 * then sets location permission, the GPS position and the network state. It builds CheckInActivity
 * and waits on the looper until one state shows: event list, location off, no results or offline.
 * setUp finds the LocationManager the app itself reads and clears its last positions, so no test
 * sees a position it did not set. The checkIn helper takes one tap through to the result dialog
 * and closes that dialog, so it can be called twice on one screen to compare a first and a
 * repeated check-in.
 */
package com.telvilio.loyalty.checkin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.manager.LocationsManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event check-in: from the check-in screen to the backend stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /** Beside "Community track night" (event 502, 100 points); "Harbor 5K" is about 3 miles off. */
    private static final double TRACK_LAT = 42.3389, TRACK_LNG = -71.1010;

    /**
     * Shadow of the LocationManager the app reads. setUp assigns it, and tests and checkIn use it
     * to place or clear positions.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // The app reads positions through the LocationManager that its LocationsManager singleton
        // holds (made by whichever test came first in this process), so that is the one fed here.
        Context context = (Context) read(LocationsManager.getInstance(), "context");
        gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are cleared, so a position left by an earlier test in this process can't
        // carry over. Tests then set only the GPS one.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
    }

    @Test
    public void listsNearbyEventsChecksInOnceAndAddsThePoints() throws Exception {
        signIn("checkin.nearby@example.com");
        // Read right after login, so the later balance check is against what this new account
        // started with.
        int before = UserManager.getInstance().getUser().loyaltyUser.balance;
        grantLocation();
        Location here = position(TRACK_LAT, TRACK_LNG);
        // Serves as the last known position when the screen loads. The check-in itself is fed new
        // positions inside checkIn.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until both events are bound. The assertions below expect the track night in the
        // first row and the 5K in the second.
        TestSupport.idleUntil(() -> list.getChildCount() >= 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkin_list).getVisibility());
        assertEquals("Community track night", title(list.getChildAt(0)));
        assertEquals("Harbor 5K", title(list.getChildAt(1)));
        assertEquals("78 Avenue Louis Pasteur\nBoston, MA, 02115",
                ((TextView) list.getChildAt(0).findViewById(R.id.checkin_subtitle)).getText().toString());

        // A first check-in by this account, next to the event, gets the success title.
        assertEquals("You're all set!", checkIn(activity, list, "Community track night", here));
        // Back in the app later, the refreshed balance holds the event's 100 points.
        LoyaltyDrawerActivity dashboard = Robolectric.buildActivity(LoyaltyDrawerActivity.class).setup().get();
        // The test relies on this foreground event to make the dashboard load the balance again
        // after the check-in.
        MainThreadBus.getBus().post(AppEvents.newEnterForegroundEvent());
        TextView points = dashboard.findViewById(R.id.num_points);
        // Uses US grouping, so a starting balance of 1250 expects the text "1,350".
        String expected = String.format(Locale.US, "%,d", before + 100);
        TestSupport.idleUntil(() -> points.getText().toString().equals(expected));

        // Same account, same event, same screen: the second attempt must get the already-listed
        // title instead of success.
        assertEquals("You're already on the list", checkIn(activity, list, "Community track night", here));
    }

    @Test
    public void deniedPermissionOrNoPositionShowsLocationOffWithSettingsButton() throws Exception {
        signIn("checkin.nolocation@example.com");
        // A position is available, but permission has not been granted yet. In this first half,
        // the location-off state therefore comes from permission alone.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, position(TRACK_LAT, TRACK_LNG));
        CheckInActivity denied = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TestSupport.idleUntil(() -> denied.findViewById(R.id.checkin_location_off).isShown());
        assertLocationOff(denied);
        denied.findViewById(R.id.goto_settings).performClick();
        // The settings button must start the system location-source settings screen. It is read
        // from the shadow's record of started activities.
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Second half is the reverse case: permission is granted but there is no position, and it
        // must end in the same location-off state.
        grantLocation();
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        CheckInActivity noFix = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TestSupport.idleUntil(() -> noFix.findViewById(R.id.checkin_location_off).isShown());
        assertLocationOff(noFix);
    }

    @Test
    public void noEventsNearbyShowsNoResults() throws Exception {
        signIn("checkin.none@example.com");
        grantLocation();
        // A position far from both events, so the load completes with an empty result.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, position(41.8781, -87.6298)); // Chicago
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.checkin_no_results).isShown());
        // With no events, the list and the loading spinner are both hidden, not just covered.
        assertEquals(View.GONE, activity.findViewById(R.id.checkin_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void offlineShowsTheOfflineState() throws Exception {
        signIn("checkin.offline@example.com");
        grantLocation();
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, position(TRACK_LAT, TRACK_LNG));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection as the app checks it.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        // The condition is true at once, so no state is awaited here before the visible texts are
        // collected.
        TestSupport.idleUntil(() -> true);
        List<String> shown = new ArrayList<>();
        visibleTexts(activity.findViewById(R.id.container), shown);
        // Exactly one non-empty visible text under the container, and it is the offline message.
        // No list row, title or other state text may show.
        assertEquals(1, shown.size());
        assertEquals(activity.getString(R.string.dashboard_offline_1), shown.get(0));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the event's "Check in", gives the fresh fix it waits for, and answers the result dialog's title. */
    private String checkIn(CheckInActivity activity, RecyclerView list, String event, Location here) throws Exception {
        // Scans the bound rows and keeps the row whose title matches. The events used here each
        // appear once.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title(list.getChildAt(i)).equals(event)) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.goto_checkin).performClick();
        final DialogFragment[] result = new DialogFragment[1];
        TestSupport.idleUntil(() -> {
            // A new position is fed on every pass, because after the tap the activity waits for a
            // new one. Feeding it each time means it arrives whenever listening begins.
            gps.simulateLocation(here);
            result[0] = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("fragment_checkinresult_dialog");
            // done once the list is back (the events reload after a check-in, or the error)
            return result[0] != null && result[0].getDialog() != null
                    && activity.findViewById(R.id.checkin_list).isShown();
        });
        // Read before closing, since the dialog view goes away with the fragment.
        String title = ((TextView) result[0].getDialog().findViewById(R.id.title)).getText().toString();
        result[0].getDialog().findViewById(R.id.close_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the tag must be free, so a later call can only find the dialog of its own
        // check-in.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_checkinresult_dialog"));
        return title;
    }

    /**
     * Asserts that location-off is the only state showing and that no error dialog appeared. The
     * sleep and idle let a late timeout settle before the asserts.
     */
    private static void assertLocationOff(CheckInActivity activity) throws Exception {
        Thread.sleep(1000); // past the 500 ms wait for a fix: the load has settled
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.checkin_location_off).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.checkin_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.checkin_no_results).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertNull("no error dialog", activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_checkinresult_dialog"));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.checkin_title)).getText().toString();
    }

    private static void visibleTexts(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden group's
        // whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped, so blank labels don't count toward the offline test's size
        // check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void signIn(String email) {
        // toBlocking().first() waits for the first result, so the account exists before login. The
        // login has also finished before the test goes on.
        NewBalanceApi.getInstance().getService()
                .signUp(new SignUpBody("Casey", "Checker", email, "Password1")).toBlocking().first();
        UserManager.getInstance().login(email, "Password1", true).toBlocking().first();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Location position(double lat, double lng) {
        // The time is set to now, so the position carries a current timestamp.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static Object read(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's runtime class, not inherited
        // ones. setAccessible lets a private field be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
