/*
 * Drives the rewards catalogue as the dashboard opens it. The tests cover the sort and filter
 * spinners, the redeem dialog for plain rewards, the separate form activity for rewards that need
 * details, and the failures seen when the API base URL points at an unavailable path.
 * openCatalogue sets `activity` and `catalogue`, and every other helper reads them, so a test must
 * open the catalogue before using them. Rewards are found by name: names() takes the first visible
 * text of each laid-out row, and row() uses that position as the child index. tearDown closes all
 * opened screens and resets the backend properties, so a broken base URL never outlives its test.
 */
package com.telvilio.loyalty.rewards;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;
import com.telvilio.loyalty.ui.rewards.RewardsFragment;
import com.telvilio.loyalty.ui.rewards.dialog.RedeemRewardFormDialog;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rewards catalogue, redemption and reward forms. */
@RunWith(RobolectricTestRunner.class)
public class RewardsCatalogueTest {

    /**
     * The server's order, which the Suggested sort (position 0) must reproduce whatever sort or
     * filter came before.
     */
    private static final List<String> SERVER_ORDER = Arrays.asList(
            "$10 off your next order", "Performance socks", "Donate to youth running", "Race-day entry");

    /**
     * Set by openCatalogue; tests and helpers read both afterwards.
     */
    private RewardsActivity activity;
    private RewardsFragment catalogue;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    @After
    public void tearDown() {
        Member.closeAll();
        BackendServer.setAppProperties();
    }

    @Test
    public void catalogueSortsFiltersAndShowsThePointsMissing() throws Exception {
        // A new member holds 100 points, which is checked on the next lines, so the rewards tapped
        // below cost more than the balance.
        Member.signUp("Cato");
        openCatalogue();
        assertEquals("Your balance: 100 PTS", text(catalogue.getView(), R.id.txt_points_balance));
        // Suggested is the server's order; the Gold-only and the inactive rewards are not offered.
        assertEquals(SERVER_ORDER, names());
        Spinner filter = (Spinner) catalogue.getView().findViewById(R.id.spinner_filter);
        assertEquals(Arrays.asList("All rewards", "Product", "Charitable", "Experiential"), entries(filter));

        Spinner sort = (Spinner) catalogue.getView().findViewById(R.id.spinner_sort);
        // Sort position 1 gives one order, and position 2 gives exactly its reverse.
        pick(sort, 1);
        assertEquals(Arrays.asList("Donate to youth running", "$10 off your next order", "Performance socks", "Race-day entry"), names());
        pick(sort, 2);
        assertEquals(Arrays.asList("Race-day entry", "Performance socks", "$10 off your next order", "Donate to youth running"), names());
        // The filter applies on top of the current sort (position 2), so socks come before the $10
        // reward; switching the sort back to 0 keeps the filter and restores the server order
        // between the two.
        pick(filter, 1);
        assertEquals(Arrays.asList("Performance socks", "$10 off your next order"), names());
        pick(sort, 0);
        assertEquals(Arrays.asList("$10 off your next order", "Performance socks"), names());
        pick(filter, 0);
        assertEquals(SERVER_ORDER, names());

        // With 100 points and a 500-point reward, the dialog shows 500 − 100 = 400 missing and
        // hides the redeem buttons, leaving only OK.
        View dialog = tapReward("$10 off your next order");
        assertEquals("500", text(dialog, R.id.reward_points));
        assertEquals("You need 400 more points for this reward.", text(dialog, R.id.reward_points_left));
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons_layout).getVisibility());
        dialog.findViewById(R.id.button_ok).performClick();
        // Dismissal removes the fragment from its tag, so redeemDialog() returning null means the
        // dialog has closed.
        TestSupport.idleUntil(() -> redeemDialog() == null);
    }

    @Test
    public void redeemingAnAffordableRewardLowersTheBalanceAndShowsSuccessUntilOk() throws Exception {
        // The 500-point reward leaves "1,000 points", so this member starts with 1,500.
        Member.signIn("redeemer@example.com");
        openCatalogue();
        Spinner sort = (Spinner) catalogue.getView().findViewById(R.id.spinner_sort);
        // A non-default sort is chosen first, so the end of the test can check that the reload
        // after redeeming did not disturb the Suggested order.
        pick(sort, 1);

        View dialog = tapReward("$10 off your next order");
        assertEquals("You will have 1,000 points left.", text(dialog, R.id.reward_points_left));
        dialog.findViewById(R.id.button_redeem).performClick();
        // Waits in two steps: the dialog's success panel first, then the catalogue's balance label
        // after the member update.
        TestSupport.idleUntil(() -> dialog.findViewById(R.id.redemption_success).getVisibility() == View.VISIBLE);
        TestSupport.idleUntil(() -> "Your balance: 1,000 PTS".equals(text(catalogue.getView(), R.id.txt_points_balance)));

        // The member that UserManager holds is updated too, not only the label.
        assertEquals(1000, UserManager.getInstance().getUser().loyaltyUser.balance);
        // The success state does not close itself; only OK dismisses the dialog.
        assertTrue("the success panel stays", redeemDialog() != null && redeemDialog().getDialog().isShowing());
        assertEquals("Your reward is on its way!", text(dialog, R.id.reward_description));
        // The success state reuses the description and points-left views for its own texts.
        assertEquals("Questions? Contact customer care.", text(dialog, R.id.reward_points_left));
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons_layout).getVisibility());
        dialog.findViewById(R.id.button_ok).performClick();
        TestSupport.idleUntil(() -> redeemDialog() == null);

        // The new balance re-sorted the list; Suggested is still the server's order.
        pick(sort, 0);
        // After the balance change, Suggested still gives the server order.
        assertEquals(SERVER_ORDER, names());
    }

    @Test
    public void rewardFormShowsItsFieldsMarksErrorsAndRedeemsWhenValid() throws Exception {
        // A cost of 1,200 that leaves 300 means this member starts with 1,500.
        Member.signIn("formfiller@example.com");
        openCatalogue();
        // Socks open a form activity instead of the redeem dialog; openForm asserts that no dialog
        // appeared.
        RedeemRewardFormDialog form = openForm("Performance socks");
        assertEquals("Performance socks", text(form.getWindow().getDecorView(), R.id.txt_title));
        assertNull(form.findViewById(R.id.title)); // no window title above the form's own
        assertEquals("1,200 points will be taken from your balance", text(form.getWindow().getDecorView(), R.id.txt_reward_cost));
        assertEquals("Points left after redeeming: 300", text(form.getWindow().getDecorView(), R.id.txt_points_left));
        RecyclerView fields = (RecyclerView) form.findViewById(R.id.recycler_view);
        // Empty text fields show only their labels, while the dropdown row shows its label and its
        // default choice.
        assertEquals(Arrays.asList("Full name", "Street address", "ZIP code", "Sock size | Medium"), Member.rows(fields));

        // Submitting the form empty must mark the three required text fields and keep the form
        // open.
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Full name | Enter your full name.", Member.rows(fields).get(0));
        for (int i = 0; i < 3; i++) {
            assertEquals("required", View.VISIBLE, fields.getChildAt(i).findViewById(R.id.txt_error_message).getVisibility());
        }
        type(fields, 0, "Fern Filler");
        type(fields, 1, "1 Harbor Way");
        type(fields, 2, "2111");
        // With all three fields filled, only the ZIP fails: "2111" has four digits; the name row
        // keeps its value and loses its error.
        form.findViewById(R.id.btn_ok).performClick();
        List<String> rows = Member.rows(fields);
        assertEquals("ZIP code | 2111 | Enter a 5-digit ZIP code.", rows.get(2));
        assertEquals("Full name | Fern Filler", rows.get(0));

        // "02111" passes the five-digit rule; as text, its leading zero is kept.
        type(fields, 2, "02111");
        form.findViewById(R.id.btn_ok).performClick();
        // A valid form finishes the activity, and the redemption lowers the balance from 1,500 to
        // 1,500 − 1,200 = 300.
        TestSupport.idleUntil(form::isFinishing);
        TestSupport.idleUntil(() -> UserManager.getInstance().getUser().loyaltyUser.balance == 300);

        // The race entry's form: a dropdown, an email field with its pattern, and a paragraph.
        RedeemRewardFormDialog race = openForm("Race-day entry");
        RecyclerView raceFields = (RecyclerView) race.findViewById(R.id.recycler_view);
        // The dropdown shows its first option, and the paragraph row is plain text with no input.
        assertEquals(Arrays.asList("Race | Harbor 5K (Boston)", "Email for the race pack", "Shirt size | Small",
                "Race packs are mailed two weeks before race day."), Member.rows(raceFields));
        EditText email = (EditText) raceFields.getChildAt(1).findViewById(R.id.txt_input);
        // The email field's input type is the text class combined with the email-address
        // variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        // The value has no "@", so the email pattern rejects it when OK is pressed.
        type(raceFields, 1, "fern.example.com");
        race.findViewById(R.id.btn_ok).performClick();
        assertEquals("Email for the race pack | fern.example.com | Enter a valid email address.", Member.rows(raceFields).get(1));
        // Cancel finishes the form without a redemption.
        race.findViewById(R.id.btn_cancel).performClick();
        assertTrue(race.isFinishing());
    }

    @Test
    public void loadAndRedeemErrors() throws Exception {
        Member.signIn("redeemer@example.com");
        // Broken before opening, so the first catalogue load fails; openCatalogue(false) skips the
        // wait for content, which would never end.
        System.setProperty(NewBalanceApi.BASE_URL_PROPERTY, BackendServer.url() + "/unavailable");
        openCatalogue(false);
        ProgressViewAnimator animator = (ProgressViewAnimator) catalogue.getView().findViewById(R.id.viewAnimator);
        TestSupport.idleUntil(animator::isSecondaryViewShown);
        // Restored before the foreground event, so the member refresh it triggers can succeed.
        BackendServer.setAppProperties();
        // The app comes back to the foreground: the member is refreshed while no rewards are held.
        AtomicBoolean refreshed = new AtomicBoolean();
        // Subscribes to the user-retrieved event, which marks that the refresh has finished.
        Object listener = new Object() {
            @Subscribe
            public void onUser(UserEvents.UserRetrievedEvent event) {
                refreshed.set(true);
            }
        };
        MainThreadBus.getBus().register(listener);
        MainThreadBus.getBus().post(AppEvents.newEnterForegroundEvent());
        TestSupport.idleUntil(refreshed::get);
        MainThreadBus.getBus().unregister(listener);
        // The member refresh does not reload the missing rewards, so the error view stays.
        assertTrue(animator.isSecondaryViewShown());

        // A new catalogue screen, now loaded from the working backend.
        openCatalogue();
        View dialog = tapReward("Donate to youth running");
        // Broken only after the dialog is open, so the redeem request alone fails.
        System.setProperty(NewBalanceApi.BASE_URL_PROPERTY, BackendServer.url() + "/unavailable");
        dialog.findViewById(R.id.button_redeem).performClick();
        // A failed redeem closes the dialog and shows a generic toast.
        TestSupport.idleUntil(() -> redeemDialog() == null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        // The base URL is still broken, so the form's fields fail to load and its animator shows
        // the error view.
        RedeemRewardFormDialog form = openForm("Performance socks");
        ProgressViewAnimator formAnimator = (ProgressViewAnimator) form.findViewById(R.id.progress_content_animator);
        TestSupport.idleUntil(formAnimator::isSecondaryViewShown);
    }

    // ---------------------------------------------------------------- helpers

    private void openCatalogue() throws Exception {
        openCatalogue(true);
    }

    /** The catalogue as the dashboard's Redeem button opens it. */
    private void openCatalogue(boolean loaded) throws Exception {
        // The dashboard is ready once its tier is drawn; the Redeem click records an intent that
        // Member.open builds into RewardsActivity.
        LoyaltyDrawerActivity dashboard = Member.dashboard();
        dashboard.findViewById(R.id.redeem_rewards).performClick();
        activity = Member.open(dashboard, RewardsActivity.class);
        catalogue = (RewardsFragment) Member.content(activity);
        // Skip this when the first load is expected to fail, since content would never show.
        if (loaded) {
            TestSupport.idleUntil(() -> ((ProgressViewAnimator) catalogue.getView().findViewById(R.id.viewAnimator)).isContentShown());
        }
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (String row : Member.rows((RecyclerView) catalogue.getView().findViewById(R.id.recyclerView))) {
            // The separator is escaped because "|" alone means alternation in a regex.
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    private View row(String name) throws Exception {
        RecyclerView list = (RecyclerView) catalogue.getView().findViewById(R.id.recyclerView);
        // A name's position in names() equals its child index, because rows() has just laid out
        // every row starting from child 0.
        int index = names().indexOf(name);
        assertTrue(name + " listed", index >= 0);
        return list.getChildAt(index);
    }

    private View tapReward(String name) throws Exception {
        row(name).performClick();
        // The dialog is added by tag and creates its view later, so both must exist before the
        // view is read.
        TestSupport.idleUntil(() -> redeemDialog() != null && redeemDialog().getView() != null);
        View dialog = redeemDialog().getView();
        // Checks that the dialog belongs to the tapped reward.
        assertEquals(name, text(dialog, R.id.reward_title));
        return dialog;
    }

    private RedeemRewardFormDialog openForm(String name) throws Exception {
        row(name).performClick();
        assertNull(redeemDialog());
        // Rewards with forms start an activity, which Member.open builds from the recorded intent.
        RedeemRewardFormDialog form = Member.open(activity, RedeemRewardFormDialog.class);
        // the form's fields, or its error, have arrived
        ProgressViewAnimator animator = (ProgressViewAnimator) form.findViewById(R.id.progress_content_animator);
        // Either state ends the load; the error test relies on the error state.
        TestSupport.idleUntil(() -> animator.isContentShown() || animator.isSecondaryViewShown());
        return form;
    }

    private DialogFragment redeemDialog() {
        // Null once the dialog is dismissed or if none was opened.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_redeem_reward_dialog");
    }

    private static void pick(Spinner spinner, int position) throws Exception {
        // The new selection reaches the listener only after measuring and layout, and the idle
        // then runs what that layout posted.
        spinner.setSelection(position);
        spinner.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 540, 120);
        TestSupport.idleUntil(() -> true);
    }

    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Entries are read from the adapter with toString(), not from the views drawn.
            entries.add(spinner.getAdapter().getItem(i).toString());
        }
        return entries;
    }

    /**
     * Sets the text directly; the row index is the child index because the list is already laid
     * out.
     */
    private static void type(RecyclerView fields, int row, String text) {
        ((EditText) fields.getChildAt(row).findViewById(R.id.txt_input)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
