/*
 * Opens the rewards screen. start launches it from any Context. onCreate lays out the toolbar,
 * reports the screen to analytics and places RewardsFragment in the container on a fresh start.
 * onCreateOptionsMenu adds the search and cart actions, and getItemToSelect marks the rewards
 * entry in the drawer.
 */
package com.telvilio.loyalty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.rewards.RewardsFragment;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * The rewards catalogue screen. It hosts RewardsFragment, where the rewards are listed, sorted,
 * filtered and redeemed.
 */
public class RewardsActivity extends BaseActivity {

    /**
     * No extras are put on the intent, and onCreate reads none, so the screen opens the same way
     * from every caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RewardsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is the drawer's redeem-points string, upper-cased with the default locale.
        getSupportActionBar().setTitle(getString(R.string.loyalty_drawer_redeem_points).toUpperCase());
        setUpHamburgerButton(true);

        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.REWARDS, "event18"));
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.REWARDS);

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RewardsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_cart, menu);
        // The inflated menu is kept in the inherited mMenu field before the search and cart views
        // are set up on it.
        mMenu = menu;
        initSearchView(menu);
        initCartView(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected DrawerItem getItemToSelect() {
        return DrawerItem.REWARDS;
    }
}
