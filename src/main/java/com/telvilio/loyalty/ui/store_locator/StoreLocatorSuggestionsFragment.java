/*
 * Lets the user choose where to search for stores: by typing an address, by asking for the current
 * location, or by going back. Typed text is matched by a PlaceAutocompleteAdapter limited to US
 * geocode predictions. Picking a prediction starts a place lookup held in placeResult, and its
 * callback turns the first returned place into a StoreLocation. Every exit goes through
 * closeFragment, which hides the keyboard, passes a location or null to the host's
 * StoreFragmentListener and pops the back stack. The host must implement that listener, and both
 * the adapter and the lookup use StoreLocatorActivity's static Google API client.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.StoreLocation;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Util;

public class StoreLocatorSuggestionsFragment extends Fragment {
    private static final String TAG = "StoreLocatorSugg";
    /**
     * Bundle keys shared by newInstance, which writes them, and setupUi, which reads them back.
     */
    private static final String ARGS_LOCATION = "args.location";
    private static final String ARGS_CLEAR_SEARCH = "args.clear.search";
    private StoreLocation initialLocation;
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * The place lookup in flight, if any. A new selection cancels the previous one, so only the
     * latest pick can close the fragment, and onDestroyView cancels whatever is left.
     */
    PendingResult<PlaceBuffer> placeResult;

    /**
     * A null initialLocation is left out of the bundle, so setupUi reads it back as null. If
     * clearSearch is true, the field starts empty even when a location is given.
     */
    public static StoreLocatorSuggestionsFragment newInstance(@Nullable StoreLocation initialLocation, boolean clearSearch) {
        StoreLocatorSuggestionsFragment fragment = new StoreLocatorSuggestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_CLEAR_SEARCH, clearSearch);
        if (initialLocation != null) {
            args.putSerializable(ARGS_LOCATION, initialLocation);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.store_locator_near_me)
    ImageView storeLocatorNearMe;
    @BindView(R.id.autocomplete_places)
    AutoCompleteTextView mAutocompleteView;
    @BindView(R.id.imageSearchBack)
    ImageView imageSearchBack;
    @BindView(R.id.store_locator_near_me_delete)
    ImageView storeLocatorNearMeDelete;
    private StoreFragmentListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The screen is reported once per fragment creation here, while the page-open event in
        // onViewCreated fires each time the view is rebuilt.
        AnalyticsUtil.getInstance()
                .trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.STORE_LOCATOR_SEARCH, "event18"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check fails fast on attach, so later calls to closeFragment can use the listener
        // without a cast check.
        if (!(context instanceof StoreFragmentListener)) {
            throw new IllegalStateException("Activity must implement StoreFragmentListener");
        }
        listener = (StoreFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_locator_suggestions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.STORE_LOCATOR_SUGGESTIONS);
        setupUi();
    }

    /**
     * Reads the arguments again every time the view is created, then wires the field and its
     * adapter and fills in the starting text. For example, a location named "Main St" with
     * clearSearch false shows "MAIN ST".
     */
    public void setupUi() {
        boolean clearSearch = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialLocation = (StoreLocation) arguments.getSerializable(ARGS_LOCATION);
            clearSearch = arguments.getBoolean(ARGS_CLEAR_SEARCH);
        }
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        // The watcher is added before setText below, so the starting text already sets whether the
        // delete icon is shown.
        mAutocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon shows only while the field holds text. Typing "a" makes it
                // VISIBLE, and clearing the field makes it GONE again.
                boolean canDeleteText = editable.toString().length() > 0;
                storeLocatorNearMeDelete.setVisibility(canDeleteText ? View.VISIBLE : View.GONE);
            }
        });
        // A filter holds one type, each setTypeFilter replacing the last; geocode results cover
        // cities, addresses and regions together.
        AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_GEOCODE)
                .setCountry("us")
                .build();
        // Shares the activity's static API client with the getPlaceById call, so predictions and
        // place details come from the same connection.
        mAdapter = new PlaceAutocompleteAdapter(getContext(), StoreLocatorActivity.mGoogleApiClient, null, filter);
        mAutocompleteView.setAdapter(mAdapter);
        if (clearSearch) {
            mAutocompleteView.setText(null);
        } else {
            // Shows the previous location's name in upper case. With no location, the field stays
            // empty.
            mAutocompleteView.setText(initialLocation != null ? initialLocation.name.toUpperCase() : null);
        }
        showKeyBoard();
    }

    @Override
    public void onResume() {
        // Called again on resume, besides in setupUi, to put focus back on the search field and
        // raise the keyboard whenever the fragment returns to the front.
        showKeyBoard();
        super.onResume();
        ((StoreLocatorActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A place lookup still pending goes with the view, so its callback cannot reach a detached
        // fragment.
        if (placeResult != null) {
            placeResult.cancel();
            placeResult = null;
        }
    }

    @OnClick(R.id.store_locator_near_me)
    public void onStoreLocatorNearMe() {
        hideKeyBoard();
        // Location is treated as usable only when location services are on and the permission is
        // granted. Then the fragment closes with null rather than a chosen place. Otherwise it
        // stays open and shows the settings dialog.
        if (Util.hasEnabledLocation() && Util.hasAllowedForLocationPermissions()) {
            closeFragment(null);
        } else {
            LocationSettingsDialog.newInstance().show(getFragmentManager(), "LocationSettingsDialog");
        }
    }

    @OnClick(R.id.imageSearchBack)
    public void onImageSearchBack() {
        // Going back hands the listener the location the fragment started with, which may be null,
        // so the earlier search is kept.
        closeFragment(initialLocation);
    }

    @OnClick(R.id.store_locator_near_me_delete)
    public void onStoreLocatorNearMeDelete() {
        // Clearing the text runs the watcher, which hides this delete icon again.
        mAutocompleteView.setText(null);
        hideKeyBoard();
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Resolves the chosen row through the adapter, then asks for the full place details by
            // its id, because a prediction alone carries no coordinates.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            if (placeResult != null) {
                placeResult.cancel();
                placeResult = null;
            }
            placeResult = Places.GeoDataApi.getPlaceById(StoreLocatorActivity.mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(TAG, "Called getPlaceById to get Place details for " + placeId);
            hideKeyBoard();
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // On failure, the buffer is still released and the fragment stays open, so the user
            // can pick again.
            if (!places.getStatus().isSuccess()) {
                Log.e(TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }
            // Only the first place in the buffer is used.
            final Place place = places.get(0);

            LatLng latLng = place.getLatLng();
            // The coordinates and address are copied out before release, because a Place taken
            // from a PlaceBuffer cannot be used once the buffer is released.
            String address = place.getAddress().toString();
            places.release();
            closeFragment(StoreLocation.newRemoteLocation(latLng.latitude, latLng.longitude, address));
        }
    };

    /**
     * Focuses the search field, sets the drop-down offset to 0 and asks the input method to show
     * the keyboard.
     */
    public void showKeyBoard() {
        mAutocompleteView.setFocusableInTouchMode(true);
        mAutocompleteView.requestFocus();
        mAutocompleteView.setDropDownVerticalOffset(0);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden and the listener is told before the back stack is popped, while the
     * fragment still has its activity and window token.
     */
    private void closeFragment(StoreLocation location) {
        hideKeyBoard();
        listener.onStoreLocationChange(location);
        getFragmentManager().popBackStack();
    }
}
