/*
 * Hosts the store locator screen. onCreate sets up the toolbar, the drawer button and a Google API
 * client for the Places geo data API. It then shows StoreLocatorFragment in R.id.container, or on
 * recreation picks up the fragment that is already there. switchFragment swaps the content of the
 * container and sets the toolbar title. The activity also keeps the last StoreLocation reported
 * through StoreFragmentListener, so fragments can read it back with getStoreLocation.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.CartNumberManager;
import com.telvilio.loyalty.model.store.StoreLocation;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;

/**
 * Activity to host the Store Locator set of views. The views are hosted in one common
 * Fragment called StoreLocatorFragment
 */

public class StoreLocatorActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, StoreFragmentListener {

    /**
     * The client is static, so every onCreate replaces the one that other code reads through this
     * field.
     */
    public static GoogleApiClient mGoogleApiClient;
    private StoreLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);

        // toolbar, mContent, mManager and mMenu aren't declared here; they are fields inherited
        // from BaseActivity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setUpHamburgerButton(true);

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends failures it can't resolve to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .build();

        // A recreated activity gets its fragments back from the saved state, so only a first start
        // adds the locator.
        if (savedInstanceState == null) {
            mContent = new StoreLocatorFragment();
            switchFragment(mContent, getResources().getString(R.string.title_find_a_store));
        } else {
            mManager = getSupportFragmentManager();
            mContent = mManager.findFragmentById(R.id.container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle data collection starts here and is paused again in onPause; the cart count is
        // refreshed on every resume.
        Config.collectLifecycleData(this);
        CartNumberManager.getInstance().updateCartNumber();
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_cart, menu);
        mMenu = menu;
        initSearchView(menu);
        initCartView(menu);

        return super.onCreateOptionsMenu(menu);
    }

    public void switchFragment(Fragment fragment, String title) {
        // mManager is filled lazily here, but the transaction below asks getSupportFragmentManager
        // directly.
        if (mManager == null) {
            mManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The title is uppercased, so "Find a store" shows as "FIND A STORE".
        getSupportActionBar().setTitle(title.toUpperCase());

        // The transaction joins the back stack only when a fragment is already shown.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            transaction.addToBackStack("StoreLocator");
        }

        // This commit doesn't throw if the state has already been saved, but the change can then
        // be lost when the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shows the error code of the failed connection.
        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected DrawerItem getItemToSelect() {
        return DrawerItem.STORE_LOCATOR;
    }

    @Override
    public void onStoreLocationChange(StoreLocation location) {
        // The location is held only in memory, so after the activity is recreated getStoreLocation
        // returns null until the next change.
        this.location = location;
    }

    @Override
    public StoreLocation getStoreLocation() {
        return location;
    }

}
