/*
 * Drives the small loyalty banner: on taking a view it registers on the main-thread bus, pushes
 * the cached user from UserManager, then either redraws a tier it already holds or fetches one
 * from TiersManager on an IO thread and delivers it on the main thread. Later user and tier bus
 * events replace the stored values and redraw. The tier outlives dropView, so a view taken again
 * reuses it without a new fetch; bus registration is paired between onTakeView and onDropView.
 */
package com.telvilio.loyalty.ui.loyalty;

import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.TiersManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.StubObserver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class LoyaltyBannerPresenter extends ViewPresenter<LoyaltyBannerPresenter.View> {

    public interface View {
        void showUser(User user);
        void showTier(Tier tier);
    }

    /**
     * Kept across attach cycles; null means no tier has arrived yet, which makes the next
     * onTakeView call loadTier.
     */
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

        if(this.tier == null) {
            loadTier();
        }else {
            showTier(tier);
        }
    }

    private void loadTier() {
        tiersManager.getTier()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Tier>() {
                    @Override
                    public void onNext(Tier tier) {
                        LoyaltyBannerPresenter.this.tier = tier;
                        // The tier is stored even when no view is attached; showTier's hasView
                        // check only skips the drawing.
                        showTier(tier);
                    }
                });
    }


    private void showTier(Tier tier) {
        if(hasView()){
            getView().showTier(tier);
        }
    }

    @Override
    protected void onDropView() {
        bus.unregister(this);
    }

    @Subscribe
    public void onUserRetrievedEvent(UserEvents.UserRetrievedEvent event) {
        user = event.user;
        getView().showUser(event.user);
        // showUser resets the medal to the top tier name, so a tier already loaded is drawn again.
        if (tier != null) {
            showTier(tier);
        }
    }

    @Subscribe
    public void onTiersUpdate(UserEvents.TierRetrievedEvent tierRetrievedEvent) {
        tier = tierRetrievedEvent.tier;
        showTier(tier);
    }

}
