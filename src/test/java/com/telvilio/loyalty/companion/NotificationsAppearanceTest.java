/*
 * Tests the watch settings screens opened inside HomeActivity (notifications, appearance and music
 * help), with NearbyWatch as the watch side. Choices are clicked, then the test polls the watch's
 * config DataMap and the saved Config until the keys hold the new values. Failed sends are
 * produced by turning the Wear API off. The screen then starts ErrorDialogActivity for a result,
 * and the helpers find that start, build the dialog, tap a button and hand the result code back to
 * the screen. tearDown removes the uncaught-exception handler that one test puts on the thread.
 */
package com.telvilio.loyalty.companion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NearbyWatch;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.ui.AppearanceFragment;
import com.telvilio.loyalty.companion.ui.MusicSettingsFragment;
import com.telvilio.loyalty.companion.ui.NotificationsFragment;
import com.telvilio.loyalty.companion.ui.activity.ErrorDialogActivity;
import com.telvilio.loyalty.companion.ui.activity.HelpActivity;
import com.telvilio.loyalty.companion.ui.activity.HowToSetupMusicActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.wear.common.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAppearanceTest {

    @Before
    public void setUp() throws Exception {
        Companion.setUp(Country.OTHER);
    }

    @After
    public void tearDown() {
        // Clearing the handler keeps it from collecting exceptions in later tests on the same
        // thread.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    @Test
    public void notificationChoicesReachTheWatchAndAreKept() throws Exception {
        HomeActivity screen = Companion.home(NotificationsFragment.class);
        View distance = screen.findViewById(R.id.button_distance);
        View pace = screen.findViewById(R.id.button_pace);
        Switch markers = screen.findViewById(R.id.distanceMarkers);
        Switch zones = screen.findViewById(R.id.hrZones);
        CheckBox audio = screen.findViewById(R.id.audio);
        // Starting state: distance is the selected focus metric, and audio is disabled while both
        // switches are off.
        assertTrue(distance.isSelected());
        assertFalse(audio.isEnabled());

        pace.performClick();
        // awaitWatch polls the watch's config map, so each choice is checked at the watch end and
        // not only in the UI.
        awaitWatch("afm", "PACE");
        assertTrue(pace.isSelected());
        assertFalse(distance.isSelected());
        markers.performClick();
        awaitWatch("mkm", "ON");
        // Turning the markers on is enough to make audio available.
        assertTrue(audio.isEnabled());
        zones.performClick();
        awaitWatch("hrz", "ON");
        audio.performClick();
        // Ticking audio moves both switched-on settings to AUDIO at once, so the marker and zone
        // keys are awaited in turn.
        awaitWatch("mkm", "AUDIO");
        awaitWatch("hrz", "AUDIO");
        zones.performClick();
        awaitWatch("hrz", "OFF");
        // Zones off still leaves markers on, so audio stays enabled.
        assertTrue(audio.isEnabled());
        // Waits for the last change to reach the saved Config too before reading it below.
        TestSupport.idleUntil(() -> Companion.app().getSharedPrefsWatchConfig().hrZone.toString().equals("OFF"));

        // Kept: the screen opens again with the choices made.
        Config kept = Companion.app().getSharedPrefsWatchConfig();
        // Expected: focus metric PACE, markers still AUDIO, zones OFF.
        assertEquals("PACE AUDIO OFF", kept.activityFocusMetric + " " + kept.miKmMarker + " " + kept.hrZone);
        // A new screen from a new caller, so what it shows can only come from what was saved.
        screen = Companion.home(NotificationsFragment.class);
        markers = screen.findViewById(R.id.distanceMarkers);
        audio = screen.findViewById(R.id.audio);
        assertTrue(screen.findViewById(R.id.button_pace).isSelected());
        assertTrue(markers.isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.hrZones)).isChecked());
        assertTrue(audio.isChecked() && audio.isEnabled());
        // With both markers off the audio choice is out of reach.
        markers.performClick();
        awaitWatch("mkm", "OFF");
        // Markers off with zones already off leaves both switches off, and audio is disabled
        // again.
        assertFalse(audio.isEnabled());
    }

    @Test
    public void aFailedSendShowsTheErrorDialogWhoseOkSendsAgain() throws Exception {
        // With the Wear API unavailable, every send fails.
        NearbyWatch.setWearApiAvailable(false);
        HomeActivity screen = Companion.home(NotificationsFragment.class);
        screen.findViewById(R.id.button_time).performClick();
        // The failure starts the error dialog for a result and shows the not-connected toast.
        ShadowActivity.IntentForResult dialog = awaitErrorDialog(screen);
        assertEquals(screen.getString(R.string.not_connected_to_watch), ShadowToast.getTextOfLatestToast());

        // The toast is reset so the next assert can only see a toast from the retry.
        ShadowToast.reset();
        // OK resends, which fails again and opens a second dialog.
        answer(screen, dialog, R.id.ok_button);
        dialog = awaitErrorDialog(screen);
        assertEquals(screen.getString(R.string.not_connected_to_watch), ShadowToast.getTextOfLatestToast());
        answer(screen, dialog, R.id.cancel_button);
        TestSupport.idleUntil(() -> true);
        // Cancel ends the retries: after idling, no further dialog was started.
        assertNull(nextErrorDialog(screen));
        // The watch never received the time choice, so it keeps the default DISTANCE.
        assertEquals("DISTANCE", NearbyWatch.getConfig().getString("afm"));

        screen = Companion.home(AppearanceFragment.class);
        ((ViewGroup) screen.findViewById(R.id.themesLayout)).getChildAt(2).performClick();
        answer(screen, awaitErrorDialog(screen), R.id.ok_button);
        dialog = awaitErrorDialog(screen);
        // After a retry that failed again, the watch still has BLACK.
        assertEquals("BLACK", NearbyWatch.getConfig().getString("wfc"));
        // The phone can reach the watch again: OK now sends.
        NearbyWatch.setWearApiAvailable(true);
        // With the watch reachable, OK sends the pending choice, BLUE for the third swatch.
        answer(screen, dialog, R.id.ok_button);
        awaitWatch("wfc", "BLUE");
    }

    @Test
    public void aSendFailingAfterTheUserLeftShowsNothing() throws Exception {
        NearbyWatch.setWearApiAvailable(false);
        // What would crash the app on a phone: an exception that reaches the main thread's top.
        List<Throwable> crashes = new ArrayList<>();
        // Collects any exception that reaches the top of the test thread instead of letting it
        // escape.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        for (Class<?> fragment : new Class<?>[]{NotificationsFragment.class, AppearanceFragment.class}) {
            Activity caller = Robolectric.buildActivity(Activity.class).create().get();
            HomeActivity.start(caller, fragment.getName(), true);
            // The controller is kept so the screen's lifecycle can be run through to destroy.
            ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            View setting = fragment == AppearanceFragment.class
                    ? ((ViewGroup) screen.get().findViewById(R.id.themesLayout)).getChildAt(2)
                    : screen.get().findViewById(R.id.button_time);
            setting.performClick();
            // The screen is torn down right after the tap, while the failing send is still
            // pending.
            screen.pause().stop().destroy();
            long end = System.currentTimeMillis() + 2000;
            // Runs the looper for two seconds of real time, so a late failure callback has time to
            // arrive.
            TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
            // A send that fails after the screen is gone must not start the error dialog.
            assertNull(nextErrorDialog(screen.get()));
        }
        // Comparing toString puts any collected exceptions into the failure message.
        assertEquals("[]", crashes.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchFaceColourIsSentKeptAndFollowsTheWatch() throws Exception {
        HomeActivity screen = Companion.home(AppearanceFragment.class);
        ViewGroup swatches = screen.findViewById(R.id.themesLayout);
        ImageView preview = screen.findViewById(R.id.img_appearance);
        // Five swatches; the first is selected, and the preview shows the black theme.
        assertEquals(5, swatches.getChildCount());
        assertTrue(swatches.getChildAt(0).isSelected());
        assertEquals(R.drawable.bg_theme_black, shadowOf(preview.getDrawable()).getCreatedFromResId());

        swatches.getChildAt(3).performClick();
        awaitWatch("wfc", "ORANGE");
        assertTrue(swatches.getChildAt(3).isSelected());
        assertFalse(swatches.getChildAt(0).isSelected());
        // getCreatedFromResId gives the resource the preview drawable was loaded from, so the
        // image change is checked by id.
        assertEquals(R.drawable.bg_theme_orange, shadowOf(preview.getDrawable()).getCreatedFromResId());
        // Waits for the colour to reach the saved Config as well.
        TestSupport.idleUntil(() -> Companion.app().getSharedPrefsWatchConfig().watchfaceColor.toString().equals("ORANGE"));

        // The face is changed on the watch: the screen follows.
        DataMap fromWatch = NearbyWatch.getConfig();
        fromWatch.putString("wfc", "GUAVA");
        // A new id makes the item's contents differ from what the phone last wrote on this path.
        fromWatch.putLong("id", System.currentTimeMillis());
        NearbyWatch.putDataItem(NearbyWatch.PATH_CONFIG, fromWatch);
        // The change made on the watch selects the fifth swatch and switches the preview, with no
        // tap on the phone.
        TestSupport.idleUntil(() -> swatches.getChildAt(4).isSelected());
        assertEquals(R.drawable.bg_theme_guava, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpIconsAndMusicHelpOpenTheirPages() throws Exception {
        HomeActivity screen = Companion.home(NotificationsFragment.class);
        HelpActivity help = help(screen, R.id.focus_metric_help);
        // The focus-metric help uses the image-title layout: title and subtitle shown, scrolling
        // text hidden.
        assertEquals(View.VISIBLE, help.findViewById(R.id.txt_help_img_title).getVisibility());
        assertEquals(help.getString(R.string.focus_metric), text(help, R.id.txt_help_title));
        assertEquals(help.getString(R.string.focus_metric_text), text(help, R.id.txt_help_subtitle));
        assertEquals(View.GONE, help.findViewById(R.id.helpTextScrollView).getVisibility());
        Companion.tap(help.findViewById(R.id.ok_button));
        // OK finishes the help screen.
        assertTrue(help.isFinishing());

        help = help(screen, R.id.heartrate_zone_help);
        // The heart-rate help has no image title and puts its text in the scrolling text view.
        assertEquals(View.GONE, help.findViewById(R.id.txt_help_img_title).getVisibility());
        assertEquals(help.getString(R.string.hr_zones), text(help, R.id.txt_help_title));
        assertEquals(help.getString(R.string.text_hr_zones), text(help, R.id.txt_help_text));
        help = help(screen, R.id.mikm_marker_help);
        // The marker help shows both a subtitle and body text.
        assertEquals(help.getString(R.string.mikm_markers_text), text(help, R.id.txt_help_subtitle));
        assertEquals(help.getString(R.string.text_audio_markers), text(help, R.id.txt_help_text));

        screen = Companion.home(MusicSettingsFragment.class);
        Companion.tap(screen.findViewById(R.id.music_how_to));
        HowToSetupMusicActivity howTo = Companion.follow(screen, HowToSetupMusicActivity.class);
        // The how-to screen is identified by its action-bar title.
        assertEquals(howTo.getString(R.string.run_with_music), howTo.getSupportActionBar().getTitle());
        Companion.tap(screen.findViewById(R.id.music_online_help));
        WebActivity web = Companion.follow(screen, WebActivity.class);
        assertEquals(web.getString(R.string.settings_wear_help), web.getSupportActionBar().getTitle());
        // The online help opens a web screen on the wear help address from resources.
        assertEquals(web.getString(R.string.view_wear_help_uri), WatchHomeSettingsTest.page(web));
    }

    private static void awaitWatch(String key, String value) throws Exception {
        TestSupport.idleUntil(() -> value.equals(NearbyWatch.getConfig().getString(key)));
    }

    /** The error dialog the screen opened for a result. */
    private static ShadowActivity.IntentForResult awaitErrorDialog(Activity screen) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // A one-slot array holds the result, since the lambda may capture only effectively final
        // locals. The assignment is made inside the condition.
        TestSupport.idleUntil(() -> (started[0] = nextErrorDialog(screen)) != null);
        return started[0];
    }

    private static ShadowActivity.IntentForResult nextErrorDialog(Activity screen) {
        ShadowActivity.IntentForResult next;
        // Each call to getNextStartedActivityForResult removes the entry it returns. The loop
        // skips other starts and returns each dialog once, or null when none are left.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null
                && !ErrorDialogActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
            // an earlier start (the screen itself)
        }
        return next;
    }

    /** The user answers the error dialog; its result goes back to the screen that opened it. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult request, int button) {
        // Built from the intent the screen started, so the dialog gets the same extras.
        ErrorDialogActivity dialog = Robolectric.buildActivity(ErrorDialogActivity.class, request.intent).setup().get();
        Companion.tap(dialog.findViewById(button));
        assertTrue(dialog.isFinishing());
        // receiveResult hands the dialog's result code back to the screen, as a real return would.
        // It passes no data intent.
        shadowOf(screen).receiveResult(request.intent, shadowOf(dialog).getResultCode(), null);
    }

    private static HelpActivity help(Activity screen, int icon) {
        // Tapping through Companion.tap idles the looper first, so a recently used listener takes
        // the tap.
        Companion.tap(screen.findViewById(icon));
        return Companion.follow(screen, HelpActivity.class);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden view fails the test instead of yielding its text.
        assertTrue(view.isShown());
        return view.getText().toString();
    }
}
