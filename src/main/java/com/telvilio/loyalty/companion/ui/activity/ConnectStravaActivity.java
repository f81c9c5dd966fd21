/*
 * Asks the user whether to connect Strava and reports the answer to the launching screen as a
 * result code: RESULT_OK for OK and RESULT_CANCELED for cancel. In builds where
 * Util.isLoyaltyApp() is false, the earn view and its footnote are hidden.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ConnectStravaActivity extends AppCompatActivity {
    @BindView(R.id.strava_earn)
    View mStravaEarnView;

    @BindView(R.id.strava_earn_footnote)
    View mStravaEarnFootnoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_strava);
        ButterKnife.bind(this);

        // The two earn views are hidden in non-loyalty builds. Otherwise they keep the visibility
        // set by the layout.
        if (!Util.isLoyaltyApp()) {
            mStravaEarnView.setVisibility(View.GONE);
            mStravaEarnFootnoteView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.ok_button)
    void onOk() {
        // The caller receives RESULT_OK with no data. Leaving by the back button instead gives
        // Android's default result, RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.cancel_button)
    void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
