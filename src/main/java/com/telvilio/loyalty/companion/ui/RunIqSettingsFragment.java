/*
 * Shows the Run IQ settings screen as a list of rows. Util.setupSettingsItem wires each row either
 * to a fragment class or to a click listener. The listener rows open the learn more page, the
 * privacy policy page or the country picker. The fragment logs a screen view when it is created,
 * and logs again before opening either web page. On each resume it sets an upper-cased action bar
 * title and hides the bottom menu shared through BaseActivity's static fields.
 */
package com.telvilio.loyalty.companion.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.activity.CountrySelectActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Util;

public class RunIqSettingsFragment extends Fragment {

    /**
     * Takes no arguments, so the new fragment has no state to restore.
     */
    public static RunIqSettingsFragment newInstance() {
        return new RunIqSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance, so this logs once per creation, not each time
        // the screen comes back into view.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen
                (AnalyticsUtil.Screen.RUNIQ_SETTINGS, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must be bound before the rows below are looked up by id in the same view.
        ButterKnife.bind(this, view);

        // The notifications and appearance rows use the overload that takes a Context and a
        // fragment class instead of a click listener.
        Util.setupSettingsItem(getContext(), view,
                R.id.notificationsItem, getString(R.string.settings_notifications),
                NotificationsFragment.class);
        Util.setupSettingsItem(getContext(), view,
                R.id.appearanceItem, getString(R.string.settings_appearance),
                AppearanceFragment.class);

        Util.setupSettingsItem(view, R.id.learnMoreItem, getString(R.string.learn_more), new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page view is logged before the web activity is started, so it is recorded
                // even if the launch fails.
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(
                        AnalyticsUtil.Screen.LEARN_MORE, "event18"));
                // WebActivity.start receives a title string resource id and the page address,
                // which is read from resources.
                WebActivity.start(getContext(),
                        R.string.learn_more,
                        getString(R.string.learn_more_uri));
            }
        });

        Util.setupSettingsItem(view, R.id.privacyPolicyItem,
                getString(R.string.settings_privacy_policy), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen
                                (AnalyticsUtil.Screen.PRIVACY_POLICY, "event18"));
                        WebActivity.start(getContext(),
                                R.string.privacy_policy,
                                getString(R.string.privacy_policy_uri));
                    }
                });

        Util.setupSettingsItem(view, R.id.countryOfApp, getString(R.string.country_title), new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country row opens its picker without the analytics call that the two web
                // rows make.
                CountrySelectActivity.start(getContext());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host to be an AppCompatActivity with a support action bar.
        // Otherwise this line throws a ClassCastException or a NullPointerException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // toUpperCase uses the device's default locale, so the title's casing follows that locale.
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.run_iq_settings_title).toUpperCase());

        // These statics are shared by every screen in BaseActivity. Each fragment sets them again
        // on resume, so the last one resumed decides.
        BaseActivity.isContextualButtonHidden = true;
        // The bottom menu may not exist yet, so it is hidden only when present.
        if (BaseActivity.centerBottomMenu != null) {
            BaseActivity.centerBottomMenu.hide(true);
        }
    }
}
