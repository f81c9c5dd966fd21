/*
 * Shows the watch home layout with its toolbar set as the action bar, and wraps the base context
 * through Calligraphy so its font settings apply to inflated views.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.telvilio.loyalty.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WatchHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_home_activity);
        // The layout must contain a Toolbar with this id.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
