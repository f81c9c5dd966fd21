/*
 * Tests ConnectActivity's pairing with a watch simulated by NearbyWatch. On success it reads the
 * watch's config, stores the first-paired flag, forwards the stored Strava token and opens watch
 * home; on failure it offers a retry. The activity's connection window is timed by an Rx delay on
 * the computation scheduler. setUp routes that scheduler to a TestScheduler that the tests advance
 * by hand, and tearDown restores the defaults. Main-looper time, which governs the hand-off to
 * home, is advanced separately through Robolectric.
 */
package com.telvilio.loyalty.companion;

import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.wearable.NearbyWatch;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.ui.activity.ConnectActivity;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.wear.common.config.ActivityFocusMetric;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchPairingTest {

    /** The clock of ConnectActivity's 10 s connection window (Rx delay on the computation scheduler). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        Companion.setUp(Country.OTHER);
        // The hook applies to each call for the computation scheduler, so it is installed before
        // the activity schedules its delay.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void tearDown() {
        // Without the reset, the TestScheduler would keep standing in for the computation
        // scheduler in later tests, and their delays would only fire when advanced by hand.
        RxJavaHooks.reset();
    }

    @Test
    public void pairingTakesTheWatchConfigSendsTheTokenAndOpensWatchHome() throws Exception {
        // The watch reports PACE as its activity focus metric, which must come back parsed as
        // ActivityFocusMetric.PACE.
        NearbyWatch.setConfig("afm", "PACE");
        // A token stored before pairing must be sent to the watch once paired. commit writes it
        // synchronously.
        Companion.prefs().edit().putString("prefs.strava.accessToken", "token-paired").commit();

        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        TextView status = connect.findViewById(R.id.connection_status_text);
        TestSupport.idleUntil(() -> connect.getString(R.string.connect_success_footer).equals(status.getText().toString()));
        // PATH_READ_CONFIG among the watch's received messages shows the phone asked for the
        // config.
        assertTrue(NearbyWatch.getReceivedMessages().contains(NearbyWatch.PATH_READ_CONFIG));
        assertEquals(ActivityFocusMetric.PACE, WearManager.getInstance().getLatestConfig().activityFocusMetric);
        assertTrue(Companion.app().getSharedPrefsIsFirstPaired());
        TestSupport.idleUntil(() -> "token-paired".equals(NearbyWatch.getStravaToken()));

        // One second of main-looper time is enough for the activity to finish and start home.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(connect.isFinishing());
        HomeActivity home = Companion.follow(connect, HomeActivity.class);
        Button strava = home.findViewById(R.id.stravaConnect);
        // Because a token is already stored, watch home shows the disconnect label without any
        // authorization.
        TestSupport.idleUntil(() -> home.getString(R.string.strava_disconnect).equals(strava.getText().toString()));
    }

    @Test
    public void withoutAWatchPairingFailsAndRetryTriesAgain() throws Exception {
        NearbyWatch.setConnected(false);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        TextView status = connect.findViewById(R.id.connection_status_text);
        TextView retry = connect.findViewById(R.id.right);
        // The error passes the window's delay at once (no time goes by).
        TestSupport.idleUntil(() -> {
            clock.triggerActions();
            return connect.getString(R.string.connect_unable_footer).equals(status.getText().toString());
        });
        // Retry is enabled after a failure and disabled while a try is under way, as checked
        // below.
        assertTrue(retry.isEnabled());

        // The watch is there but does not answer: the window closes after 10 s.
        NearbyWatch.setConnected(true);
        NearbyWatch.setAnswering(false);
        retry.performClick();
        // Retry first shows the trying text and disables itself, then sends the config request,
        // which the silent watch does not answer.
        assertEquals(connect.getString(R.string.trying_to_connect), status.getText().toString());
        assertFalse(retry.isEnabled());
        TestSupport.idleUntil(() -> NearbyWatch.getReceivedMessages().contains(NearbyWatch.PATH_READ_CONFIG));
        // Advancing one second per poll lets the 10 s window run out step by step while idleUntil
        // drains the looper in between.
        TestSupport.idleUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return connect.getString(R.string.connect_unable_footer).equals(status.getText().toString());
        });
        // A timed-out try leaves the first-paired flag unset.
        assertFalse(Companion.app().getSharedPrefsIsFirstPaired());

        NearbyWatch.setAnswering(true);
        retry.performClick();
        // With the watch answering again, the same retry button succeeds and sets the flag.
        TestSupport.idleUntil(() -> connect.getString(R.string.connect_success_footer).equals(status.getText().toString()));
        assertTrue(Companion.app().getSharedPrefsIsFirstPaired());
    }
}
