/*
 * Loads the rewards catalogue for the signed-in user, keeps it, and pushes sorted and filtered
 * copies to the attached view. onTakeView registers on the main-thread bus and either starts the
 * request or re-renders the kept list; onDropView unregisters and cancels the request. Sort and
 * filter choices live in currentSort and currentFilter, which sortRewards and filterRewards
 * overwrite on each render, and a user-retrieved bus event re-renders the list and pushes the new
 * balance.
 */
package com.telvilio.loyalty.ui.rewards;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Reward;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.Friends500RewardsBody;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class RewardsPresenter extends ViewPresenter<RewardsPresenter.View> {
    private final ApiService service;
    private final Bus bus = MainThreadBus.getBus();
    private Subscription rewardsSubscription;
    /**
     * The list as received from the server; renders work on copies of it, except the first render
     * after loading.
     */
    private List<Reward> rewards;

    /**
     * Last sort and filter applied; each render overwrites them, so a re-render without a toggle
     * keeps the user's choice.
     */
    private SortByEnum currentSort = SortByEnum.SUGGESTED;
    private FilterByEnum currentFilter = FilterByEnum.NOFILTER;

    RewardsPresenter() {
        service = NewBalanceApi.getInstance().getService();
    }

    @Override
    protected void onTakeView(View view) {
        // Registered only while a view is attached; onDropView unregisters, so bus events do not
        // reach a detached presenter.
        bus.register(this);

        if (rewards == null) {
            loadRewards();
        } else {
            // A copy, as in the toggles, so the kept list stays in the suggested order.
            sortAndFilterRewards(new ArrayList<>(rewards), currentSort, currentFilter);
        }
    }

    @Override
    protected void onDropView() {
        bus.unregister(this);

        rewardsSubscription = Observables.unsubscribe(rewardsSubscription);
    }

    /**
     * Maps the int value of a SortByEnum (0, 1 or 2) to its constant and throws for any other;
     * rewards must already be loaded, since the copy is made from the kept list.
     */
    public void toggleRewardsSort(int sortRewardsBy) {
        SortByEnum sort;

        if (SortByEnum.SUGGESTED.getValue() == sortRewardsBy) {
            sort = SortByEnum.SUGGESTED;
        } else if (SortByEnum.ASCENDING.getValue() == sortRewardsBy) {
            sort = SortByEnum.ASCENDING;
        } else if (SortByEnum.DESCENDING.getValue() == sortRewardsBy) {
            sort = SortByEnum.DESCENDING;
        } else {
            throw new IllegalArgumentException();
        }

        sortAndFilterRewards(new ArrayList<>(rewards), sort, currentFilter);
        AnalyticsUtil.RewardsSortByAction.get(sort.getAnalyticsValue()).track();
    }

    public void toggleRewardsFilter(FilterByEnum rewardsValue) {
        FilterByEnum filter;

        // A null or unlisted value falls through every comparison and throws.
        if (FilterByEnum.NOFILTER == rewardsValue) {
            filter = FilterByEnum.NOFILTER;
        } else if (FilterByEnum.PRODUCT == rewardsValue) {
            filter = FilterByEnum.PRODUCT;
        } else if (FilterByEnum.CHARITABLE == rewardsValue) {
            filter = FilterByEnum.CHARITABLE;
        } else if (FilterByEnum.EXPERIENTIAL == rewardsValue) {
            filter = FilterByEnum.EXPERIENTIAL;
        } else {
            throw new IllegalArgumentException();
        }

        sortAndFilterRewards(new ArrayList<>(rewards), currentSort, filter);
        AnalyticsUtil.RewardsFilterByAction.get(filter.getAnalyticsValue()).track();
    }

    /**
     * Sorts before filtering, so a filtered result keeps the chosen order; the balance is read
     * from the user held by UserManager at render time.
     */
    private void sortAndFilterRewards(List<Reward> items, SortByEnum sort, FilterByEnum filter) {
        items = sortRewards(items, sort);
        items = filterRewards(items, filter);

        if (hasView()) {
            getView().showRewards(items, UserManager.getInstance().getUser().loyaltyUser.balance);
        }
    }

    private void loadRewards() {
        // With no view nothing is requested, and since rewards stays null the next onTakeView
        // tries again.
        if (!hasView()) {
            return;
        }

        getView().showProgressLoading();
        String accessToken = UserManager.getInstance().getToken();
        String email = UserManager.getInstance().getUser().dwUser.email;

        rewardsSubscription = service.getRewards(new Friends500RewardsBody(
                accessToken,
                email
        ))
                .map(DataResponse.extractDataMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Reward>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure rewards stays null, so the next attach requests again and bus
                        // updates do not re-render.
                        e.printStackTrace();
                        if (hasView()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(List<Reward> rewardsList) {
                        // Builds the filter choices: NOFILTER first, then each known category
                        // once, in order of first appearance; categories "product", "Charitable",
                        // "PRODUCT" give NOFILTER, PRODUCT, CHARITABLE. A category that is null or
                        // matches no constant name after upper-casing throws and is skipped by the
                        // empty catch.
                        List<FilterByEnum> categories = new ArrayList<>();
                        categories.add(FilterByEnum.NOFILTER);
                        for(Reward reward : rewardsList){
                            try{
                                if(!isRewardCategoryAdded(categories, FilterByEnum.valueOf(reward.rewardCategory.toUpperCase(Locale.ROOT)))){
                                    categories.add(FilterByEnum.valueOf(reward.rewardCategory.toUpperCase(Locale.ROOT)));
                                }
                            } catch(Exception e){
                            }
                        }
                        getView().setFilterBySpinnerItems(categories);

                        // Kept before rendering so later toggles copy the full list.
                        rewards = rewardsList;
                        // Passes the kept list itself, so the sort runs on it in place; with
                        // SUGGESTED the comparator returns 0 for every pair and the stable sort
                        // leaves the server order.
                        sortAndFilterRewards(rewardsList, currentSort, currentFilter);
                    }
                });
    }

    /**
     * Identity scan; the list never holds more than the four filter constants.
     */
    private boolean isRewardCategoryAdded(List<FilterByEnum> list, FilterByEnum category){
        for(FilterByEnum c : list){
            if(c == category) return true;
        }
        return false;
    }
    /**
     * Chooses the form dialog when the reward has a form; the redeem action is tracked with the
     * reward's points even when no view is attached.
     */
    public void getRewardDialog(Reward reward, long userPoints) {

        if ( hasView()) {
            if (!reward.hasForm) {
                getView().showRewardDialog(reward, userPoints);
            } else {
                getView().showRewardFormDialog(reward, userPoints);
            }
        }

        AnalyticsUtil.RewardRedeemAction.get(reward.points).track();
    }

    @Subscribe
    public void onUserRetrievedEvent(UserEvents.UserRetrievedEvent event) {
        // Re-renders the list so it receives the updated balance; there is none while it loads or
        // after it failed.
        if (rewards != null) {
            sortAndFilterRewards(new ArrayList<>(rewards), currentSort, currentFilter);
        }
        if (hasView()) {
            // Sent separately from the list render, with the balance and the count from
            // getPointsToExpireAtEndOfMonth.
            getView().showPointBalance(
                    UserManager.getInstance().getUser().loyaltyUser.balance,
                    UserManager.getInstance().getUser().loyaltyUser.getPointsToExpireAtEndOfMonth()
            );
        }
    }

    /**
     * Sorts the given list in place and returns it; Collections.sort is stable, so for points 500,
     * 100, 300 ASCENDING gives 100, 300, 500, DESCENDING gives 500, 300, 100, and SUGGESTED keeps
     * the incoming order.
     */
    private List<Reward> sortRewards(List<Reward> rewards, final SortByEnum sortBy) {
        this.currentSort = sortBy;
        Collections.sort(rewards, new Comparator<Reward>() {
            @Override
            public int compare(Reward lhs, Reward rhs) {
                if (sortBy == SortByEnum.ASCENDING) {
                    return Integer.compare(lhs.points, rhs.points);
                } else if (sortBy == SortByEnum.DESCENDING) {
                    return Integer.compare(rhs.points, lhs.points);
                } else {
                    return 0;
                }
            }
        });

        return rewards;
    }

    /**
     * NOFILTER returns the same list; other filters build a new list of rewards whose upper-cased
     * category equals the constant's name, so "Experiential" matches EXPERIENTIAL.
     */
    private List<Reward> filterRewards(List<Reward> rewards, FilterByEnum groupBy) {
        this.currentFilter = groupBy;
        if (groupBy == FilterByEnum.NOFILTER) {
            return rewards;
        }

        List<Reward> result = new ArrayList<>();
        for (Reward reward : rewards) {
            if (reward.rewardCategory.toUpperCase(Locale.ROOT).equals(groupBy.name())) {
                result.add(reward);
            }
        }

        return result;
    }

    /**
     * value is the int toggleRewardsSort accepts, nameResId the label resource and analyticsValue
     * the string sent with sort tracking.
     */
    enum SortByEnum {
        SUGGESTED(R.string.rewards_redeem_sort_by_suggested, 0, "Suggested"),
        ASCENDING(R.string.rewards_redeem_sort_by_ascending, 1, "Ascending"),
        DESCENDING(R.string.rewards_redeem_sort_by_descending, 2, "Descending");

        private final int nameResId;
        private final int value;
        private final String analyticsValue;


        SortByEnum(int nameResId, int value, String analyticsValue) {
            this.nameResId = nameResId;
            this.value = value;
            this.analyticsValue = analyticsValue;
        }

        int getNameResId() {
            return nameResId;
        }

        int getValue() {
            return value;
        }

        String getAnalyticsValue() {
            return analyticsValue;
        }
    }

    /**
     * Constant names double as category keys: loadRewards turns categories into constants with
     * valueOf and filterRewards compares against name(), so renaming a constant changes which
     * rewards it matches.
     */
    enum FilterByEnum {
        NOFILTER(R.string.rewards_redeem_filter_by_no_filter, 0, "All Rewards"),
        PRODUCT(R.string.rewards_redeem_filter_by_product, 1, "Product"),
        EXPERIENTIAL(R.string.rewards_redeem_filter_by_experiental, 2, "Experiential"),
        CHARITABLE(R.string.rewards_redeem_filter_by_charitable, 3, "Charitable");

        private final int nameResId;
        private final int value;
        private final String analyticsValue;

        FilterByEnum(int nameResId, int value, String analyticsValue) {
            this.nameResId = nameResId;
            this.value = value;
            this.analyticsValue = analyticsValue;
        }

        int getNameResId() {
            return nameResId;
        }

        int getValue() {
            return value;
        }

        String getAnalyticsValue() {
            return analyticsValue;
        }
    }


    public interface View {
        void showRewards(List<Reward> items, long userPoints);
        void showError();
        void showProgressLoading();
        void showRewardFormDialog(Reward item, long userPoints);
        void showRewardDialog(Reward item, long userPoints);
        void showPointBalance(long points, int pointExpired);
        void setFilterBySpinnerItems(List<FilterByEnum> categories);
    }
}
