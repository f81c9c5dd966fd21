/*
 * Feeds the rewards dashboard: on taking a view it registers on the main-thread bus, shows the
 * cached user, then shows a cached tier or fetches one on an IO thread and delivers it on the main
 * thread. Unlike the banner's presenter it passes the user's loyalty data along with the tier and
 * asks TiersManager at each draw whether the upgrade dialog should appear.
 */
package com.telvilio.loyalty.ui.loyalty;

import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.LoyaltyUser;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.StubObserver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class LoyaltyDrawerPresenter extends ViewPresenter<LoyaltyDrawerPresenter.View> {

    public interface View {
        void showUser(User user);
        void showTier(Tier tier, LoyaltyUser loyaltyUser, boolean shouldShowTierUpgrade);
    }

    private Tier tier;
    private User user;
    private final UserManager userManager = UserManager.getInstance();
    private final TiersManager tiersManager = TiersManager.getInstance();
    private final Bus bus = MainThreadBus.getBus();

    @Override
    protected void onTakeView(View view) {
        bus.register(this);
        user = userManager.getUser();
        view.showUser(user);
        if(tier != null){
            showTier(tier, user);
        }else{
            loadTier();
        }
    }

    private void loadTier() {
        tiersManager.getTier()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Tier>() {
                    @Override
                    public void onNext(Tier tier) {
                        LoyaltyDrawerPresenter.this.tier = tier;
                        // The user field is read when the tier arrives, so a user delivered in the
                        // meantime is the one used.
                        showTier(tier, user);
                    }
                });
    }


    private void showTier(Tier tier, User user) {
        // Drawing needs an attached view and both a tier and a user; if either is still null the
        // call draws nothing.
        if(hasView() && tier != null && user != null){
            getView().showTier(tier, user.loyaltyUser, tiersManager.shouldShowTierUpgradeDialog());
        }
    }

    @Override
    protected void onDropView() {
        bus.unregister(this);
    }

    @Subscribe
    public void onUserRetrieved(UserEvents.UserRetrievedEvent event) {
        user = event.user;
        if(hasView()){
            // Only the greeting and balance are refreshed here; the tier area keeps what was last
            // drawn.
            getView().showUser(user);
        }
    }

    @Subscribe
    public void onTiersUpdate(final UserEvents.TierRetrievedEvent event) {
        tier = event.tier;
        showTier(tier, user);
    }
}
