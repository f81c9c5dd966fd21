/*
 * Shows the music setup instructions under a toolbar whose back arrow closes the screen. It also
 * reports the screen view to analytics when the activity is created.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HowToSetupMusicActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HowToSetupMusicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_setup_music);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setTitle(R.string.run_with_music);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_red_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowToSetupMusicActivity.this.finish();
            }
        });

        // This runs on every onCreate, so a recreated activity, for example after rotation,
        // reports the screen again.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(
                AnalyticsUtil.Screen.RUN_WITH_MUSIC, "event18"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wrapping lets its font settings apply to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
