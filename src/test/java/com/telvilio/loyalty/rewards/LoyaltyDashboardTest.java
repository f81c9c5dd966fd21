/*
 * Checks the loyalty banner on the shop screen and the rewards dashboard opened from it, for a
 * newly signed-up member and for two existing accounts at higher tiers. Member's static helpers
 * sign members up or in, build dashboards and follow the activities they start, and tearDown calls
 * Member.closeAll after each test. The expected numbers tie points to tiers: a new member's 100
 * points against 1,900 still needed is 100 of 2,000, or 5 percent. A Silver member's 3,000 points
 * with 2,000 left to Gold is 3,000 of 5,000, or 60 percent.
 */
package com.telvilio.loyalty.rewards;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;
import com.telvilio.loyalty.ui.rewards.EarnRewardsFragment;
import com.telvilio.loyalty.ui.rewards.RewardsActivityFragment;
import com.telvilio.loyalty.ui.rewards.RewardsAboutFragment;
import com.telvilio.loyalty.ui.rewards.RewardsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loyalty banner, the rewards dashboard, earn and about. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyDashboardTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so Member.closeAll is reached on every
        // outcome.
        Member.closeAll();
    }

    @Test
    public void bannerShowsMemberAndOpensDashboard() throws Exception {
        Member.signUp("Bianca");
        ShopActivity shop = Member.opened(Robolectric.buildActivity(ShopActivity.class)).setup().get();
        View banner = shop.findViewById(R.id.loyalty_banner_main_wrapper);
        TestSupport.idleUntil(() -> true);

        assertEquals("Bianca", text(banner, R.id.name));
        // A new member starts with 100 points at Bronze, the same figures the dashboard test
        // checks.
        assertEquals("100 PTS", text(banner, R.id.points));
        assertEquals("Bronze", text(banner, R.id.medal));

        banner.findViewById(R.id.circle_clickable_area).performClick();
        // The circle's click starts the dashboard, which Member.open follows from the shop
        // activity.
        LoyaltyDrawerActivity dashboard = Member.open(shop, LoyaltyDrawerActivity.class);
        // The greeting is looked up from the decor view rather than through the activity.
        assertEquals("Hi Bianca", text(dashboard.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void dashboardShowsTierProgressExpiringPointsAndUpgrade() throws Exception {
        Member.signUp("Bert");
        LoyaltyDrawerActivity bronze = Member.dashboard();
        assertEquals("100", text(bronze, R.id.num_points));
        // 100 points plus the 1,900 shown make the 2,000 threshold, and the progress below is 100
        // of 2,000, or 5.
        assertEquals("1,900 points needed for free shipping", text(bronze, R.id.txt_required_points));
        assertEquals(5f, progress(bronze), 0.01f);
        assertMedal(bronze, R.drawable.bronze_medal);
        // A new member's points expire next year.
        assertEquals(View.GONE, bronze.findViewById(R.id.txt_point_expire).getVisibility());
        // No fragment with the upgrade dialog's tag exists for Bronze, so the lookup returns null.
        assertNull("no upgrade dialog for Bronze", upgradeDialog(bronze));
        assertFalse("no downgrade for a new member", TiersManager.getInstance().shouldShowTierDowngradeDialog());

        Member.signIn("silvia@example.com");
        LoyaltyDrawerActivity silver = Member.dashboard();
        assertEquals("Hi Silvia", text(silver, R.id.name));
        assertEquals("3,000", text(silver, R.id.num_points));
        assertEquals("2,000 points to Gold and free 2-day shipping", text(silver, R.id.txt_required_points));
        // 3,000 of the 5,000 that 3,000 plus the 2,000 still needed add up to gives 60.
        assertEquals(60f, progress(silver), 0.01f);
        assertMedal(silver, R.drawable.silver_medal);
        // assertUpgradeDialog also dismisses the dialog and waits for it to go, so the dashboard
        // is left without it.
        assertUpgradeDialog(silver, "Congratulations! You are a Silver member now.");

        // signIn returns the User, whose top-tier expiration date builds the expected text in the
        // MM/dd/yy pattern of Android's DateFormat.
        User gold = Member.signIn("goldie@example.com");
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        assertEquals("5,100", text(dashboard, R.id.num_points));
        assertEquals("3,000 points to earn by "
                        + DateFormat.format("MM/dd/yy", gold.loyaltyUser.topTierExpirationDate) + " to stay Gold",
                text(dashboard, R.id.txt_required_points));
        assertEquals(40f, progress(dashboard), 0.01f);
        assertMedal(dashboard, R.drawable.gold_medal);
        // 100 of the 900 points earned on enrolment, 364 days ago, are unspent: they expire a year
        // after enrolment, which is tomorrow (this month unless today is the month's last day).
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(gold.loyaltyUser.enrolledAt);
        expiry.add(Calendar.DAY_OF_MONTH, 365);
        // Only the month field is compared, so if tomorrow falls in the next month the expiry line
        // must be hidden.
        if (expiry.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            assertEquals("100 points expire at the end of this month", text(dashboard, R.id.txt_point_expire));
        } else {
            assertEquals(View.GONE, dashboard.findViewById(R.id.txt_point_expire).getVisibility());
        }
        assertUpgradeDialog(dashboard, "Congratulations! You are a Gold member now.");
    }

    @Test
    public void dashboardButtonsOpenCatalogueHistoryEarnAndAbout() throws Exception {
        Member.signUp("Dana");
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        // The dashboard's toolbar title shows the section name in capitals.
        assertEquals("REWARDS", text(dashboard, R.id.toolbar_title));

        // Each button's label is asserted before it is clicked, so a relabelled or swapped button
        // fails here.
        click(dashboard, R.id.redeem_rewards, "Redeem points");
        RewardsActivity catalogue = Member.open(dashboard, RewardsActivity.class);
        assertTrue(catalogue.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RewardsFragment);

        click(dashboard, R.id.history, "History");
        // History, Earn and About all start HomeActivity, told apart only by the fragment that
        // Member.content returns.
        assertTrue(Member.content(Member.open(dashboard, HomeActivity.class)) instanceof RewardsActivityFragment);

        click(dashboard, R.id.earn_points, "Earn points");
        assertTrue(Member.content(Member.open(dashboard, HomeActivity.class)) instanceof EarnRewardsFragment);

        click(dashboard, R.id.about_rewards, "About rewards");
        assertTrue(Member.content(Member.open(dashboard, HomeActivity.class)) instanceof RewardsAboutFragment);
    }

    @Test
    public void aboutAndEarnShowTheirTextsAndAboutLinksToEarn() throws Exception {
        Member.signUp("Erin");
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        dashboard.findViewById(R.id.about_rewards).performClick();
        HomeActivity home = Member.open(dashboard, HomeActivity.class);
        assertEquals("ABOUT REWARDS", home.getSupportActionBar().getTitle().toString());
        // The about text must appear among the texts under the fragment's view.
        assertTrue(Member.texts(Member.content(home).getView()).contains(home.getString(R.string.rewards_about_text)));

        Member.content(home).getView().findViewById(R.id.txt_item_earn_desc).performClick();
        // Tapping the earn entry swaps the fragment inside the same home activity, which happens
        // after the tap, so the test waits for it.
        TestSupport.idleUntil(() -> Member.content(home) instanceof EarnRewardsFragment);
        assertEquals("EARN REWARDS", home.getSupportActionBar().getTitle().toString());
        assertTrue(Member.texts(Member.content(home).getView()).contains(home.getString(R.string.earn_rewards_text)));
    }

    // ---------------------------------------------------------------- helpers

    private static void click(Activity activity, int buttonId, String label) {
        View button = activity.findViewById(buttonId);
        assertEquals(label, text(button, R.id.text));
        button.performClick();
    }

    private static String text(Activity activity, int id) {
        // This overload looks the id up in the activity, and the View overload below is for
        // banners and dialog windows.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static float progress(Activity activity) {
        // The expected values 5, 60 and 40 are read straight from the bar's getProgress.
        return ((RoundCornerProgressBar) activity.findViewById(R.id.progress_points)).getProgress();
    }

    private static void assertMedal(Activity activity, int drawable) {
        ImageView medal = (ImageView) activity.findViewById(R.id.medal_badge);
        // The Robolectric shadow reports the resource id the drawable was created from, so the
        // medal is checked by resource and not by pixels.
        assertEquals(drawable, shadowOf(medal.getDrawable()).getCreatedFromResId());
    }

    private static DialogFragment upgradeDialog(AppCompatActivity activity) {
        // The upgrade dialog is looked up by its fragment tag, which gives null when it is not
        // shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_UpgradeLevelDialog");
    }

    private static void assertUpgradeDialog(AppCompatActivity activity, String title) throws Exception {
        DialogFragment dialog = upgradeDialog(activity);
        assertEquals(title, text(dialog.getDialog().getWindow().getDecorView(), R.id.title_text_1));
        dialog.getDialog().findViewById(R.id.button_thanks).performClick();
        // After thanks is pressed the test waits until the fragment is gone, so a later
        // upgradeDialog call on the same activity returns null.
        TestSupport.idleUntil(() -> upgradeDialog(activity) == null);
    }
}
