/*
 * Each test signs up a fresh account, opens the About or Refer fragment inside HomeActivity, and
 * drives it with taps on views and on link spans. It then checks the intents started, the loyalty
 * balance read back through the API, and the analytics lines logged under the tag "Mint".
 * ShadowPausedAsyncTask's executor is swapped so that the link shortener's task either runs at
 * once or never runs. The private helpers open, click, tapLink, waitForStart, started, reported
 * and balance are shared by all three tests.
 */
package com.telvilio.loyalty.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.login.Friends500UserBody;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.fragments.AboutFragment;
import com.telvilio.loyalty.ui.fragments.ReferFragment;
import com.telvilio.loyalty.ui.profile.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;

import backend.BackendServer;
import rx.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The About page and inviting a friend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so a finger can find a link
public class AboutReferTest {

    private static final String PASSWORD = "Password1";
    private static final String LONG_LINK =
            "https://www.store.example/on/demandware.store/Sites-store_us2-Site/default/Account-StartRegister?channel=mobile_app&frid=";
    /**
     * A random address per test gives a new account, so the balance and the one-time link points
     * start fresh.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        NewBalanceApplication.logout(false);
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
        email = "about-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // If signUp emits an error the login is subscribed instead; toBlocking().last() waits for
        // the io thread and throws when both calls fail.
        UserManager users = UserManager.getInstance();
        // A new account accepts the terms on its first sign-in, as the sign-up screen's dialog does.
        users.signUp("Abby", "Ames", email, PASSWORD).onErrorResumeNext(users.login(email, PASSWORD, true))
                .subscribeOn(Schedulers.io()).toBlocking().last();
        // Starts made during sign-in are dropped, so later reads of the queue see only the test's
        // own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A social link earns its points once and opens its page; concierge, see more, profile, rewards, Strava. */
    @Test
    public void aboutLinksEarnPointsOnceAndOpenTheirPages() throws Exception {
        HomeActivity home = open(AboutFragment.newInstance(), R.string.title_about);
        int before = balance();

        tapLink(home, R.id.details2, "Twitter");
        // The page opens only after the points request has been answered, so this waits instead of
        // reading the queue at once.
        Intent page = waitForStart(home);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://twitter.com/examplebrand", page.getDataString());
        // The first social tap adds 25, e.g. a balance of 100 becomes 125.
        assertEquals(before + 25, balance());
        tapLink(home, R.id.details2, "Twitter");
        assertEquals("https://twitter.com/examplebrand", waitForStart(home).getDataString());
        assertEquals("the second tap earns nothing", before + 25, balance());

        tapLink(home, R.id.about_repeat_consierge, "email our Virtual Concierge");
        // The started intent wraps the mail intent in its EXTRA_INTENT extra, as a chooser does.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"care@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        View more = home.findViewById(R.id.more_wrapper);
        TextView seeMore = (TextView) home.findViewById(R.id.see_more_text);
        click(home, R.id.see_more_link);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("See less -", seeMore.getText().toString());
        click(home, R.id.see_more_link);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("See more +", seeMore.getText().toString());

        click(home, R.id.checkout_rewards_button);
        assertEquals(RewardsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(home, R.id.connect_strava);
        // The dialog is shown through a fragment transaction, which must run before it can be
        // looked up by its tag.
        home.getSupportFragmentManager().executePendingTransactions();
        DialogFragment strava = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_runkeeper_dialog");
        assertTrue("the Strava connect dialog shows", strava != null && strava.getDialog().isShowing());
        strava.dismiss();

        click(home, R.id.complete_profile_link);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);

        // Leaving the page before the points answer: the page left behind opens nothing (nor
        // records the visit, which comes just before the crash of a detached fragment's start).
        HomeActivity left = open(AboutFragment.newInstance(), R.string.title_about);
        ShadowLog.clear();
        tapLink(left, R.id.details2, "Facebook");
        // The page is replaced before the looper runs, so the points answer arrives after the
        // About fragment has been detached.
        left.switchContent(ProfileFragment.newInstance(), R.string.title_profile);
        left.getSupportFragmentManager().executePendingTransactions();
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only after two seconds of wall-clock time, so the looper keeps
        // running that long to let any late answer land.
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(left).getNextStartedActivity());
        // No analytics line starting with "Social Media Link" may appear for the detached page.
        assertTrue(ShadowLog.getLogsForTag("Mint").stream().noneMatch(item -> item.msg.startsWith("Social Media Link")));
    }

    /** The referral link is shortened, shared with each channel's text, and each channel's success is reported. */
    @Test
    public void referralLinkIsShortenedSharedAndReported() throws Exception {
        // the shortener's answer comes back before the first tap, as on a phone with a quick network
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the executor running tasks on the caller, the shortener's request completes while
        // the fragment opens.
        HomeActivity home = open(ReferFragment.newInstance(), R.string.title_refer_page);
        // One pass of the looper delivers the task's result to the fragment.
        TestSupport.idleUntil(() -> true);
        // The log is cleared so that reported() sees only this test's shares.
        ShadowLog.clear();

        click(home, R.id.email);
        IntentForResult email = started(home);
        Intent mail = email.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        String emailText = home.getString(R.string.default_email_text_refer_page);
        assertTrue(text, text.startsWith(emailText));
        assertEquals(home.getString(R.string.default_email_subject_refer_page), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The short link is whatever follows the default email text, e.g. for a body of "Join me!
        // " plus the link, the substring starts right after "Join me! ".
        String shortLink = text.substring(emailText.length());
        // the short link leads to the sign-up page with the member as referrer
        HttpURLConnection connection = (HttpURLConnection) new URL(shortLink).openConnection();
        // Redirects are not followed, so the 301 status and its Location header can be read
        // directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(301, connection.getResponseCode());
        // Uri.encode escapes the address, so the "@" becomes "%40" in the expected link.
        assertEquals(LONG_LINK + Uri.encode(this.email), connection.getHeaderField("Location"));

        click(home, R.id.sms);
        IntentForResult sms = started(home);
        Intent smsIntent = sms.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.default_text_refer_page) + shortLink, smsIntent.getStringExtra("sms_body"));
        click(home, R.id.twitter_button);
        IntentForResult tweet = started(home);
        assertEquals(home.getString(R.string.default_twitter_text_refer_page) + shortLink, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));

        // Facebook's share dialog; a phone grants the manifest's INTERNET permission at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        click(home, R.id.facebook_button);
        // A one-element array lets the lambda store its result, since it cannot assign a local
        // variable.
        IntentForResult[] facebook = new IntentForResult[1];
        // The share activity starts only after asynchronous work, so this waits for it instead of
        // reading the queue once.
        TestSupport.idleUntil(() -> (facebook[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(FacebookActivity.class.getName(), facebook[0].intent.getComponent().getClassName());
        assertEquals(shortLink, NativeProtocol.getMethodArgumentsFromIntent(facebook[0].intent).getBundle("params").getString("link"));

        // a cancelled share reports nothing; each success reports its channel
        shadowOf(home).callOnActivityResult(email.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled share must log no channel at all.
        assertEquals("", reported());
        // A second email share is started so that its own request code can come back with
        // RESULT_OK.
        click(home, R.id.email);
        shadowOf(home).callOnActivityResult(started(home).requestCode, Activity.RESULT_OK, null);
        shadowOf(home).callOnActivityResult(sms.requestCode, Activity.RESULT_OK, null);
        shadowOf(home).callOnActivityResult(tweet.requestCode, Activity.RESULT_OK, null);
        // The bundle carries a post id, as a completed post would return it.
        Bundle posted = new Bundle();
        posted.putString("post_id", "10_20");
        shadowOf(home).callOnActivityResult(facebook[0].requestCode, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(facebook[0].intent, posted, null));
        // The SMS share is reported as "text"; each channel is followed by one space, in the order
        // the results were delivered.
        assertEquals("email text twitter facebook ", reported());
    }

    /** Before the shortener answers, or when it fails, the invite carries the full sign-up link. */
    @Test
    public void inviteCarriesTheFullLinkUntilOrUnlessItIsShortened() throws Exception {
        String longLink = LONG_LINK + Uri.encode(email);
        // Tasks are dropped, so the shortener never answers and the fragment keeps the full link.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the shortener has not answered yet
        HomeActivity home = open(ReferFragment.newInstance(), R.string.title_refer_page);
        click(home, R.id.sms);
        Intent sms = started(home).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.default_text_refer_page) + longLink, sms.getStringExtra("sms_body"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        click(home, R.id.facebook_button);
        IntentForResult[] facebook = new IntentForResult[1];
        TestSupport.idleUntil(() -> (facebook[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(longLink, NativeProtocol.getMethodArgumentsFromIntent(facebook[0].intent).getBundle("params").getString("link"));

        // Points the shortener address at a path of the backend replacement that gives no usable
        // answer.
        System.setProperty("loyalty.shortener.url", BackendServer.url() + "/unavailable/api-create.php?url=");
        // Tasks run at once again, so the failing request finishes while the next page opens.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity failed = open(ReferFragment.newInstance(), R.string.title_refer_page);
        TestSupport.idleUntil(() -> true);
        // The app's server settings are set again once the failing page has loaded.
        BackendServer.setAppProperties();
        click(failed, R.id.twitter_button);
        // After the failure the tweet text ends with the full sign-up link.
        assertEquals(home.getString(R.string.default_twitter_text_refer_page) + longLink, started(failed).intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Home, then the fragment in its place, as the drawer's About and Invite items switch it in. */
    private static HomeActivity open(android.support.v4.app.Fragment fragment, int title) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchContent(fragment, title);
        // Running the transaction now gives the fragment its views before the test looks them up.
        home.getSupportFragmentManager().executePendingTransactions();
        View root = home.getWindow().getDecorView();
        // Layout gives each TextView a Layout, which tapLink needs to find a link's position on
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Starts made by HomeActivity's own setup are dropped.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Taps a view, then lets the main thread run (the views take one tap at a time). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper lets posted work finish and re-enables the click listeners before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link of a text view whose text is linkText, as a finger would. */
    private static void tapLink(Activity activity, int id, String linkText) {
        TextView view = (TextView) activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        int start = -1;
        // If several links show the same text, the last match wins.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(linkText)) {
                start = text.getSpanStart(span);
            }
        }
        assertTrue("no link " + linkText, start >= 0);
        Layout layout = view.getLayout();
        // Looking up the offset one past the start keeps the line lookup on the link's first
        // character.
        int line = layout.getLineForOffset(start + 1);
        // x lies midway across the link's first character, shifted by the padding because Layout
        // coordinates start inside it, e.g. padding 16 with edges at 100 and 120 gives 126.
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + 1)) / 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        // Moving the clock on by a second keeps this tap from being read as the second half of a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap, not a double tap
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // This keeps running the looper, for at most thirty seconds, until some activity start is
        // queued.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static IntentForResult started(Activity activity) {
        // This reads the queue once, without waiting, and fails if nothing has been started.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        return started;
    }

    /** The invite channels reported to analytics since the last clear. */
    private static String reported() {
        StringBuilder channels = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mint")) {
            // Only the first match of each line is used, e.g. "inviteFriendMethod=email" appends
            // "email ".
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("inviteFriendMethod=(\\w+)").matcher(item.msg);
            if (m.find()) channels.append(m.group(1)).append(' ');
        }
        return channels.toString();
    }

    private int balance() {
        // The balance is read back through the API with the signed-in token, blocking until the
        // first answer.
        return NewBalanceApi.getInstance().getService()
                .getLoyaltyUser(new Friends500UserBody(UserManager.getInstance().getToken(), email))
                .toBlocking().first().data.balance;
    }
}
