/*
 * Walks the account lifecycle against the app's real managers under Robolectric, from choosing a
 * country at first start through sign-up and sign-in to sign-out from the drawer. It covers the
 * dialogs a refused or incomplete sign-in raises and keeping the password. Each test begins from
 * freshProcess, drives the screens by filling their fields and clicking, and waits with
 * TestSupport.idleUntil for asynchronous results. Those results are toasts, dialogs found by
 * fragment tag, and the next started activity, which follow and followWhenStarted then open. State
 * is read back from field errors, from the app preferences named newbalance_pref, and from the
 * separate store returned by vault().
 */
package com.telvilio.loyalty.onboarding;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.ui.activity.CountrySelectActivity;
import com.telvilio.loyalty.companion.ui.activity.RunIqWelcomeActivity;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.ui.activity.questionnaire.QuestionnaireActivity;
import com.telvilio.loyalty.ui.component.ExpandableListAdapter;
import com.telvilio.loyalty.ui.component.PasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.telvilio.loyalty.onboarding.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First start, sign-up, sign-in with its refusals and the remembered password, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // freshProcess comes from the statically imported Launch; the password test calls it again
        // partway through to read the kept password as a later start of the app would.
        freshProcess();
    }

    /** With no country the launcher asks for one; USA leads to the sign-in form and is kept for the next start. */
    @Test
    public void firstStartAsksForTheCountryAndKeepsIt() throws Exception {
        // With no country saved, the launcher finishes at once and starts the country picker,
        // which follow then opens.
        OnBoardingActivity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        CountrySelectActivity countries = follow(launcher, CountrySelectActivity.class);
        // Position 1 selects USA, as the next assertion checks; pick returns only after the picker
        // has started its next screen.
        pick(countries, 1);
        assertEquals(Country.USA, app().getSharedPrefsCountry());
        OnBoardingActivity onBoarding = follow(countries, OnBoardingActivity.class);
        assertEquals(View.VISIBLE, onBoarding.findViewById(R.id.sign_in_form).getVisibility());

        // A second launcher built after the choice neither finishes nor asks again, which shows
        // the country was kept in preferences.
        OnBoardingActivity nextStart = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertFalse(nextStart.isFinishing());
        assertEquals(View.VISIBLE, nextStart.findViewById(R.id.sign_in_form).getVisibility());
    }

    /** Choosing Other (here from a signed-in session) opens the Run IQ welcome, signs out, and is kept. */
    @Test
    public void otherCountryOpensRunIqAndSignsOut() throws Exception {
        // A session is started first, so the later isLoggedIn check shows that choosing Other is
        // what signs the user out.
        app().setSharedPrefsCountry(Country.USA);
        UserManager.getInstance().login("runner@example.com", PASSWORD, false).toBlocking().first();
        CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class).setup().get();
        // Position 2 selects Other, as the next assertion checks.
        pick(countries, 2);
        assertEquals(Country.OTHER, app().getSharedPrefsCountry());
        follow(countries, RunIqWelcomeActivity.class);
        assertFalse(UserManager.getInstance().isLoggedIn());

        // With Other kept, a new launcher goes straight to the Run IQ welcome.
        OnBoardingActivity nextStart = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        follow(nextStart, RunIqWelcomeActivity.class);
    }

    /** Sign-up checks each field, names an email in use, then creates the account and asks the questions. */
    @Test
    public void signUpChecksItsFieldsThenCreatesTheAccount() throws Exception {
        // onBoarding() saves USA first, so the launcher stays and shows the forms rather than the
        // country picker.
        OnBoardingActivity screen = onBoarding();
        screen.findViewById(R.id.tab_sign_up).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_up_form).getVisibility());

        // With all five fields empty each one reports its own error, and the confirm field gives
        // the mismatch message even though both passwords are empty.
        signUp(screen, "", "", "", "", "");
        assertEquals(screen.getString(R.string.error_set_name), error(screen, R.id.sign_up_first_name));
        assertEquals(screen.getString(R.string.error_set_last__name), error(screen, R.id.sign_up_last_name));
        assertEquals(screen.getString(R.string.error_set_email), error(screen, R.id.sign_up_email));
        assertEquals(screen.getString(R.string.error_set_password), error(screen, R.id.sign_up_password));
        assertEquals(screen.getString(R.string.error_pass_same), error(screen, R.id.sign_up_confirm_password));

        // The names now pass and their errors clear; an email without @ and the seven-character
        // Short12 each fail their own check.
        signUp(screen, "Nia", "Nash", "nia.example.com", "Short12", "Short12");
        assertNull(error(screen, R.id.sign_up_first_name));
        assertNull(error(screen, R.id.sign_up_last_name));
        assertEquals(screen.getString(R.string.error_bad_email), error(screen, R.id.sign_up_email));
        assertEquals(screen.getString(R.string.error_pass_lenght), error(screen, R.id.sign_up_password));
        // A valid email and a nine-character password clear those errors, leaving only the
        // confirmation, which differs by one trailing x.
        signUp(screen, "Nia", "Nash", "nia@example.com", PASSWORD, PASSWORD + "x");
        assertNull(error(screen, R.id.sign_up_email));
        assertNull(error(screen, R.id.sign_up_password));
        assertEquals(screen.getString(R.string.error_pass_same), error(screen, R.id.sign_up_confirm_password));

        // This email already has an account: the refusal comes back asynchronously as a toast
        // carrying that message, and no session starts.
        signUp(screen, "Nia", "Nash", "runner@example.com", PASSWORD, PASSWORD);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email address already in use.", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());

        // newEmail gives an address not yet used, so this sign-up succeeds and reaches the terms
        // dialog of a first sign-in.
        String email = newEmail();
        signUp(screen, "Nia", "Nash", email, PASSWORD, PASSWORD);
        // a new account accepts the terms at its first sign-in
        dialog(screen, "fragment_termsConditionsDialog").getDialog().findViewById(R.id.button_accept).performClick();
        // After the terms are accepted the sign-in completes and the next screen is the
        // questionnaire, opened for the new member.
        QuestionnaireActivity questions = followWhenStarted(screen, QuestionnaireActivity.class);
        assertEquals("Nia", UserManager.getInstance().getUser().dwUser.firstName);
        assertEquals(email, UserManager.getInstance().getUser().dwUser.email);
        // The new profile has answered none of the questions, shown as 0 of 5.
        assertEquals("0 of 5", ((android.widget.TextView) questions.findViewById(R.id.page)).getText().toString());
    }

    /** A wrong password, an incomplete registration and no network each show their own answer. */
    @Test
    public void signInShowsWhyItWasRefused() throws Exception {
        OnBoardingActivity screen = onBoarding();
        // The active network is saved so it can be restored; with a null network the offline toast
        // is read straight after the click, with no waiting.
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        signIn(screen, "runner@example.com", PASSWORD);
        assertEquals(screen.getString(R.string.dashboard_offline_1), ShadowToast.getTextOfLatestToast());
        // Restoring the network lets the later sign-ins reach the server.
        shadowOf(network).setActiveNetworkInfo(online);

        // Empty credentials give one error on each field.
        signIn(screen, "", "");
        assertEquals(screen.getString(R.string.error_set_username), error(screen, R.id.sign_in_email));
        assertEquals(screen.getString(R.string.error_set_password), error(screen, R.id.sign_in_password));

        // Clearing the offline toast means the wait below ends only on the toast from this
        // sign-in.
        ShadowToast.reset();
        signIn(screen, "runner@example.com", "Password2");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong password's message is three strings joined, and the button is enabled again so
        // the user can retry.
        assertEquals(screen.getString(R.string.error_sign_in_1) + screen.getString(R.string.error_sign_in_2)
                + screen.getString(R.string.error_sign_in_3), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.sign_in_button).isEnabled());

        // This account's registration is incomplete: the dialog's button starts a VIEW intent for
        // the completion page, with the email's @ encoded as %40 and a word-character token, and
        // leaves the user signed out.
        signIn(screen, "pending@example.com", PASSWORD);
        DialogFragment incomplete = dialog(screen, "fragment_registrationIncompleteDialog");
        incomplete.getDialog().findViewById(R.id.button_signout).performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().matches(".*Account-CompleteRegistration/\\?cst=pending%40example.com&token=\\w+"));
        assertFalse(UserManager.getInstance().isLoggedIn());

        // The phone turns while the dialog shows; accepting still opens the member's page.
        ActivityController<OnBoardingActivity> turning = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        // The button is clicked on a second screen after recreate, which destroys and rebuilds the
        // activity; the dialog must come back under the same tag and still open the page.
        signIn(turning.get(), "pending@example.com", PASSWORD);
        dialog(turning.get(), "fragment_registrationIncompleteDialog");
        // After recreate, turning.get() returns the new instance, so the dialog is looked up in
        // that instance's fragment manager.
        turning.recreate();
        dialog(turning.get(), "fragment_registrationIncompleteDialog").getDialog().findViewById(R.id.button_signout).performClick();
        page = shadowOf(app()).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().matches(".*Account-CompleteRegistration/\\?cst=pending%40example.com&token=\\w+"));
    }

    /** 412 shows the terms; accepting retries the sign-in, which opens the questions for an empty profile. */
    @Test
    public void signInAcceptsTheTermsOnItsRetry() throws Exception {
        // The account is created through the API service directly, bypassing the form, so its
        // first sign-in from the form meets the terms step.
        String email = newEmail();
        NewBalanceApi.getInstance().getService().signUp(new SignUpBody("Tia", "Terms", email, PASSWORD)).toBlocking().first();
        OnBoardingActivity screen = onBoarding();
        signIn(screen, email, PASSWORD);
        DialogFragment terms = dialog(screen, "fragment_termsConditionsDialog");
        // Until the terms are accepted no session exists.
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Accepting retries the sign-in, which now succeeds and opens the questionnaire for the
        // empty profile.
        terms.getDialog().findViewById(R.id.button_accept).performClick();
        followWhenStarted(screen, QuestionnaireActivity.class);
        assertEquals(email, UserManager.getInstance().getUser().dwUser.email);
    }

    /**
     * On a secure device with remember-me on, sign-in keeps the password encrypted and a later
     * process reads it back for the shop; an insecure device keeps none. Success opens home.
     */
    @Test
    public void signInOpensHomeAndRemembersThePasswordOnASecureDevice() throws Exception {
        // The device starts insecure here; it is made secure only for the second sign-in, so each
        // case runs with the same form.
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        OnBoardingActivity screen = onBoarding();
        signIn(screen, "runner@example.com", PASSWORD);
        followWhenStarted(screen, HomeActivity.class);
        // On the insecure device home opens and exactly one Sign In analytics event is recorded,
        // but no password is kept under NB_PWD_KEY.
        assertEquals(1, java.util.Collections.frequency(analytics(), "Sign In"));
        assertNull(vault().getString("NB_PWD_KEY", null));
        // the shop's sign-in address, which the app logs, carries no password
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(PASSWORD));

        // Ends the first session so the second sign-in starts signed out.
        NewBalanceApplication.logout(false);
        // Once the device is secure, the same sign-in keeps a value under NB_PWD_KEY that must not
        // contain the plain password.
        shadowOf(keyguard).setIsDeviceSecure(true);
        screen = onBoarding();
        signIn(screen, "runner@example.com", PASSWORD);
        followWhenStarted(screen, HomeActivity.class);
        String stored = vault().getString("NB_PWD_KEY", null);
        assertNotNull(stored);
        assertFalse(stored.contains(PASSWORD));

        // the kept password survives a new start of the app
        freshProcess();
        // After the fresh start getUserPassword reads the kept value back and decrypts it to the
        // original password.
        assertEquals(PASSWORD, UserManager.getInstance().getUserPassword());
    }

    /** The drawer's sign-out ends the session everywhere the sign-out event is heard, and onboarding shows. */
    @Test
    public void signOutFromTheDrawerEndsTheSession() throws Exception {
        // A secure device makes sign-in keep the password, so the test can check that sign-out
        // removes it.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        OnBoardingActivity screen = onBoarding();
        signIn(screen, "runner@example.com", PASSWORD);
        HomeActivity home = followWhenStarted(screen, HomeActivity.class);
        // the listeners that the rewards and the Strava screens start: the member's tier and a Strava link
        TiersManager.getInstance().getTiers().toBlocking().first();
        assertNotNull(TiersManager.getInstance().getLatestTiers());
        StravaManager.getInstance().connectToStrava("code-" + newEmail());
        SharedPreferences prefs = app().getSharedPreferences("newbalance_pref", Context.MODE_PRIVATE);
        // The access token is written asynchronously, so the looper runs until it appears in the
        // app preferences.
        TestSupport.idleUntil(() -> prefs.getString("prefs.strava.accessToken", null) != null);
        assertNotNull(vault().getString("NB_PWD_KEY", null));

        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.navigation_drawer);
        ExpandableListAdapter items = (ExpandableListAdapter) drawer.getExpandableListAdapter();
        // As a flat row, more equals the group's index only while no group above it is expanded;
        // clicking that header expands MORE.
        int more = 0;
        while (items.getGroup(more) != DrawerItem.MORE) more++;
        drawer.performItemClick(null, more, 0);
        int signOut = 0;
        while (items.getChild(more, signOut) != DrawerItem.SIGN_OUT) signOut++;
        // With MORE expanded, its children follow its header, so SIGN_OUT's row is more + 1 + its
        // child index; e.g. MORE at 5 with SIGN_OUT as child 3 gives row 9.
        drawer.performItemClick(null, more + 1 + signOut, 0);
        DialogFragment dialog = dialog(home, "fragment_signout_dialog");
        dialog.getDialog().findViewById(R.id.button_signout).performClick();

        // Sign-out must clear every store: the in-memory session, token and user; the saved token
        // and user; the kept password; the tiers; and the StravaManager token.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(UserManager.getInstance().getToken());
        assertNull(UserManager.getInstance().getUser());
        assertFalse(prefs.contains("prefs.token"));
        assertFalse(prefs.contains("prefs.user"));
        assertNull(vault().getString("NB_PWD_KEY", null));
        assertNull(TiersManager.getInstance().getLatestTiers());
        assertNull(prefs.getString("prefs.strava.accessToken", null));
        // The onboarding start is read from the application's shadow, and then built with that
        // same intent to show the sign-in form.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, onBoarding.findViewById(R.id.sign_in_form).getVisibility());
    }

    private static NewBalanceApplication app() {
        return NewBalanceApplication.getApp();
    }

    /**
     * The store for the encrypted password under NB_PWD_KEY, a file separate from the
     * newbalance_pref preferences the tests read as prefs.
     */
    private static SharedPreferences vault() {
        return app().getSharedPreferences("NEW_BALANCE", Context.MODE_PRIVATE);
    }

    /**
     * Saving USA before building keeps the launcher from finishing, so it shows the sign-in form
     * rather than the country picker.
     */
    private static OnBoardingActivity onBoarding() {
        app().setSharedPrefsCountry(Country.USA);
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    private static void pick(CountrySelectActivity countries, int position) throws Exception {
        // Pending work runs first; then the selection starts the next screen, awaited with peek so
        // the intent is left in place for follow to take.
        TestSupport.idleUntil(() -> true);
        ((Spinner) countries.findViewById(R.id.country_select)).setSelection(position);
        TestSupport.idleUntil(() -> shadowOf(countries).peekNextStartedActivity() != null);
    }

    /**
     * Waits with peek rather than get so the started intent stays queued for follow to read and
     * open.
     */
    private static <T extends Activity> T followWhenStarted(Activity from, Class<T> type) throws Exception {
        TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    private static void signIn(OnBoardingActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.sign_in_email)).setText(email);
        ((PasswordView) screen.findViewById(R.id.sign_in_password)).getEditText().setText(password);
        // Only the click is made here; callers wait for toasts, dialogs or started screens
        // themselves.
        screen.findViewById(R.id.sign_in_button).performClick();
    }

    private static void signUp(OnBoardingActivity screen, String first, String last, String email, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.sign_up_first_name)).setText(first);
        ((EditText) screen.findViewById(R.id.sign_up_last_name)).setText(last);
        ((EditText) screen.findViewById(R.id.sign_up_email)).setText(email);
        ((PasswordView) screen.findViewById(R.id.sign_up_password)).getEditText().setText(password);
        ((PasswordView) screen.findViewById(R.id.sign_up_confirm_password)).getEditText().setText(confirm);
        screen.findViewById(R.id.sign_up_button).performClick();
    }

    private static String error(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A PasswordView wraps an EditText, so its error is read from the inner field; the result
        // is null when no error is set.
        EditText field = view instanceof PasswordView ? ((PasswordView) view).getEditText() : (EditText) view;
        return field.getError() == null ? null : field.getError().toString();
    }

    private static DialogFragment dialog(android.support.v7.app.AppCompatActivity screen, String tag) throws Exception {
        // Dialogs are added to the fragment manager asynchronously, so the looper runs until the
        // tag is present; the tag must name a DialogFragment or the cast fails.
        TestSupport.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
