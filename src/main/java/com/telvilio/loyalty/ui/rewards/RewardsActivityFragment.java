/*
 * Hosts the points-history screen: it inflates a list inside a progress animator, gives the list
 * an adapter, and lets a history presenter drive it through showItems, showError and
 * showProgressLoading. Each new view gets a fresh presenter, attached in onViewCreated and
 * detached in onDestroyView, and every resume retitles the action bar and marks the contextual
 * button hidden.
 */
package com.telvilio.loyalty.ui.rewards;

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
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.common.AlternatingColorsBackgroundDecorator;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.List;

public class RewardsActivityFragment extends Fragment
        implements RewardsActivityPresenter.View {

    @BindView(R.id.viewAnimator) ProgressViewAnimator viewAnimator;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private RewardsActivityPresenter presenter;
    private RewardsActivityEventAdapter adapter;

    public static RewardsActivityFragment newInstance() {
        return new RewardsActivityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction
                        .trackScreen(AnalyticsUtil.Screen.MY_HISTORY, "event18")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Must run before setupUi, which uses the bound recyclerView.
        ButterKnife.bind(this, view);

        BaseActivity.hideContextualButton();

        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.MY_HISTORY);
        setupUi();

        // Created after setupUi because taking the view can call showItems at once, which needs
        // the adapter; a new presenter has no cached items, so each view creation fetches the
        // history again.
        presenter = new RewardsActivityPresenter();
        presenter.takeView(this);
    }

    @Override
    public void onDestroyView() {
        // Detaching cancels the presenter's pending request before the views go away.
        presenter.dropView(this);

        super.onDestroyView();
    }

    private void setupUi() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new AlternatingColorsBackgroundDecorator(
                1,
                R.color.grey_on_dark,
                R.color.white
        ));
        adapter = new RewardsActivityEventAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        changeTitle();

        // Set on every resume, alongside the hideContextualButton call made once in onViewCreated.
        BaseActivity.isContextualButtonHidden = true;
    }

    private void changeTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Upper-cased with the device's default locale.
        String title = getResources().getString(R.string.loyalty_drawer_history).toUpperCase();
        activity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void showItems(List<Event> items) {
        // Replaces the whole list, with the header row kept at the top.
        adapter.add(items);
    }

    @Override
    public void showError() {
        // On failure the animator switches to its secondary view in place of the progress or
        // content view.
        viewAnimator.showSecondaryView();
    }

    @Override
    public void showProgressLoading(boolean loading) {
        if (loading) {
            viewAnimator.showProgressView();
        } else {
            viewAnimator.showContentView();
        }
    }

}
