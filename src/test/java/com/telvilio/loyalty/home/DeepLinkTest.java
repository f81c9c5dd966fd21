/*
 * Tests how links reach screens. A link can come from a GCM push through its notification, wait in
 * onboarding while the user is signed out, or be followed by HomeActivity.parseAndExecuteEvent and
 * Util.handleDeepLink for each known path. Further tests cover the push-registration service and
 * the app-rating prompt. Shared helpers from Screens sign in, take the next started intent and
 * open activities; push and the rating-prompt helpers are local. A pending link is kept in
 * AppSharePreferences, and the tests check it is cleared to an empty string once followed.
 */
package com.telvilio.loyalty.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.ui.RunIqWelcomeFragment;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.ui.component.PasswordView;
import com.telvilio.loyalty.ui.my_history.MyHistoryFragment;
import com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.MyGcmListenerService;
import com.telvilio.loyalty.utils.RegistrationIntentService;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.telvilio.loyalty.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Base of the in-app links; the path after it names the destination.
     */
    private static final String LINK = "nbapp://shop.example/";

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
    }

    /** A push posts a notification; its tap opens home, which follows the newest push's link. */
    @Test
    public void pushNotificationTapOpensItsLink() throws Exception {
        signIn();
        // push cancels earlier notifications first, so the second push's notification is the one
        // examined, and its check-in link is the one home follows.
        push("Your reward is waiting", LINK + "rewards");
        Notification notification = push("Check in at the 5K", LINK + "check-in");
        assertEquals(app.getString(R.string.gcm_string_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Check in at the 5K", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent opens home, which then starts the screen for the
        // newest link.
        HomeActivity home = assertOpens(shadowOf(notification.contentIntent).getSavedIntent(), HomeActivity.class);
        assertOpens(next(home), CheckInActivity.class);
        assertEquals("", AppSharePreferences.getInstance().getDeepLink());
    }

    /** A signed-out user goes to onboarding; the link waits there and is followed after sign-in. */
    @Test
    public void signedOutUserSignsInBeforeTheLinkIsFollowed() throws Exception {
        String email = signIn();
        AppSharePreferences.getInstance().saveQuestionnaireCompleted(true);
        NewBalanceApplication.logout(false);
        Notification notification = push("Points for you", LINK + "rewards");

        HomeActivity home = open(shadowOf(notification.contentIntent).getSavedIntent());
        OnBoardingActivity onboarding = assertOpens(next(home), OnBoardingActivity.class);
        // While the user is signed out, the link is stored rather than followed.
        assertEquals(LINK + "rewards", AppSharePreferences.getInstance().getDeepLink());

        ((EditText) onboarding.findViewById(R.id.sign_in_email)).setText(email);
        ((PasswordView) onboarding.findViewById(R.id.sign_in_password)).getEditText().setText(PASSWORD);
        click(onboarding.findViewById(R.id.sign_in_button));
        // Sign-in is asynchronous, so the wait ends when onboarding starts its next activity.
        TestSupport.idleUntil(() -> shadowOf(onboarding).peekNextStartedActivity() != null);
        HomeActivity signedIn = assertOpens(next(onboarding), HomeActivity.class);
        // Home then follows the stored link and clears it.
        assertOpens(next(signedIn), RewardsActivity.class);
        assertEquals("", AppSharePreferences.getInstance().getDeepLink());
    }

    /** Each path that parseAndExecuteEvent and Util.handleDeepLink name reaches its screen. */
    @Test
    public void deepLinkPathsReachTheirScreens() throws Exception {
        installApps();
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Shop links resolve under the en_US path of the shop's base URL.
        String shop = ShopURLUtils.baseURL + "/en_US/";

        home.parseAndExecuteEvent(LINK + "rewards", null);
        assertOpens(next(home), RewardsActivity.class);
        // Path matching ignores case here: CART opens the Cart-Show page.
        home.parseAndExecuteEvent(LINK + "CART", null);
        assertShop(next(home), shop + "Cart-Show");
        // The shop path takes the page from its url query parameter.
        home.parseAndExecuteEvent(LINK + "shop?url=mens/shoes", null);
        assertShop(next(home), shop + "mens/shoes");
        home.parseAndExecuteEvent(LINK + "check-in", null);
        assertOpens(next(home), CheckInActivity.class);
        home.parseAndExecuteEvent(LINK + "home", null);
        assertOpens(next(home), HomeActivity.class);
        // strava-download opens the Strava app's store listing through the market scheme.
        home.parseAndExecuteEvent(LINK + "strava-download", null);
        assertEquals("market://details?id=com.strava", next(home).getDataString());
        home.parseAndExecuteEvent(LINK + "share", "Join me");
        // The ACTION_SEND with the given text is carried as EXTRA_INTENT of an outer intent, as a
        // chooser does.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        // unknown and opaque links go to onboarding, which sends a signed-in user home
        for (String link : new String[]{LINK + "unknown", "mailto:care@company.example"}) {
            home.parseAndExecuteEvent(link, null);
            assertEquals(OnBoardingActivity.class.getName(), next(home).getComponent().getClassName());
        }
        // history starts no activity. It swaps MyHistoryFragment into home's container once the
        // looper runs the transaction.
        home.parseAndExecuteEvent(LINK + "history", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyHistoryFragment);

        // Util.handleDeepLink covers a partly different set: a bare shop link opens Home-Show,
        // runiq opens home with RunIqWelcomeFragment, both store-locator and stores open the store
        // locator, and a full shop URL passes through unchanged.
        Util.handleDeepLink(home, Uri.parse(LINK + "rewards"));
        assertOpens(next(home), RewardsActivity.class);
        Util.handleDeepLink(home, Uri.parse(LINK + "shop"));
        assertShop(next(home), shop + "Home-Show");
        Util.handleDeepLink(home, Uri.parse(LINK + "check-in"));
        assertOpens(next(home), CheckInActivity.class);
        Util.handleDeepLink(home, Uri.parse(LINK + "home"));
        assertOpens(next(home), HomeActivity.class);
        Util.handleDeepLink(home, Uri.parse(LINK + "runiq"));
        HomeActivity runIq = assertOpens(next(home), HomeActivity.class);
        assertTrue(runIq.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RunIqWelcomeFragment);
        for (String path : new String[]{"store-locator", "stores"}) {
            Util.handleDeepLink(home, Uri.parse(LINK + path));
            assertOpens(next(home), StoreLocatorActivity.class);
        }
        Util.handleDeepLink(home, Uri.parse(shop + "Search-Show?q=1080"));
        assertShop(next(home), shop + "Search-Show?q=1080");
    }

    /** Home starts the registration service, which stores that the token was sent and broadcasts it. */
    @Test
    public void registrationStoresTheTokenSentAndBroadcastsIt() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home starts RegistrationIntentService on create; the test then runs that service itself
        // with the captured intent.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        List<Intent> broadcasts = new ArrayList<>();
        // The service announces completion on a local broadcast with the action
        // registrationComplete.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> !broadcasts.isEmpty());
        // The sentTokenToServer flag in the default preferences records the outcome.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
    }

    /** After a launch with the flags set the rate prompt shows once; Yes, No and Later each act. */
    @Test
    public void ratePromptShowsOnceAndEachAnswerActs() throws Exception {
        installApps();
        signIn();
        HomeActivity home = launchWithRatePrompt();
        click(prompt(home).getDialog().findViewById(R.id.button_yes));
        // Yes opens the app's own store page, found by its package name, and dismisses the prompt.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), next(home).getDataString());
        assertNull(prompt(home));
        NewBalanceApplication.isStarted = true; // the next launch
        // Once Yes has been chosen, the prompt does not return on a later launch.
        assertNull(prompt(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // launchWithRatePrompt sets both flags again, so the prompt shows anew for the No and
        // Later answers.
        home = launchWithRatePrompt();
        click(prompt(home).getDialog().findViewById(R.id.button_no));
        // No opens an email to support, wrapped as EXTRA_INTENT of an outer intent.
        Intent email = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        home = launchWithRatePrompt();
        // Later only dismisses the prompt and starts nothing.
        click(prompt(home).getDialog().findViewById(R.id.button_later));
        assertNull(prompt(home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static HomeActivity launchWithRatePrompt() {
        // Turns should-show on, already-shown off and isStarted on, which is the state in which
        // the next HomeActivity shows the prompt.
        AppSharePreferences.getInstance().saveShouldShowAppRatingsDialog(true);
        AppSharePreferences.getInstance().saveIsAppRatingsShown(false);
        NewBalanceApplication.isStarted = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // nothing else is pending
        return home;
    }

    private static DialogFragment prompt(HomeActivity home) {
        // The dialog is added through a fragment transaction, so the main looper runs before the
        // lookup by tag; a null result means no prompt is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_appratings_dialog");
    }

    /** Delivers a GCM message to the app's listener; answers the notification it posts. */
    private Notification push(String message, String link) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the notification found under id 0 the one this push posts.
        notifications.cancelAll();
        // The intent has the shape of a GCM delivery: a from sender, the message text and an
        // adb_deeplink extra carrying the link.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("message", message).putExtra("adb_deeplink", link);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // The listener posts its notification asynchronously.
        TestSupport.idleUntil(() -> shadowOf(notifications).getNotification(0) != null);
        return shadowOf(notifications).getNotification(0);
    }
}
