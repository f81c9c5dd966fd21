/*
 * Settings screen with two rows. One opens the music setup guide activity, and the other opens
 * wear help in WebActivity. onViewCreated hands each row's view id, label and click listener to
 * Util.setupSettingsItem. onResume sets the action bar title and hides the shared bottom menu.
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
import com.telvilio.loyalty.companion.ui.activity.HowToSetupMusicActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Util;

public class MusicSettingsFragment extends Fragment {

    public static MusicSettingsFragment newInstance() {
        return new MusicSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view goes to analytics once per fragment creation, not on every resume.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction
                .trackScreen(AnalyticsUtil.Screen.MUSIC, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Util.setupSettingsItem(
                view,
                R.id.music_how_to,
                getString(R.string.music_howto),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HowToSetupMusicActivity.start(getContext());
                    }
                }
        );

        Util.setupSettingsItem(
                view,
                R.id.music_online_help,
                getString(R.string.view_android_wear_help),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WebActivity gets a string resource id and the address read from the
                        // view_wear_help_uri string resource.
                        WebActivity.start(getContext(), R.string.settings_wear_help, getString(R.string.view_wear_help_uri));
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.run_iq_settings_title).toUpperCase());
        // Both are static on BaseActivity, so the hidden state is shared with every screen that
        // uses those fields.
        BaseActivity.isContextualButtonHidden = true;
        if (BaseActivity.centerBottomMenu != null) BaseActivity.centerBottomMenu.hide(true);
    }
}
