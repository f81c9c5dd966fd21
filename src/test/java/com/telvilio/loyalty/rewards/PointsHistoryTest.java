/*
 * Checks the points history by two routes: the dashboard's history button, and a push deep link
 * that opens Home on the My History fragment. Each test signs in the seeded member goldie and
 * reads list rows as the visible texts joined by " | ". Expected dates come from `seeded`, which
 * the first line of each test derives from the enrolment date, so day() is valid only after that
 * line. The error test points the API base URL at a failing path. tearDown destroys every opened
 * screen and resets the backend properties, so that URL does not reach the next test.
 */
package com.telvilio.loyalty.rewards;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;
import com.telvilio.loyalty.ui.my_history.MyHistoryFragment;
import com.telvilio.loyalty.ui.rewards.RewardsActivityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points history from the dashboard, and the My History list. */
@RunWith(RobolectricTestRunner.class)
public class PointsHistoryTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000); because it is a long, daysAgo * DAY in day()
     * is computed in long arithmetic.
     */
    private static final long DAY = 86_400_000L;

    /** When the backend seeded goldie's history: her enrolment was 364 days before. */
    private long seeded;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    @After
    public void tearDown() {
        // Opened screens must go first, so their subscribers do not receive the next test's bus
        // events; the property reset then undoes any unavailable base URL a test set.
        Member.closeAll();
        BackendServer.setAppProperties();
    }

    @Test
    public void historyShowsTheBackendsEventsNewestFirst() throws Exception {
        // Example: with enrolment at instant E, seeded is E + 364 days, so day(pattern, 364)
        // prints the enrolment day itself and day(pattern, 5) prints E + 359 days.
        seeded = Member.signIn("goldie@example.com").loyaltyUser.enrolledAt.getTime() + 364 * DAY;
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        // The click only records a start intent; Member.open checks that it targets HomeActivity
        // and builds the activity from it.
        dashboard.findViewById(R.id.history).performClick();
        HomeActivity home = Member.open(dashboard, HomeActivity.class);
        RewardsActivityFragment history = (RewardsActivityFragment) Member.content(home);
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.recyclerView);
        // The first row is the column header, so a count above one means events have arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1);

        assertEquals("HISTORY", home.getSupportActionBar().getTitle().toString());
        // Newest first; on a shared day the level row comes before the purchase row. Zero-point
        // rows show a bare "0", and other amounts carry a sign, a thousands separator and "PTS".
        assertEquals(Arrays.asList(
                "Date | Points | Activity",
                day("M.d.yy", 5) + " | -300 PTS | You redeemed points for Trail-run clinic Coupon: CLINIC",
                day("M.d.yy", 10) + " | -500 PTS | You redeemed points for $10 off your next order Use coupon code MYNB10",
                day("M.d.yy", 30) + " | 0 | Achieved Gold level",
                day("M.d.yy", 30) + " | +1,800 PTS | You earned points for Thank you for your purchase",
                day("M.d.yy", 60) + " | +200 PTS | You earned points for Checked in at Harbor 5K",
                day("M.d.yy", 200) + " | 0 | Achieved Silver level",
                day("M.d.yy", 200) + " | +3,000 PTS | You earned points for Thank you for your purchase",
                day("M.d.yy", 364) + " | 0 | Achieved Bronze level",
                day("M.d.yy", 364) + " | +900 PTS | You earned points for Thank you for your purchase"),
                Member.rows(list));
    }

    @Test
    public void myHistoryListsEventsUnderTheirDays() throws Exception {
        seeded = Member.signIn("goldie@example.com").loyaltyUser.enrolledAt.getTime() + 364 * DAY;
        // Reaches My History through the push route alone, without opening the dashboard.
        HomeActivity home = pushedLink("nbapp://app.example/history");
        MyHistoryFragment myHistory = (MyHistoryFragment) Member.content(home);
        RecyclerView list = (RecyclerView) myHistory.getView().findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);

        // rows() lays the list out 20000 px tall so every row is a child, which the size check
        // below relies on. That count is 16: the six days 5, 10, 30, 60, 200 and 364, the nine
        // events, and one footer.
        List<String> rows = Member.rows(list);
        // A day heading precedes its events; this list shows the coupon's full code, where the
        // dashboard history shows only its prefix.
        assertEquals(Arrays.asList(
                day("MMMM dd, yyyy", 5),
                "Trail-run clinic Coupon: CLINIC-7QK2XD | -300 pts",
                day("MMMM dd, yyyy", 10),
                "$10 off your next order Use coupon code MYNB10 | -500 pts",
                day("MMMM dd, yyyy", 30),
                "Achieved Gold level | 0",
                "Thank you for your purchase | +1,800 pts"), rows.subList(0, 7));
        // every day once, each event once, and the footer row
        assertEquals(6 + 9 + 1, rows.size());
        // Child 5 is "Achieved Gold level" (day 5, event, day 10, event, day 30, Gold), and its
        // icon must come from the gold medal resource.
        ImageView goldMedal = (ImageView) list.getChildAt(5).findViewById(R.id.image_view);
        assertEquals(R.drawable.gold_medal, shadowOf(goldMedal.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyLoadErrorsShowTheErrorView() throws Exception {
        seeded = Member.signIn("goldie@example.com").loyaltyUser.enrolledAt.getTime() + 364 * DAY;
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        // Set after the dashboard has loaded, so only the history request that follows hits the
        // failing path.
        System.setProperty(NewBalanceApi.BASE_URL_PROPERTY, BackendServer.url() + "/unavailable");

        dashboard.findViewById(R.id.history).performClick();
        HomeActivity home = Member.open(dashboard, HomeActivity.class);
        ProgressViewAnimator animator = (ProgressViewAnimator) Member.content(home).getView().findViewById(R.id.viewAnimator);
        // The secondary view is where the fragment shows its load error.
        TestSupport.idleUntil(animator::isSecondaryViewShown);

        // Nothing resets the base URL before tearDown, so the deep-link route also fails.
        MyHistoryFragment myHistory = (MyHistoryFragment) Member.content(pushedLink("nbapp://app.example/history"));
        ProgressViewAnimator myAnimator = (ProgressViewAnimator) myHistory.getView().findViewById(R.id.viewAnimator);
        TestSupport.idleUntil(myAnimator::isSecondaryViewShown);
        // texts() skips views that are not VISIBLE, so this passes only if the error text is
        // actually displayed.
        assertTrue(Member.texts(myAnimator).contains(home.getString(R.string.history_load_error)));
    }

    /** Home opened by a push notification that carries a deep link. */
    private static HomeActivity pushedLink(String link) throws Exception {
        // The link travels only in this push extra; Home reads it and switches to My History.
        Intent push = new Intent().putExtra("AdobePushNotificationDeepLink", link);
        HomeActivity home = Member.opened(Robolectric.buildActivity(HomeActivity.class, push)).setup().get();
        // The switch can happen after posted work, so the wait is on the fragment's type rather
        // than on setup() returning.
        TestSupport.idleUntil(() -> Member.content(home) instanceof MyHistoryFragment);
        return home;
    }

    /**
     * Formats the instant daysAgo days before seeded in the US locale; e.g. day("M.d.yy", 10) is
     * ten days before seeded.
     */
    private String day(String pattern, int daysAgo) {
        return new SimpleDateFormat(pattern, Locale.US).format(seeded - daysAgo * DAY);
    }
}
