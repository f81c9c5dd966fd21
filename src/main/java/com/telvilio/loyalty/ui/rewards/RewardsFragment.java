/*
 * Shows the balance from the cached user as soon as the view exists, then attaches
 * RewardsPresenter, which drives the list, the filter choices and the progress and error states
 * through the View callbacks. The fragment keeps the last sort, filter and point count so it can
 * forward only real spinner changes and pass the points back when a row is tapped. The presenter
 * lives with the view: it is created in onViewCreated and detached in onDestroyView. A tap travels
 * from the row's tag through the adapter and fragment to the presenter, which calls back with the
 * dialog to show.
 */
package com.telvilio.loyalty.ui.rewards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Reward;
import com.telvilio.loyalty.model.LoyaltyUser;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.common.ListDividerItemDecorator;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.ui.dialogs.RedeemRewardDialog;
import com.telvilio.loyalty.ui.rewards.dialog.RedeemRewardFormDialog;
import com.telvilio.loyalty.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards catalogue: the point balance, sort and filter spinners and the reward rows that
 * RewardsPresenter supplies. Tapping a row opens the redeem dialog, or the form for rewards that
 * have one.
 */
public class RewardsFragment extends Fragment implements RewardsPresenter.View {

    @BindView(R.id.txt_points_balance) TextView balanceTextView;
    @BindView(R.id.txt_points_expiring) TextView expiringTextView;
    @BindView(R.id.viewAnimator) ProgressViewAnimator viewAnimator;
    @BindView(R.id.spinner_sort) Spinner sortSpinner;
    @BindView(R.id.spinner_filter) Spinner filterSpinner;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    private RewardsPresenter presenter;
    /**
     * Created in setupUi; it also keeps the point count from the last showRewards, which
     * onRewardClicked passes to the presenter.
     */
    private Adapter adapter;
    /**
     * Maps filter spinner positions to filters; empty until setFilterBySpinnerItems runs.
     */
    private final List<RewardsPresenter.FilterByEnum> filterItems = new ArrayList<>();

    /**
     * The choices shown in the spinners. A spinner also reports its current choice when it is laid
     * out, so only a change reaches the presenter.
     */
    private RewardsPresenter.SortByEnum currentSort = RewardsPresenter.SortByEnum.SUGGESTED;
    private RewardsPresenter.FilterByEnum currentFilter = RewardsPresenter.FilterByEnum.NOFILTER;

    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before setupUi touches them.
        ButterKnife.bind(this, view);
        setupUi();

        // Shows the cached balance right away, before the presenter has loaded anything.
        LoyaltyUser loyaltyUser = UserManager.getInstance().getUser().loyaltyUser;
        showPointBalance(loyaltyUser.balance, loyaltyUser.getPointsToExpireAtEndOfMonth());

        // The spinner listeners set up in setupUi call this field when they fire.
        presenter = new RewardsPresenter();
        presenter.takeView(this);
    }

    @Override
    public void onDestroyView() {
        // Matches takeView in onViewCreated, so a rebuilt view gets a fresh presenter.
        presenter.dropView(this);
        super.onDestroyView();
    }

    private void setupUi() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Dividers between rows, drawn in the grey_on_dark colour.
        recyclerView.addItemDecoration(new ListDividerItemDecorator(getResources(), 0,
                getResources().getColor(R.color.grey_on_dark)));
        adapter = new Adapter(LayoutInflater.from(getContext()), this);
        recyclerView.setAdapter(adapter);

        List<String> sortNames = new ArrayList<>();
        // Names are added in enum order, so a spinner position maps back through
        // values()[position].
        for (RewardsPresenter.SortByEnum sort : RewardsPresenter.SortByEnum.values()) {
            sortNames.add(getString(sort.getNameResId()));
        }
        sortSpinner.setAdapter(spinnerAdapter(sortNames));
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RewardsPresenter.SortByEnum sort = RewardsPresenter.SortByEnum.values()[position];
                // When the spinner reports its initial item and that item equals currentSort,
                // nothing is sent; only a differing choice reaches the presenter.
                if (sort != currentSort) {
                    currentSort = sort;
                    presenter.toggleRewardsSort(sort.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions index filterItems, which is refilled before the adapter is set, so the
                // two line up.
                RewardsPresenter.FilterByEnum filter = filterItems.get(position);
                if (filter != currentFilter) {
                    currentFilter = filter;
                    presenter.toggleRewardsFilter(filter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> names) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerAdapter;
    }

    void onRewardClicked(Reward reward) {
        // The presenter chooses between the plain dialog and the form and calls back through
        // showRewardDialog or showRewardFormDialog.
        presenter.getRewardDialog(reward, adapter.userPoints);
    }

    @Override
    public void showRewards(List<Reward> items, long userPoints) {
        // The rows are replaced first, then the animator switches from progress or error to the
        // list.
        adapter.setRewards(items, userPoints);
        viewAnimator.showContentView();
    }

    @Override
    public void showError() {
        viewAnimator.showSecondaryView();
    }

    @Override
    public void showProgressLoading() {
        viewAnimator.showProgressView();
    }

    @Override
    public void showRewardFormDialog(Reward item, long userPoints) {
        // The form opens as its own activity and receives the reward's separate fields rather than
        // the Reward.
        RedeemRewardFormDialog.startActivity(getContext(), item.name, item.description, item.points, userPoints, item.id);
    }

    @Override
    public void showRewardDialog(Reward item, long userPoints) {
        RedeemRewardDialog.newInstance(item, userPoints).show(getFragmentManager(), "fragment_redeem_reward_dialog");
    }

    @Override
    public void showPointBalance(long points, int pointExpired) {
        balanceTextView.setText(getString(R.string.rewards_balance, FormatUtils.decimalFormat.format(points)));
        // Zero or a negative count hides the line; a positive count such as 1500 is shown as
        // decimalFormat renders it.
        if (pointExpired > 0) {
            expiringTextView.setText(getString(R.string.rewards_points_expiring, FormatUtils.decimalFormat.format(pointExpired)));
            expiringTextView.setVisibility(View.VISIBLE);
        } else {
            expiringTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFilterBySpinnerItems(List<RewardsPresenter.FilterByEnum> categories) {
        // filterItems is refilled before the adapter is set, keeping positions aligned with the
        // new names.
        filterItems.clear();
        filterItems.addAll(categories);
        List<String> filterNames = new ArrayList<>();
        for (RewardsPresenter.FilterByEnum filter : categories) {
            filterNames.add(getString(filter.getNameResId()));
        }
        filterSpinner.setAdapter(spinnerAdapter(filterNames));
        // Keeps the chosen filter when it is still offered; otherwise the list starts unfiltered.
        int position = filterItems.indexOf(currentFilter);
        if (position < 0) {
            position = 0;
            currentFilter = RewardsPresenter.FilterByEnum.NOFILTER;
        }
        // When currentFilter was reset to NOFILTER, the presenter is told only if the spinner then
        // reports an item other than NOFILTER.
        filterSpinner.setSelection(position);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView description;
        private final TextView points;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_reward_name);
            description = (TextView) itemView.findViewById(R.id.txt_reward_description);
            points = (TextView) itemView.findViewById(R.id.txt_reward_points);
        }

        void bindTo(Reward reward) {
            // The tag carries the bound Reward so the click listener, set once per row view, finds
            // whichever reward the view shows now.
            itemView.setTag(reward);
            name.setText(reward.name);
            description.setText(reward.description);
            points.setText(itemView.getContext().getString(R.string.rewards_item_points,
                    FormatUtils.decimalFormat.format(reward.points)));
        }
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final LayoutInflater layoutInflater;
        private final RewardsFragment fragment;
        private final List<Reward> rewards = new ArrayList<>();
        /**
         * The point count from the last setRewards, kept so a tap can pass it on.
         */
        private long userPoints;

        Adapter(LayoutInflater layoutInflater, RewardsFragment fragment) {
            this.layoutInflater = layoutInflater;
            this.fragment = fragment;
        }

        /**
         * Copies the items into its own list and redraws every row.
         */
        void setRewards(List<Reward> items, long userPoints) {
            this.userPoints = userPoints;
            rewards.clear();
            rewards.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.reward_item, parent, false);
            // Reads the tag at click time, so a recycled view reports the reward it was last bound
            // to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRewardClicked((Reward) v.getTag());
                }
            });
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindTo(rewards.get(position));
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }
}
