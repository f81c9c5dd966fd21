/*
 * Row of store-type filter toggles. Three items map to NB, NB_FACTORY and OTHER, and an "all" item
 * selects every filter or clears them. Each tap changes selectedFilters, then
 * updateFilterSelection repaints the checkboxes and hands the set to the callback. setStoreFilters
 * applies a selection from outside without notifying the callback, and shows per-filter counts
 * with their sum on "all". The filter-to-item map is only built in onFinishInflate, so selection
 * updates depend on inflation having finished.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StoreFilterView extends LinearLayout {
    @BindView(R.id.all)
    StoreFilterItem all;
    @BindView(R.id.nb)
    StoreFilterItem nb;
    @BindView(R.id.nbFactory)
    StoreFilterItem nbFactory;
    @BindView(R.id.other)
    StoreFilterItem other;

    /**
     * Shared by the tap handlers and setStoreFilters; the callback receives this same set object.
     */
    private final Set<StoreFilter> selectedFilters = new HashSet<>();

    /**
     * Lets updateFilterSelection find an item by filter; null until onFinishInflate fills it.
     */
    private HashMap<StoreFilter, StoreFilterItem> filters;
    private Callback callback;


    public StoreFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the map is filled, or the map would hold null items.
        ButterKnife.bind(this);

        filters = new HashMap<>();
        filters.put(StoreFilter.NB, nb);
        filters.put(StoreFilter.NB_FACTORY, nbFactory);
        filters.put(StoreFilter.OTHER, other);
        setupUi();
    }

    private void setupUi() {
        all.setText(R.string.store_filter_all);
        nb.setText(R.string.store_filter_nb);
        nbFactory.setText(R.string.store_filter_nb_factory);
        other.setText(R.string.store_filter_other);
        all.setOnClickListener(v -> onAll());
        nb.setOnClickListener(v -> toggleFilterSelection(StoreFilter.NB));
        nbFactory.setOnClickListener(v -> toggleFilterSelection(StoreFilter.NB_FACTORY));
        other.setOnClickListener(v -> toggleFilterSelection(StoreFilter.OTHER));
    }


    public void setCallback(@Nullable final Callback callback) {
        this.callback = callback;
    }

    /**
     * Toggles between everything and nothing: if every filter is already selected the set is
     * cleared, otherwise all are added. For example, with only NB selected, a tap selects every
     * filter.
     */
    private void onAll() {
        boolean selected = true;
        for (StoreFilter filter : StoreFilter.values()) {
            selected = selected && isSelected(filter);
        }

        if (selected) {
            selectedFilters.clear();
        } else {
            selectedFilters.addAll(Arrays.asList(StoreFilter.values()));
        }
        updateFilterSelection(true);
    }

    /**
     * A null set returns early, leaving both selection and counts unchanged. Otherwise the
     * selection is replaced and repainted with notifyCallback false, so this update is not echoed
     * back to the listener.
     */
    public void setStoreFilters(@NonNull Set<StoreFilter> filters, @Nullable Map<StoreFilter, Integer> counts) {
        if (filters == null) {
            return;
        }

        selectedFilters.clear();
        selectedFilters.addAll(filters);
        updateFilterSelection(false);
        // set counts
        boolean hasCounts = counts != null;
        Integer nbCount = counts != null ? counts.get(StoreFilter.NB) : null;
        Integer nbFactoryCount = counts != null ? counts.get(StoreFilter.NB_FACTORY) : null;
        Integer otherCount = counts != null ? counts.get(StoreFilter.OTHER) : null;

        // "all" shows the sum of the three counts, e.g. 4 + 1 + 2 shows 7. Without a counts map,
        // every item gets null.
        all.setNumberOfItems(hasCounts ? nbCount + nbFactoryCount + otherCount : null);
        nb.setNumberOfItems(nbCount);
        nbFactory.setNumberOfItems(nbFactoryCount);
        other.setNumberOfItems(otherCount);
    }

    private boolean isSelected(@NonNull final StoreFilter filter) {
        return selectedFilters.contains(filter);
    }

    /**
     * Flips one filter's membership in the set, then repaints and notifies.
     */
    private void toggleFilterSelection(@NonNull final StoreFilter filter) {
        if (selectedFilters.contains(filter)) {
            selectedFilters.remove(filter);
        } else {
            selectedFilters.add(filter);
        }

        updateFilterSelection(true);
    }

    /**
     * Checks each filter's box from the set, and checks "all" only when no filter is missing from
     * it. The callback is called only when notifyCallback is true and a callback is set.
     */
    private void updateFilterSelection(boolean notifyCallback) {
        boolean areAllSelected = true;
        for (final StoreFilter filter : StoreFilter.values()) {
            final boolean isSelected = isSelected(filter);
            filters.get(filter).setChecked(isSelected);
            if (!isSelected) {
                areAllSelected = false;
            }
        }
        all.setChecked(areAllSelected);

        if (notifyCallback && callback != null) {
            callback.onFilterChange(selectedFilters);
        }
    }

    /**
     * Receives the live selection after each user tap.
     */
    public interface Callback {
        void onFilterChange(Set<StoreFilter> storeFilters);
    }
}
