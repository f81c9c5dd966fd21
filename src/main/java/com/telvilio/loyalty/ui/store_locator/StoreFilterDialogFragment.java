package com.telvilio.loyalty.ui.store_locator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telvilio.loyalty.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shows the store filter view at the given height on screen. Every change is handed to the target
 * fragment's onActivityResult with RESULT_OK and a copy of the selected filters under
 * "data.filters"; the dialog stays open until it is dismissed.
 */
public class StoreFilterDialogFragment extends DialogFragment {
    private static final String ARGS_FILTERS = "args.filters";
    private static final String ARGS_COUNTS = "args.counts";
    private static final String ARGS_Y = "args.y";
    private static final String DATA_FILTERS = "data.filters";

    /**
     * Null filters or counts are left out of the arguments; the view then shows nothing selected
     * or no counts.
     */
    public static StoreFilterDialogFragment newInstance(@Nullable Set<StoreFilter> filters,
                                                        @Nullable Map<StoreFilter, Integer> counts,
                                                        int y) {
        StoreFilterDialogFragment fragment = new StoreFilterDialogFragment();
        Bundle args = new Bundle();
        if (filters != null) {
            args.putSerializable(ARGS_FILTERS, new HashSet<>(filters));
        }
        if (counts != null) {
            args.putSerializable(ARGS_COUNTS, new HashMap<>(counts));
        }
        args.putInt(ARGS_Y, y);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_store_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StoreFilterView storeFilterView = (StoreFilterView) view.findViewById(R.id.storeFilterView);

        Bundle args = getArguments();
        Set<StoreFilter> filters = (Set<StoreFilter>) args.getSerializable(ARGS_FILTERS);
        Map<StoreFilter, Integer> counts = (Map<StoreFilter, Integer>) args.getSerializable(ARGS_COUNTS);
        storeFilterView.setStoreFilters(filters, counts);
        storeFilterView.setCallback(new StoreFilterView.Callback() {
            @Override
            public void onFilterChange(Set<StoreFilter> storeFilters) {
                sendFilters(storeFilters);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the dialog at the top of the window, moved down to the given y.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.y = getArguments().getInt(ARGS_Y);
        window.setAttributes(params);
    }

    /**
     * The view keeps changing its own set, so the target gets a copy.
     */
    private void sendFilters(Set<StoreFilter> storeFilters) {
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent data = new Intent().putExtra(DATA_FILTERS, new HashSet<>(storeFilters));
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
