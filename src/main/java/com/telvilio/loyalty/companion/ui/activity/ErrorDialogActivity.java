/*
 * Shows a fixed error layout with OK and cancel buttons. Each button sets RESULT_OK or
 * RESULT_CANCELED for the launching screen and finishes. ButterKnife.bind connects the two click
 * handlers, and the activity has no other state.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ErrorDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_dialog);
        ButterKnife.bind(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with Calligraphy so that the error layout's text uses the
        // app's custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.ok_button)
    void onOk() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.cancel_button)
    void onCancel() {
        // Cancel gives the same result as the back button: RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

}
