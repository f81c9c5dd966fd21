package com.telvilio.loyalty.rewards;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;
import com.telvilio.loyalty.utils.MainThreadBus;

import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the rewards tests share: a member signed in through UserManager as the sign-in screens do
 * (with the tier that TiersManager then loads), the screens a test opened (destroyed afterwards,
 * so their presenters leave the bus), and the texts a screen shows.
 */
final class Member {

    static final String PASSWORD = "Password1";
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Member() {
    }

    /** Signs out whoever is signed in, then signs in a seeded member (stubs/data/users.json). */
    static User signIn(String email) throws Exception {
        return session(UserManager.getInstance().login(email, PASSWORD, true));
    }

    /** Signs out whoever is signed in, then signs up a new member (Bronze, the enrolment points). */
    static User signUp(String firstName) throws Exception {
        String email = "member-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // A new account has not accepted the terms yet: as the sign-up screen does after its terms
        // dialog, the member then signs in accepting them.
        return session(UserManager.getInstance().signUp(firstName, "Tester", email, PASSWORD)
                .onErrorResumeNext(UserManager.getInstance().login(email, PASSWORD, true)));
    }

    private static User session(Observable<User> signIn) throws Exception {
        TestSupport.startHost();
        closeAll();
        // As once a banner has been shown: the tier holder listens for the signed-in user.
        TiersManager.getInstance();
        NewBalanceApplication.logout(false);
        final AtomicReference<Object> tier = new AtomicReference<>();
        Object tierListener = new Object() {
            @Subscribe
            public void onTier(UserEvents.TierRetrievedEvent event) {
                tier.set(event.tier);
            }
        };
        MainThreadBus.getBus().register(tierListener);
        final AtomicReference<Object> result = new AtomicReference<>();
        signIn.subscribeOn(Schedulers.io()).subscribe(result::set, result::set);
        try {
            TestSupport.idleUntil(() -> result.get() != null && (result.get() instanceof Throwable || tier.get() != null));
        } finally {
            MainThreadBus.getBus().unregister(tierListener);
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError("sign-in failed", (Throwable) result.get());
        }
        return (User) result.get();
    }

    static <T extends ActivityController<?>> T opened(T controller) {
        opened.add(controller);
        return controller;
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        opened.clear();
    }

    /** The dashboard, once it has drawn the member's tier. */
    static LoyaltyDrawerActivity dashboard() throws Exception {
        LoyaltyDrawerActivity dashboard = opened(Robolectric.buildActivity(LoyaltyDrawerActivity.class)).setup().get();
        TestSupport.idleUntil(() -> ((TextView) dashboard.findViewById(R.id.txt_required_points)).length() > 0);
        return dashboard;
    }

    /** The activity that the last click started, built from its intent as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = opened(Robolectric.buildActivity(type, next)).setup().get();
        TestSupport.idleUntil(() -> true);
        return activity;
    }

    static Fragment content(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Each row of a list laid out in full, as its visible texts joined with " | ". */
    static List<String> rows(RecyclerView list) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // what the layout posted (a spinner reports its selection)
        TestSupport.idleUntil(() -> true);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
