/*
 * Shows one store that arrives in the starting intent. start() packs it as an extra, onCreate
 * reads it back after the layout and toolbar are set up, and showStore fills the bound views from
 * it. The phone and directions taps, wired by the generated binding, read the same store field, so
 * they act on whatever store onCreate loaded.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.Util;

/**
 * Details of one store: its pin and name, address, today's hours, a phone number that dials, and
 * directions in the maps app.
 */
public class StoreDetailsActivity extends BaseActivity {
    private static final String EXTRA_STORE = "extra.store";

    @BindView(R.id.map_pin)
    ImageView mapPin;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView address;
    @BindView(R.id.work_hours)
    TextView workHours;
    @BindView(R.id.phone)
    TextView phone;

    private Store store;

    /**
     * Store is read back with getSerializableExtra, so it must travel as a Serializable.
     */
    public static void start(Context context, Store store) {
        Intent starter = new Intent(context, StoreDetailsActivity.class);
        starter.putExtra(EXTRA_STORE, store);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView binds the views.
        setContentView(R.layout.activity_store_details);

        // toolbar is the inherited field; setSupportActionBar must come first so that
        // getSupportActionBar below returns this toolbar's bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_red_24dp);
        getSupportActionBar().setTitle(R.string.store_details_title);

        // Both tracking calls run on every onCreate, so a recreated activity, as on a rotation, is
        // counted again.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.STORE_DETAILS, "event18"));
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.STORE_LOCATOR_DETAILS);

        // The intent must carry a store, as start() provides, because showStore reads its fields
        // without a null check.
        store = (Store) getIntent().getSerializableExtra(EXTRA_STORE);
        showStore(store);
    }

    private void showStore(Store store) {
        mapPin.setImageResource(store.getMapPinLarge());
        title.setText(store.name);
        address.setText(store.getFormattedAddress(this));
        workHours.setText(store.getOpenTodayString(this));
        // An empty number hides the row, so onPhone is only reachable when there is a number to
        // dial.
        if (Util.isEmpty(store.phone)) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setVisibility(View.VISIBLE);
            phone.setText(store.phone);
        }
    }

    @OnClick(R.id.phone)
    void onPhone() {
        IntentUtil.dialPhone(this, store.phone);
    }

    @OnClick(R.id.directions)
    void onDirections() {
        IntentUtil.getDirections(this, store.latitude, store.longitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation arrow arrives as android.R.id.home, and it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
