/*
 * Keeps the user's loyalty tier list and current tier in memory and in shared preferences, and
 * reloads them in the background when the app returns to the foreground or a user record is saved.
 * Data flows from getTiersFromNetwork, which sorts the server tiers, gives each a level by index
 * and a point gap to the next tier, and stores the list, into findCurrentTier, which picks the
 * tier matching the user's top tier name. refresh then stores that tier and posts it on the bus.
 * Matching also sets stored upgrade or downgrade flags, which the shouldShow methods read once and
 * clear. Network paths need UserManager to hold a token and user first.
 */
package com.telvilio.loyalty.manager;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.reflect.TypeToken;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.model.tiers.Friends500TiersBody;
import com.telvilio.loyalty.model.tiers.TiersResponse;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.GsonPrefsAdapter;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TiersManager {

    /**
     * Single shared instance created by the first getInstance call; its constructor registers it
     * on the bus, so events are received only from that call on.
     */
    private static TiersManager instance;

    private final ApiService service;
    private final Bus bus;
    private final UserManager userManager;
    /**
     * Stored copy of the processed tier list, loaded into tiers at construction so getTiers can
     * answer without a network call after a restart.
     */
    private final Preference<List<Tier>> tiersPrefs;
    private final Preference<Tier> currentTierPrefs;
    /**
     * Pending dialog flags kept in preferences, defaulting to false, so a detected tier change
     * survives until a screen asks for it.
     */
    private final Preference<Boolean> upgradeDialogPrefs;
    private final Preference<Boolean> downgradeDialogPrefs;

    private List<Tier> tiers;
    /**
     * Also serves as the previous tier in findCurrentTier, so it must be replaced only after that
     * comparison has run.
     */
    private Tier currentTier;

    public static TiersManager getInstance() {
        if (instance == null) {
            instance = new TiersManager();
        }
        return instance;
    }

    private TiersManager() {
        service = NewBalanceApi.getInstance().getService();
        bus = MainThreadBus.getBus();
        userManager = UserManager.getInstance();

        final RxSharedPreferences rxSharePrefs = AppSharePreferences.getInstance().getRxPreferences();
        tiersPrefs = rxSharePrefs.getObject("prefs.tiers", new GsonPrefsAdapter(new TypeToken<List<Tier>>() {}.getType()));
        currentTierPrefs = rxSharePrefs.getObject("prefs.current.tier", new GsonPrefsAdapter(Tier.class));
        upgradeDialogPrefs = rxSharePrefs.getBoolean("prefs.tier.upgrade.dialog", false);
        downgradeDialogPrefs = rxSharePrefs.getBoolean("prefs.tier.downgrade.dialog", false);
        bus.register(this);

        tiers = tiersPrefs.get();
        currentTier = currentTierPrefs.get();
    }

    /**
     * currentTier is assigned in doOnNext, after findCurrentTier has compared against the old
     * value. If no tier matches, findCurrentTier emits null, which is then stored and posted like
     * any other value.
     */
    private Observable<Tier> refresh() {
        return getTiersFromNetwork()
                .flatMap(new Func1<List<Tier>, Observable<Tier>>() {
                    @Override
                    public Observable<Tier> call(final List<Tier> tiers) {
                        return findCurrentTier(tiers);
                    }
                })
                .doOnNext(new Action1<Tier>() {
                    @Override
                    public void call(final Tier tier) {
                        currentTier = tier;
                        currentTierPrefs.set(tier);
                        bus.post(UserEvents.newTierRetrievedEvent(tier));
                    }
                });
    }

    private Observable<List<Tier>> getTiersFromNetwork() {
        // Token and user are read when the Observable is built, not on subscription, and
        // user.dwUser is dereferenced right away, so a user must already be loaded.
        final String token = userManager.getToken();
        final User user = userManager.getUser();

        return service.getTiers(new Friends500TiersBody(token, user.dwUser.email))
                .map(new Func1<TiersResponse, List<Tier>>() {
                    @Override
                    public List<Tier> call(final TiersResponse response) {
                        // Sorts the response list in place by Tier's natural order; the
                        // index-based levels and point gaps below depend on this order.
                        Collections.sort(response.tiers);
                        return response.tiers;
                    }
                })
                .map(new Func1<List<Tier>, List<Tier>>() {
                    @Override
                    public List<Tier> call(final List<Tier> tiers) {
                        final List<Tier> tiersList = new ArrayList<>();

                        // Example: sorted pointsToAchieve 0, 500, 1500 give levels from(0),
                        // from(1), from(2) and pointsToComplete 500, 1000 and 0, the last tier
                        // always getting 0.
                        for (int i = 0; i < tiers.size(); i++) {
                            final Tier currentTier = tiers.get(i);
                            final Tier.Builder tiersBuilder = currentTier.buildUpon();
                            tiersBuilder
                                    .tierLevel(TierLevel.from(i))
                                    .pointsToAchieve(currentTier.pointsToAchieve);

                            boolean isLastTier = i == tiers.size() - 1;
                            if (isLastTier) {
                                tiersBuilder.pointsToComplete(0L);
                            } else {
                                final Tier nextTier = tiers.get(i + 1);
                                tiersBuilder.pointsToComplete(nextTier.pointsToAchieve - currentTier.pointsToAchieve);
                            }

                            tiersList.add(tiersBuilder.build());
                        }
 
                        return tiersList;
                    }
                })
                .doOnNext(new Action1<List<Tier>>() {
                    @Override
                    public void call(List<Tier> tiers) {
                        // Replaces the cache in memory and in preferences; when started from
                        // reloadTier this runs on the io scheduler thread.
                        TiersManager.this.tiers = tiers;
                        tiersPrefs.set(tiers);
                    }
                });
    }

    /**
     * Going over the current tier of user we can notice if there is upgrade or downgrade
     */
    private Observable<Tier> findCurrentTier(final List<Tier> tiers) {
        // Walks the list from the last element to the first and returns the first tier whose level
        // name equals the user's top tier name, ignoring case. Flags: no previous tier or a higher
        // position sets upgrade; a lower position sets downgrade; the same position sets neither.
        // Example: previous position 2 and matched position 1 sets only the downgrade flag.
        return Observable.fromCallable(new Func0<Tier>() {
            @Override
            public Tier call() {
                // Returns null early only when the list is empty and no user is logged in
                // together; in every other case the lookup below runs.
                if (Util.isEmpty(tiers) && !userManager.isLoggedIn()) {
                    return null;
                }

                int userBalance = userManager.getUser().loyaltyUser.balance;
                // The stored top tier name goes through TierLevel.fromName and is then compared by
                // name() string with each tier's level.
                TierLevel userTopTierLevel = TierLevel.fromName(userManager.getUser().loyaltyUser.topTierName);
                TierLevel currentTierLevel = currentTier == null ? null : currentTier.tierLevel;

                for (int i = tiers.size() - 1; i >= 0; i--) {
                    Tier tier = tiers.get(i);
                    String tierLevelName = tier.tierLevel.name();
                    // With no previous tier, only the upgrade flag is set. Equal positions set
                    // neither flag.
                    if (currentTierLevel == null && userTopTierLevel.name().equalsIgnoreCase(tierLevelName)) {
                        if (currentTierLevel == null || tier.tierLevel.position > currentTierLevel.position) {
                            upgradeDialogPrefs.set(true);
                        }
                        if (currentTierLevel != null && tier.tierLevel.position < currentTierLevel.position) {
                            downgradeDialogPrefs.set(true);
                        }
                        return tier;
                    } else if (tierLevelName.equalsIgnoreCase(userTopTierLevel.name())) {
                        if (currentTierLevel == null || tier.tierLevel.position > currentTierLevel.position) {
                            upgradeDialogPrefs.set(true);
                        }
                        if (currentTierLevel != null && tier.tierLevel.position < currentTierLevel.position) {
                            downgradeDialogPrefs.set(true);
                        }
                        return tier;
                    }
                }
                // Reached when no tier's level name matches the user's top tier name.
                return null;
            }
        });
    }

    @Subscribe
    public void onForegroundEnters(AppEvents.EnterForegroundEvent event) {
        // Checked because getTiersFromNetwork dereferences the stored user.
        if (userManager.isLoggedIn()) {
            reloadTier();
        }
    }

    @Subscribe
    public void onUserRetrieved(final UserEvents.UserRetrievedEvent event) {
        reloadTier();
    }

    /**
     * Runs without a caller: results reach others through the cached fields, preferences and the
     * bus event, and terminal events go to StubObserver.
     */
    private void reloadTier() {
        refresh()
                .subscribeOn(Schedulers.io())
                .subscribe(StubObserver.<Tier>instance());
    }

    @Subscribe
    public void onSignOut(final UserEvents.UserSignOutEvent event) {
        currentTier = null;
        tiers = null;
    }

    /**
     * Read-and-clear: returns the pending flag and resets it, so after one true answer the next
     * call returns false until findCurrentTier sets it again.
     */
    public boolean shouldShowTierUpgradeDialog() {
        boolean tierUpgradeVisible = upgradeDialogPrefs.get();
        upgradeDialogPrefs.set(false);
        return tierUpgradeVisible;
    }

    public boolean shouldShowTierDowngradeDialog() {
        boolean tierDowngradeVisible = downgradeDialogPrefs.get();
        downgradeDialogPrefs.set(false);
        return tierDowngradeVisible;
    }

    public Observable<Tier> getTier() {
        // Copied to a local so the null check and the emitted value use the same reference even if
        // a background refresh replaces the field in between.
        Tier currentTier = this.currentTier;
        if (currentTier != null) {
            return Observable.just(currentTier);
        }
        return refresh();
    }

    public Observable<List<Tier>> getTiers() {
        // A null or empty cache triggers a fetch; that path stores the list but does not recompute
        // the current tier.
        if (!Util.isEmpty(tiers)) {
            return Observable.just(tiers);
        }
        return getTiersFromNetwork();
    }

    /**
     * Returns the cache as is, null before any load or after sign-out, without touching the
     * network.
     */
    public List<Tier> getLatestTiers() {
        return tiers;
    }

}
