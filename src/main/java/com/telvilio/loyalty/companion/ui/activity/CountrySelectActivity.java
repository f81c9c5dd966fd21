/*
 * Lets the user pick a country from a spinner filled with Country.values(), where position 0 is a
 * grey prompt that cannot be selected. The choice is saved to shared preferences. USA restarts
 * onboarding, and OTHER opens the RunIq welcome in a new task and logs out. When no country is
 * saved yet, the toolbar with its close icon is hidden, so a first-time user cannot leave without
 * choosing.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CountrySelectActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.country_select)
    Spinner mSelectCountrySpinner;

    /**
     * Consumes the spinner's initial callback. Because setSelection runs before that callback, a
     * saved country that is preselected in onCreate is skipped and does not send the user to
     * onboarding or logout again.
     */
    private boolean isFirstSpinnerSelection = true;

    /**
     * Starts the screen with a plain intent and no extras.
     */
    public static void start( Context context) {
        Intent jumpIntent = new Intent(context, CountrySelectActivity.class);
        context.startActivity(jumpIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 16 and later the content is laid out under the status bar. On API 21 and later
        // the status bar is also made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        setContentView(R.layout.activity_country_select);
        ButterKnife.bind(this);

        Country currentCountry = NewBalanceApplication.getApp().getSharedPrefsCountry();
        setupUi(currentCountry);

        // The fixed positions assume the order of Country.values(): USA at 1 and OTHER at 2. With
        // no saved country the spinner stays on the prompt at 0.
        if (currentCountry != null) {
            if (currentCountry == Country.USA) {
                mSelectCountrySpinner.setSelection(1);
            } else if(currentCountry == Country.OTHER) {
                mSelectCountrySpinner.setSelection(2);
            }
        }

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.COUNTRY_SELECT, "event18")
        );
    }

    private void setupUi(Country currentCountry) {
        initSpinner();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.close_white);
        toolbar.setNavigationIcon(closeIcon);

        // The toolbar, and with it the close icon, is hidden when no country is saved yet.
        toolbar.setVisibility(currentCountry == null ? View.GONE : View.VISIBLE);
    }

    private void initSpinner() {
        final CountriesAdapter adapter = new CountriesAdapter(this);
        mSelectCountrySpinner.setAdapter(adapter);
        mSelectCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner fires once on setup; ignore that initial selection
                if(isFirstSpinnerSelection) {
                    isFirstSpinnerSelection = false;
                    return;
                }
                Country country = (Country) parent.getItemAtPosition(position);
                handleCountryClick(country);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void handleCountryClick(Country country) {
        // Ignores null and the SELECT_COUNTRY prompt, so nothing is saved for them.
        if (country == null || country == Country.SELECT_COUNTRY) {
            return;
        }

        // The country is saved before navigation, so the screen that opens next can read the new
        // value.
        NewBalanceApplication.getApp().setSharedPrefsCountry(country);

        if (country == Country.USA) {
            OnBoardingActivity.restart(this);
        } else if(country == Country.OTHER) {
            // For OTHER, the welcome screen is started in a new task before logout runs. Other
            // Country values are saved but cause no navigation.
            RunIqWelcomeActivity.startInNewTask(this);
            NewBalanceApplication.logout(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon set as the toolbar's navigation icon arrives here as android.R.id.home
        // and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows each Country by its title field, not by toString, in both the closed spinner and the
     * dropdown.
     */
    private static final class CountriesAdapter extends ArrayAdapter<Country> {

        CountriesAdapter(Context context) {
            super(context, R.layout.spinner_item, Country.values());
            setDropDownViewResource(R.layout.spinner_item);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) view;
            // Position 0 is drawn in grey as the prompt, and all other rows in black.
            textView.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
            textView.setText(getItem(position).title);
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Position 0 is disabled, so the prompt cannot be chosen from the dropdown. Only the
            // preselected initial callback can report it.
            return position != 0;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view).setText(getItem(position).title);
            return view;
        }
    }
}
