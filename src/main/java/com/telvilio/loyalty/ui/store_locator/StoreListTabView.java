/*
 * Shows stores in a RecyclerView list, or in its place a progress state or one of several error
 * messages. onFinishInflate binds the views and then builds the list, and showStores copies a new
 * result set into the adapter. A tap on a store row goes through the adapter to onStore, which
 * opens that store's details. A tap on the error description goes to the Callback set with
 * setCallback, if there is one. Every error method sets the visibility of both the shared logo and
 * the description, so no earlier state can leak into the one shown.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.ui.common.ListDividerItemDecorator;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class StoreListTabView extends ProgressViewAnimator implements StoreItemView.Callback {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.errorNbLogo) View errorNbLogo;
    @BindView(R.id.errorText) TextView errorText;
    @BindView(R.id.errorDesc) TextView errorDesc;

    private Adapter adapter;
    private Callback callback;

    public StoreListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first because setupUi reads recyclerView.
        ButterKnife.bind(this);
        setupUi();
    }

    private void setupUi() {
        // Changes to the rows never resize the RecyclerView itself, so it can skip a full relayout
        // when the items change.
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerItemDecorator itemDecorator = new ListDividerItemDecorator(getResources(), 0,
                ContextCompat.getColor(getContext(), R.color.black_10));
        recyclerView.addItemDecoration(itemDecorator);
        // The adapter gets this view as each row's StoreItemView.Callback, so a tapped row ends up
        // in onStore.
        adapter = new Adapter(LayoutInflater.from(context), this);
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onStore(Store store) {
        // Opening the details screen happens here directly and does not depend on whether a
        // Callback was set.
        StoreDetailsActivity.start(getContext(), store);
    }

    public void showStores(List<Store> stores) {
        // setStores replaces the whole list, and the scroll below makes each new result set start
        // at its first store.
        adapter.setStores(stores);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        recyclerView.scrollToPosition(0);
    }

    public void showProgressLoading(boolean isLoading) {
        if (isLoading) {
            showProgressView();
        } else {
            showContentView();
        }
    }

    /**
     * The description text gets twice the radius; for example, 5 becomes 10. It shows, and its
     * tap does anything, only when canExpandDistance is true.
     */
    public void showNoResultsError(int radius, String locationName, boolean canExpandDistance) {
        showSecondaryView();
        errorNbLogo.setVisibility(VISIBLE);
        errorDesc.setVisibility(VISIBLE);
        // The title is filled with the radius and the already formatted location name, for example
        // 5 and "\"Downtown\"".
        errorText.setText(getContext().getString(R.string.store_filter_no_results_text, radius, locationName));
        if (canExpandDistance) {
            errorDesc.setVisibility(VISIBLE);
            errorDesc.setText(getContext().getString(R.string.store_filter_no_results_desc, radius*2));
        } else {
            errorDesc.setVisibility(GONE);
        }
        // With no Callback set, a tap on the description is ignored rather than failing.
        errorDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onExpandDistance();
                }
            }
        });
    }

    public void showNoFiltersError() {
        // All error states switch to the secondary view first and then fill the shared logo, title
        // and description.
        showSecondaryView();
        errorNbLogo.setVisibility(VISIBLE);
        errorDesc.setVisibility(GONE);
        errorText.setText(getContext().getString(R.string.store_filter_no_filters_text));
    }

    public void showNoLocationPermissionsError() {
        showSecondaryView();
        errorNbLogo.setVisibility(VISIBLE);
        errorDesc.setVisibility(VISIBLE);
        errorText.setText(R.string.store_filter_no_permissions_text);
        errorDesc.setText(R.string.store_filter_no_permissions_desc);
        // Tapping the description here asks the Callback to get the location, not to expand the
        // distance.
        errorDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGetLocation();
                }
            }
        });
    }

    public void showError() {
        showSecondaryView();
        errorNbLogo.setVisibility(GONE);
        errorDesc.setVisibility(GONE);
        errorText.setText(R.string.error_generic);
        // Both generic errors hide the description and drop its listener, so no earlier tap action
        // stays attached.
        errorDesc.setOnClickListener(null);
    }

    public void showError(int messageId) {
        showSecondaryView();
        errorNbLogo.setVisibility(GONE);
        errorDesc.setVisibility(GONE);
        errorText.setText(messageId);
        errorDesc.setOnClickListener(null);
    }

    // Classes

    private static class Adapter extends RecyclerView.Adapter<StoreViewHolder> {
        private final LayoutInflater layoutInflater;
        private final StoreItemView.Callback callback;
        /**
         * The adapter owns this list and refills it in setStores, so later changes to the caller's
         * list don't reach the rows; a null list throws only after the old rows are cleared.
         */
        private final List<Store> stores;

        public Adapter(LayoutInflater layoutInflater, StoreItemView.Callback callback) {
            this.layoutInflater = layoutInflater;
            this.callback = callback;
            this.stores = new ArrayList();
        }

        void setStores(List<Store> stores) {
            this.stores.clear();
            this.stores.addAll(stores);
            notifyDataSetChanged();
        }

        @Override
        public StoreViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The root of list_item_store must be a StoreItemView or this cast throws; each new
            // row gets the same tap callback.
            StoreItemView view = (StoreItemView)layoutInflater.inflate(R.layout.list_item_store, parent, false);
            view.setCallback(callback);
            return new StoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StoreViewHolder holder, int position) {
            Store store = stores.get(position);
            ((StoreItemView)holder.itemView).bindTo(store, false);
        }

        @Override
        public int getItemCount() {
            return stores.size();
        }
    }

    /**
     * The holder adds nothing, and the row's StoreItemView is reached through itemView.
     */
    private static class StoreViewHolder extends RecyclerView.ViewHolder {
        StoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The fragment implements this: onExpandDistance comes from the no-results description and
     * onGetLocation from the permissions description.
     */
    public interface Callback {
        public void onExpandDistance();
        public void onGetLocation();
    }
}
