/*
 * Fetches the signed-in user's history events and pushes them to the attached view, wrapping the
 * request in progress and error states. The first attach starts the request and later attaches
 * reuse the cached list, while detaching cancels any pending request. Results are delivered on the
 * main thread and cached only while a view is attached.
 */
package com.telvilio.loyalty.ui.rewards;

import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.Friends500EventsBody;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class RewardsActivityPresenter extends ViewPresenter<RewardsActivityPresenter.View> {
    private final ApiService service;
    private Subscription eventSubscription;
    private List<Event> items;
    /**
     * Set when a request starts and cleared by either callback.
     */
    private boolean isRequestLoading = false;

    RewardsActivityPresenter() {
        service = NewBalanceApi.getInstance().getService();
    }

    @Override
    protected void onTakeView(View view) {
        if (items == null) {
            loadItems();
        } else {
            view.showItems(items);
        }
    }

    @Override
    protected void onDropView() {
        Observables.unsubscribe(eventSubscription);
    }

    private void loadItems() {
        // Returns only when a request is already running and no view is attached.
        if ((isRequestLoading && (!hasView()))) {
            return;
        }

        getView().showProgressLoading(true);
        isRequestLoading = true;

        String accessToken = UserManager.getInstance().getToken();
        String email = UserManager.getInstance().getUser().dwUser.email;

        // Cancels any earlier request so only one result can reach the view.
        Observables.unsubscribe(eventSubscription);
        eventSubscription = service.getEvents(new Friends500EventsBody(
                accessToken,
                email
        ))
                .map(DataResponse.extractDataMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Event>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Items stay null after an error, so the next attach requests again.
                        isRequestLoading = false;
                        if (hasView()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(List<Event> eventList) {
                        isRequestLoading = false;

                        if (hasView()) {
                            getView().showProgressLoading(false);
                            // A list arriving with no view is dropped, leaving items null so the
                            // next attach fetches again.
                            items = eventList;
                            getView().showItems(items);
                        }
                    }
                });
    }

    public interface View {
        void showItems(List<Event> eventList);
        void showError();
        void showProgressLoading(boolean loading);
    }

}
