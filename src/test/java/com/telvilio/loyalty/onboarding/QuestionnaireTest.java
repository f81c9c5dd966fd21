/*
 * Drives the questionnaire screen under Robolectric the way a new member would. Each test starts
 * from freshProcess and a newly signed-up account, then moves through the pages with Next,
 * Previous and Skip, checking the page counter and the Next label as it goes. Taps go through
 * click, which runs the main looper and then lays the window out at a fixed size, so the list rows
 * and the picked views exist before the next lookup. Saved answers are read back from the API as
 * the stored user, after waiting for the save to start the home activity and following it there.
 */
package com.telvilio.loyalty.onboarding;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.user.UserRequest;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.questionnaire.QuestionnaireActivity;
import com.telvilio.loyalty.ui.activity.questionnaire.SportItemView;
import com.telvilio.loyalty.ui.profile.ProfileFragment;
import com.telvilio.loyalty.utils.AppSharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.telvilio.loyalty.onboarding.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaire of a new member: its pages, Next, Previous and Skip, and the saved answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * The screen the helpers act on: setUp builds it, and the second half of the skip test swaps
     * in a new instance, so helpers always use the latest one.
     */
    private QuestionnaireActivity screen;

    @Before
    public void setUp() throws Exception {
        // This must come first, because it clears the cached manager singletons and
        // UserManager.getInstance below then builds a new manager instead of one still holding the
        // last test's user.
        freshProcess();
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
        // newEmail adds a random eight-character suffix, so each run signs up an account that does
        // not exist on the host yet.
        String email = newEmail();
        // If signUp fails, the login with true as its third argument runs in its place, and
        // toBlocking().first() waits, so the account is signed in before the screen is built.
        UserManager users = UserManager.getInstance();
        // a new account accepts the terms at its first sign-in (412), as the terms dialog does
        users.signUp("Quinn", "Quade", email, PASSWORD).onErrorResumeNext(users.login(email, PASSWORD, true)).toBlocking().first();
        // setup() runs create, start and resume, so the intro page is showing when a test begins.
        screen = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
    }

    /** Five counted pages with Next and Previous; Finish saves the answers, home restarts and the profile shows them. */
    @Test
    public void answersAreSavedAndTheProfileShowsThem() throws Exception {
        // Page 0 is the intro page, whose Next label differs, and Previous is hidden because no
        // page comes before it.
        assertPage("0 of 5", "Let's do this");
        assertEquals(View.GONE, screen.findViewById(R.id.action_previous).getVisibility());
        next();
        assertPage("1 of 5", "Next");
        // The completed flag must stay false until the last page is passed, not be set once
        // answering starts.
        assertFalse("completed before its end", AppSharePreferences.getInstance().getQuestionnaireCompleted());
        // With no sport picked Next is disabled, and picking any sport enables it.
        assertFalse(screen.findViewById(R.id.action_next).isEnabled());
        pickSports(Sport.RUNNING_5K, Sport.SOCCER);
        assertTrue(screen.findViewById(R.id.action_next).isEnabled());
        next();
        assertPage("2 of 5", "Next");
        click(R.id.women);
        // Going back to the sports page must keep both sports picked, and coming forward again
        // must keep the shop type chosen before.
        click(R.id.action_previous);
        assertPage("1 of 5", "Next");
        assertEquals(2, selectedSports());
        next();
        assertTrue(screen.findViewById(R.id.women).isSelected());
        next();
        assertPage("3 of 5", "Next");
        click(R.id.female);
        next();
        assertPage("4 of 5", "Next");
        // The year field opens a DatePickerDialog whose date is set on the dialog itself and
        // confirmed with its positive button, and the field then shows only the year part, 1988.
        click(R.id.year);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1988, Calendar.MAY, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1988", ((TextView) screen.findViewById(R.id.year).findViewById(R.id.date_component)).getText().toString());
        next();
        assertPage("5 of 5", "Finish");
        // The style choice is checked only through the analytics name below, not in the saved
        // profile.
        click(R.id.rightProduct);
        next();
        assertTrue(analytics().contains("Whats Your Style?:women_sport"));

        // The completed flag is asserted only after home has started, once the save has run.
        HomeActivity home = homeAfterSave();
        assertTrue(AppSharePreferences.getInstance().getQuestionnaireCompleted());
        // Read from the server rather than from the local user, so these checks prove the answers
        // were stored.
        DwUser saved = savedProfile();
        assertEquals("[RUNNING_5K, SOCCER]", String.valueOf(saved.sports));
        assertEquals("[WOMEN]", String.valueOf(saved.shopFor));
        assertEquals("FEMALE", String.valueOf(saved.gender));
        // Calendar.MAY is month index 4 and prints as 05, so May 20 1988 formats as 05/20/1988.
        assertEquals("05/20/1988", new java.text.SimpleDateFormat("MM/dd/yyyy").format(saved.birthday.calendar.getTime()));

        HomeActivity.start(home, ProfileFragment.class.getName());
        // The intent sent by HomeActivity.start carries the profile fragment's name, and follow
        // builds a HomeActivity from that intent so the profile fragment loads.
        HomeActivity profile = follow(home, HomeActivity.class);
        // The profile fills its fields asynchronously, so the test waits for the birth date text
        // before reading any field.
        TestSupport.idleUntil(() -> text(profile, R.id.text_birth).length() > 0);
        assertEquals("Female", text(profile, R.id.text_gender));
        assertEquals("05/20/1988", text(profile, R.id.text_birth));
        // The display names are joined with a comma in the order the sports were saved.
        assertEquals("5K running, Soccer", text(profile, R.id.text_activities));
        assertEquals("Women", text(profile, R.id.text_shop_for));
    }

    /**
     * Skip clears only its own page and saves at once; on the style page (which stores no answer)
     * the birthday entered before is kept, and the skip is reported as the style page's skip.
     */
    @Test
    public void skipClearsOnlyItsPageAndSaves() throws Exception {
        // Every page is answered first, so skipping later can be checked against values that
        // really exist.
        next();
        pickSports(Sport.SOCCER);
        next();
        click(R.id.men);
        next();
        click(R.id.male);
        next();
        click(R.id.day);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1992, Calendar.MARCH, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next();
        // List.contains compares whole names, so the second check rules out an entry with an empty
        // style choice, not every style entry.
        click(R.id.skip);
        assertTrue(analytics().contains("Skip:Whats Your Style?"));
        assertFalse(analytics().contains("Whats Your Style?:"));
        // Skip saves at once, so home starts here without pressing Finish.
        homeAfterSave();
        DwUser saved = savedProfile();
        assertEquals("[SOCCER]", String.valueOf(saved.sports));
        assertEquals("[MEN]", String.valueOf(saved.shopFor));
        assertEquals("MALE", String.valueOf(saved.gender));
        assertNotNull("the skipped style page erased the birthday", saved.birthday);

        // again, from the saved answers: skipping the sport page clears the sports and saves the rest
        screen = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        // The new screen starts from the saved answers, so the sports page opens with SOCCER
        // already selected, counted as 1.
        next();
        assertEquals(1, selectedSports());
        click(R.id.skip);
        homeAfterSave();
        saved = savedProfile();
        // String.valueOf would print null for a missing list, so "[]" shows the sports were set to
        // an empty list.
        assertEquals("[]", String.valueOf(saved.sports));
        assertEquals("[MEN]", String.valueOf(saved.shopFor));
        assertNotNull(saved.birthday);
    }

    /** On a tall screen the shop-type page stretches its content and still shows all four choices. */
    @Test
    @Config(qualifiers = "h700dp")
    public void shopTypePageShowsAllChoicesOnATallScreen() {
        next();
        pickSports(Sport.SOCCER);
        // laid out by the window alone, at the screen's own size
        screen.findViewById(R.id.action_next).performClick();
        // Only the looper runs here and not idle(), because idle() would force the fixed 1080 by
        // 4000 layout over the 700dp screen size under test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each choice view's parent is its row, and the assertion requires the last row to be as
        // tall as the first.
        View firstRow = (View) screen.findViewById(R.id.men).getParent();
        View lastRow = (View) screen.findViewById(R.id.girls).getParent();
        assertEquals("the last shop types are cut off", firstRow.getHeight(), lastRow.getHeight());
    }

    private void next() {
        // performClick fires even on a disabled button, so this check keeps the test to taps a
        // user could make.
        assertTrue("Next is disabled", screen.findViewById(R.id.action_next).isEnabled());
        click(R.id.action_next);
    }

    /** A tap, then the main looper runs (ButterKnife takes no second tap before that). */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the looper runs, the decor view is measured and laid out at exactly 1080 by 4000
        // pixels, so list rows and page views have sizes before the next lookup.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private void assertPage(String page, String next) {
        assertEquals(page, text(screen, R.id.page));
        assertEquals(next, text(screen, R.id.action_next));
    }

    /**
     * Only rows that are attached children of the RecyclerView are found, which the tall layout
     * from idle keeps to rows that fit within it.
     */
    private List<SportItemView> sportViews() {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        List<SportItemView> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SportItemView) views.add((SportItemView) list.getChildAt(i));
        }
        return views;
    }

    private void pickSports(Sport... sports) {
        for (Sport sport : sports) {
            for (SportItemView view : sportViews()) {
                // A sport with no attached view is passed over without error, and the following
                // Next-enabled check is what catches it.
                if (view.getSport() == sport) view.performClick();
            }
        }
        idle();
    }

    private int selectedSports() {
        int selected = 0;
        for (SportItemView view : sportViews()) if (view.isSelected()) selected++;
        return selected;
    }

    private HomeActivity homeAfterSave() throws Exception {
        // Saving finishes asynchronously, so this waits until some activity has been started, and
        // follow then requires it to be HomeActivity.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return follow(screen, HomeActivity.class);
    }

    private static DwUser savedProfile() {
        UserManager users = UserManager.getInstance();
        // The request uses the current token and the signed-in email, and toBlocking().first()
        // waits for the reply.
        return NewBalanceApi.getInstance().getService()
                .getDwUser(new UserRequest(users.getToken(), users.getUser().dwUser.email))
                .toBlocking().first().getDwUser();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
