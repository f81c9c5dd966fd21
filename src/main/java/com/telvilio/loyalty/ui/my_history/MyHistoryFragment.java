/*
 * Shows the user's point history. onViewCreated binds the views, sets up the list and starts
 * loadEvents, which asks the backend for the events with the stored token and email off the main
 * thread. The answer is handled on the main thread. An error switches the animator to its
 * secondary view. A list goes through showEvents, which puts a date row before each run of
 * same-day events and then shows the content. onDestroyView cancels the request, so no answer
 * reaches views that are gone.
 */
package com.telvilio.loyalty.ui.my_history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.Friends500EventsBody;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.adapters.HistoryAdapter;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "My history": the user's point events in the backend's order, under a date row for each day.
 */
public class MyHistoryFragment extends Fragment {

    @BindView(R.id.viewAnimator) ProgressViewAnimator viewAnimator;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private HistoryAdapter adapter;
    private Subscription eventsSubscription;

    public static MyHistoryFragment newInstance() {
        return new MyHistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.MY_HISTORY, "event18"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because everything below reads viewAnimator or recyclerView.
        ButterKnife.bind(this, view);

        BaseActivity.hideContextualButton();
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.MY_HISTORY);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made for each view, but it is attached only in showEvents.
        adapter = new HistoryAdapter(LayoutInflater.from(getContext()));

        loadEvents();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending request so its callbacks do not touch views released here.
        eventsSubscription = Observables.unsubscribe(eventsSubscription);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.drawer_my_history).toUpperCase());
        // The hidden flag is set again on every resume, while hideContextualButton runs once for
        // each view.
        BaseActivity.isContextualButtonHidden = true;
    }

    private void loadEvents() {
        // The progress view stays up until the request succeeds or fails.
        viewAnimator.showProgressView();

        String accessToken = UserManager.getInstance().getToken();
        String email = UserManager.getInstance().getUser().dwUser.email;

        eventsSubscription = NewBalanceApi.getInstance().getService()
                .getEvents(new Friends500EventsBody(accessToken, email))
                .map(DataResponse.<List<Event>>extractDataMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Event>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        viewAnimator.showSecondaryView();
                    }

                    @Override
                    public void onNext(List<Event> events) {
                        showEvents(events);
                    }
                });
    }

    private void showEvents(List<Event> events) {
        List<Object> items = new ArrayList<>();
        Date lastDay = null;
        for (Event event : events) {
            // A date row is added when the day changes between neighbours, as judged by
            // Util.areDatesSame, not once per distinct day. Events on days A, A, B, A give A, e1,
            // e2, B, e3, A, e4.
            if (lastDay == null || !Util.areDatesSame(lastDay, event.createOn)) {
                // The row holds the first event's own Date, time of day included.
                lastDay = event.createOn;
                items.add(lastDay);
            }
            items.add(event);
        }

        // An empty list adds no rows, and the content view then shows an empty list.
        adapter.add(items);
        // Attached once filled, so the list lays out its rows from the full contents.
        recyclerView.setAdapter(adapter);
        viewAnimator.showContentView();
    }
}
