/*
 * Drives the store locator screen: a search bar, a filter label and a TabHost whose list tab and
 * map tab show the same results. onAttach builds a StoreLocatorPresenter, the presenter is handed
 * the inner view implementation once the UI is set up, and it is dropped in onDestroyView. Through
 * that implementation the presenter sends locations, stores, filters, progress and errors; stores,
 * progress and errors go to both tabs, while the near-me and delete buttons are switched as each
 * state needs. User actions flow back to the presenter: error taps from either tab, the near-me
 * button, and the filter choice returned by StoreFilterDialogFragment through onActivityResult.
 * The map view relies on the fragment's lifecycle calls being forwarded to it.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.gms.maps.model.LatLng;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.model.store.StoreLocation;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreLocatorFragment extends Fragment {

    /**
     * Marks the filter dialog's result so that onActivityResult can recognize it.
     */
    private static final int REQ_CODE = 123;
    private StoreLocatorPresenter presenter;
    private PopupWindow popupWindow;

    @BindView(R.id.search_bar) RelativeLayout search_bar;
    @BindView(R.id.search_input) TextView searchInput;
    @BindView(R.id.tabHost) TabHost tabHost;
    @BindView(R.id.listTab) StoreListTabView storeListView;
    @BindView(R.id.mapTab) StoreMapView storeMapView;
    @BindView(R.id.storeFilter) TextView storeFilter;
    @BindView(R.id.store_locator_near_me) View storeLocatorNearMe;
    @BindView(R.id.store_locator_delete) View storeLocatorDelete;

    /**
     * filters and storesCount hold what the last showFilters sent, so the filter dialog opens with
     * them; they stay null until that first call.
     */
    private Set<StoreFilter> filters;
    private Map<StoreFilter, Integer> storesCount;
    /**
     * Saved in onPause and restored in onResume; it starts at 0, the list tab, and isn't written
     * to the saved state.
     */
    private int currentTabPosition;

    public static StoreLocatorFragment newInstance() {
        StoreLocatorFragment fragment = new StoreLocatorFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Track the screen view with event18
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.STORE_LOCATOR, "event18"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_locator, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter needs the host as its StoreFragmentListener, so any other host fails here
        // at attach time.
        if (!(context instanceof StoreFragmentListener)) {
            throw new IllegalStateException("Activity must implement StoreFragmentListener");
        }
        presenter = new StoreLocatorPresenter((AppCompatActivity)getActivity(), (StoreFragmentListener)context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // The map view's lifecycle starts here, with no saved map state handed back to it.
        storeMapView.onCreate(null);

        setupUi();
        // setupUi runs first so the tabs and their callbacks already exist when the presenter is
        // handed the view.
        presenter.takeView(this.view);
    }

    private void setupUi() {
        tabHost.setup();

        // Both tabs send their error taps to the same presenter actions.
        storeListView.setCallback(new StoreListTabView.Callback() {
            @Override
            public void onExpandDistance() {
                expandDistance();
            }

            @Override
            public void onGetLocation() {
                showLocationSettings();
            }
        });

        storeMapView.setCallback(new StoreMapView.Callback() {
            @Override
            public void onExpandDistance() {
                expandDistance();
            }

            @Override
            public void onGetLocation() {
                showLocationSettings();
            }
        });

        // Tabs are added in order, so the list is index 0 and the map is index 1, which is what
        // currentTabPosition stores.
        addTab(R.id.listTab, "listTab", getString(R.string.store_tab_list));
        addTab(R.id.mapTab, "mapTab", getString(R.string.store_tab_map));
    }

    private void addTab(@IdRes int viewId, String tag, CharSequence title) {
        // The indicator is inflated without a parent; TabHost attaches it when the tab is added.
        TextView tabView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.filter_tab_widget_item, null);
        tabView.setText(title);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag)
                .setContent(viewId)
                .setIndicator(tabView);
        tabHost.addTab(spec);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the same view object that onViewCreated passed to takeView.
        presenter.dropView(view);
        closePopup();
        // The map goes with its view; onViewCreated makes the next one.
        storeMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title_find_a_store).toUpperCase());
        storeMapView.onResume();
        // Returns to the tab that was shown when the fragment was last paused.
        tabHost.setCurrentTab(currentTabPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        storeMapView.onPause();
        currentTabPosition = tabHost.getCurrentTab();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // storeMapView is null until onViewCreated binds it, so a fragment saved before it has a
        // view skips the map.
        if (storeMapView != null) {
            storeMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        storeMapView.onLowMemory();
    }

    @OnTouch(R.id.search_bar)
    boolean shouldFreezeSearchBar() {
        return false;
    }

    @OnClick(R.id.search_bar)
    void onSearchBar() {
        showSearchLocationFragment(false);
    }

    @OnClick(R.id.storeFilter)
    void onStoreFilter() {
        // The label's position on screen goes to the dialog; a label whose top is 300 px down the
        // screen passes 300.
        int[] location = new int[2];
        storeFilter.getLocationOnScreen(location);
        int yPosition = location[1];
        StoreFilterDialogFragment fragment = StoreFilterDialogFragment.newInstance(filters, storesCount, yPosition);
        // Making this fragment the target sends the dialog's result back to onActivityResult with
        // REQ_CODE.
        fragment.setTargetFragment(StoreLocatorFragment.this, REQ_CODE);
        fragment.show(getFragmentManager(), "StoreFilterDialogFragment");
    }

    private void closePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter dialog is used, and it must carry the filter set under
        // "data.filters".
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            Set<StoreFilter> filters = (Set<StoreFilter>)data.getSerializableExtra("data.filters");
            presenter.setFilters(filters);
        }
    }

    @OnClick(R.id.store_locator_delete)
    void onStoreLocatorDelete() {
        showSearchLocationFragment(true);
    }

    @OnClick(R.id.store_locator_near_me)
    void onStoreLocatorNearMe() {
        presenter.searchStoresNearMe();
    }

    private void showSearchLocationFragment(boolean clearSearchText) {
        // The delete button passes true so the suggestions screen starts with empty text, while
        // the search bar passes false.
        StoreLocatorSuggestionsFragment fragment = StoreLocatorSuggestionsFragment.newInstance(presenter.getCurrentLocation(), clearSearchText);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The suggestions screen replaces this fragment in the activity's container, and the back
        // stack entry lets Back bring the locator back with a new view.
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack("StoreLocator");
        transaction.commit();
    }

    private void expandDistance() {
        presenter.expandDistance();
    }

    private void showLocationSettings() {
        presenter.showLocationSettings();
    }
    
    /**
     * Created together with the fragment instance, so takeView and dropView always get the same
     * object.
     */
    private StoreLocatorPresenter.View view = new StoreLocatorPresenter.View() {
        @Override
        public void showLocation(int searchRadius, StoreLocation location) {
            // Once a location is shown, the delete button takes the place of the near-me button.
            storeLocatorNearMe.setVisibility(View.GONE);
            storeLocatorDelete.setVisibility(View.VISIBLE);
            searchInput.setText(StoreLocation.getFormattedLocationName(getContext(), location, searchRadius));
        }

        @Override
        public void showStores(List<Store> stores, LatLng location) {
            storeListView.showStores(stores);
            storeMapView.showStores(stores, location);
        }

        @Override
        public void showFilters(String filterText, Set<StoreFilter> filters, Map<StoreFilter,Integer> storesCount) {
            StoreLocatorFragment.this.filters = filters;
            StoreLocatorFragment.this.storesCount = storesCount;
            storeFilter.setText(filterText);
        }

        @Override
        public void showProgressLoading(boolean isLoading) {
            storeListView.showProgressLoading(isLoading);
            storeMapView.showProgressLoading(isLoading);
        }

        @Override
        public void showNoResultsError(int radius, StoreLocation location, boolean canExpandDistance) {
            storeLocatorNearMe.setVisibility(View.GONE);
            storeLocatorDelete.setVisibility(View.VISIBLE);

            String locationName;
            // With no location the name is the "your location" string; otherwise it is quoted, so
            // Downtown becomes "\"Downtown\"".
            if (location == null) {
                locationName = getContext().getString(R.string.your_location);
            } else {
                locationName = "\"" + location.name + "\"";
            }
            storeListView.showNoResultsError(radius, locationName, canExpandDistance);
            storeMapView.showNoResultsError(radius, locationName, canExpandDistance);
        }

        @Override
        public void showNoFiltersError() {
            storeListView.showNoFiltersError();
            storeMapView.showNoFiltersError();
        }

        @Override
        public void showNoLocationPermissionsError() {
            // This is the only state here that shows near-me and hides delete, so the user can ask
            // for their location again.
            storeLocatorNearMe.setVisibility(View.VISIBLE);
            storeLocatorDelete.setVisibility(View.GONE);

            storeListView.showNoLocationPermissionsError();
            storeMapView.showNoLocationPermissionsError();
        }

        @Override
        public void showError() {
            storeLocatorNearMe.setVisibility(View.GONE);
            storeLocatorDelete.setVisibility(View.VISIBLE);

            storeListView.showError();
            storeMapView.showError();
        }

        @Override
        public void showError(int messageId) {
            storeLocatorNearMe.setVisibility(View.GONE);
            storeLocatorDelete.setVisibility(View.VISIBLE);

            storeListView.showError(messageId);
            storeMapView.showError(messageId);
        }

        @Override
        public void showLocationSettingsDialog() {
            // The dialog is shown on this fragment's manager under a fixed tag.
            LocationSettingsDialog
                    .newInstance()
                    .show(getFragmentManager(), "LocationSettingsDialog");
        }
    };
}
