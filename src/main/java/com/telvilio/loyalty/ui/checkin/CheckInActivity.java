/*
 * Shows nearby events for check-in and lets the user check in to one. The activity is both the
 * presenter's view and the callback for each event row. The adapter passes the activity to every
 * EventView it inflates, so a tap reaches onEvent and then presenter.checkIn. The presenter
 * chooses which of four panels is visible: location off, loading, no results or the event list.
 * Each show method sets all the panels it touches to a fixed combination. Results of a check-in
 * and errors are shown in a CheckinResultDialog.
 */
package com.telvilio.loyalty.ui.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.event.Event;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.common.ListDividerItemDecorator;
import com.telvilio.loyalty.ui.dialogs.CheckinResultDialog;
import com.telvilio.loyalty.ui.fragments.OfflineFragment;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckInActivity extends BaseActivity implements
        CheckInPresenter.View, EventView.Callback {

    private Adapter adapter;
    @BindView(R.id.container) View container;
    @BindView(R.id.drawer_layout) View mainLayout;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.checkin_location_off) LinearLayout checkin_location_off;
    @BindView(R.id.checkin_no_results) LinearLayout checkin_no_results;
    @BindView(R.id.checkin_list) LinearLayout checkin_list;
    @BindView(R.id.goto_settings) Button goto_settings;
    @BindView(R.id.loading_layout) LinearLayout loadingLayout;

    private EventView.Callback callback;

    private CheckInPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        ButterKnife.bind(this);

        // The toolbar is not among this class's bound fields, so it is looked up directly after
        // binding.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpHamburgerButton(true);
        getSupportActionBar().setTitle(R.string.action_check_in);

        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.CHECK_IN);

        setupUi();
        // setupUi runs first so the adapter exists if the presenter calls showEvents. The
        // presenter gets this activity both as a constructor argument and as its view.
        presenter = new CheckInPresenter(this);
        presenter.takeView(this);
    }

    public void setCallback(EventView.Callback callback) {
        this.callback = callback;
    }

    private void setupUi() {
        recyclerView.setHasFixedSize(true);

        final Context context = NewBalanceApplication.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListDividerItemDecorator(
                        getResources(),
                        0,
                        ContextCompat.getColor(this, R.color.nbl_gray)));

        adapter = new Adapter(LayoutInflater.from(context), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {
        final ActionBar actionBar = getSupportActionBar();
        String title = null;
        // The title may be null, so it is read only when present and compared case-insensitively.
        // With the check-in title set in onCreate, the search and cart menu is inflated unless
        // that title equals the profile page label.
        if (actionBar.getTitle() != null) {
            title = actionBar.getTitle().toString();
        }
        // Search and cart items only when there is a title and it is not the profile screen
        if (title != null && !title.toLowerCase().equals(this.getString(R.string.drawer_profile_page)
                .toLowerCase())) {
            this.getMenuInflater().inflate(R.menu.menu_search_cart, mMenu);
            this.mMenu = mMenu;
            initSearchView(mMenu);
            initCartView(mMenu);
        }

        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle changes are forwarded to the presenter after the activity's own handling. This
        // also covers coming back from the location settings screen.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is dropped before super.onDestroy, so the presenter releases the activity while
        // its views are still bound.
        presenter.dropView(this);
        super.onDestroy();
    }

    @Override
    public void showOfflineView() {
        // Replaces whatever is in the container with a new offline fragment. commit() schedules
        // the change rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, OfflineFragment.newInstance()).commit();
    }

    @Override
    public void showEvents(List<Event> events) {
        // Hides the no-results and location-off panels and shows the list.
        showProgressLoading(false);
        checkin_location_off.setVisibility(View.GONE);
        checkin_no_results.setVisibility(View.GONE);
        checkin_list.setVisibility(View.VISIBLE);
        // The whole event list is replaced, and all rows are redrawn.
        adapter.setEvents(events);
    }

    @Override
    public void showError() {
        // The list stays visible with whatever events it already held, and a dialog reports the
        // failure with fixed English text.
        checkin_location_off.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        checkin_no_results.setVisibility(View.GONE);
        checkin_list.setVisibility(View.VISIBLE);

        showCheckinResult("Oops, an error occurred.",
                "Please try again in few minutes.");
    }

    @Override
    public void showProgressLoading(boolean show) {
        // The loading and list panels are kept mutually exclusive. The location-off and no-results
        // panels are left as they are.
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        checkin_list.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showNoResults() {
        checkin_location_off.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        checkin_no_results.setVisibility(View.VISIBLE);
        checkin_list.setVisibility(View.GONE);
    }

    @Override
    public void showSuccessCheckin() {
        // The same dialog is used for a new check-in and, below, for one the user already made,
        // with only the strings differing.
        showCheckinResult(getString(R.string.checkin_title_all_set),
                getString(R.string.checkin_subtitle_all_set));
    }

    @Override
    public void showDuplicateCheckin() {
        showCheckinResult(getString(R.string.checkin_title_on_the_list),
                getString(R.string.checkin_subtitle_on_the_list));
    }

    @Override
    public void showNoLocationServices() {
        // With location off, every other panel is hidden. The button here opens the system
        // location settings. The presenter calls this from its background steps.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkin_location_off.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                checkin_no_results.setVisibility(View.GONE);
                checkin_list.setVisibility(View.GONE);
            }
        });
    }

    public void showCheckinResult(String title, String subtitle) {
        // A fresh dialog is built for every result, and its close listener does nothing. Showing
        // it goes through the support fragment manager under a fixed tag.
        final CheckinResultDialog newFragment = CheckinResultDialog.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        newFragment.setTitle(title);
        newFragment.setSubtitle(subtitle);
        newFragment.setCheckinResultDialogListener(new CheckinResultDialog.CheckinResultDialogListener() {
            @Override
            public void onClose() {

            }
        });
        newFragment.show(fm, "fragment_checkinresult_dialog");
    }

    @Override
    protected DrawerItem getItemToSelect() {
        // Tells the base activity which drawer entry to mark as selected for this screen.
        return DrawerItem.CHECK_IN;
    }

    @Override
    public void onEvent(Event event) {
        // Called by an EventView when its row asks to check in. The event is forwarded to the
        // presenter unchanged.
        presenter.checkIn(event);
    }

    @OnClick(R.id.goto_settings)
    public void gotoSettingClick() {
        // Opens the system location settings without waiting for a result. Returning to this
        // screen triggers onResume.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts the item view to EventView, so the root of list_item_checkin must be an EventView.
         */
        void bindTo(Event event) {
            ((EventView)itemView).bindTo(event);
        }
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater layoutInflater;
        private final EventView.Callback callback;
        private final List<Event> events;

        public Adapter(LayoutInflater layoutInflater, EventView.Callback callback) {
            this.layoutInflater = layoutInflater;
            this.callback = callback;
            events = new ArrayList<>();
        }

        void setEvents(List<Event> events) {
            this.events.clear();
            this.events.addAll(events);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The callback is set only when a view is created. Recycled views keep the callback
            // they were first given.
            EventView eventView = (EventView)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_checkin, parent, false);
            eventView.setCallback(callback);
            return new ViewHolder(eventView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindTo(events.get(position));
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
