/*
 * Run IQ home screen with a Strava connect button and a link to Run IQ settings. The button label
 * follows the connection updates from StravaConnectHelper, which is registered in onResume and
 * unregistered in onPause. When Strava is not connected and the first-run flag is set, onStart
 * opens ConnectStravaActivity for a result. A RESULT_OK answer runs the same toggle as tapping the
 * button. The settings link opens HomeActivity with RunIqSettingsFragment.
 */
package com.telvilio.loyalty.companion.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.ui.activity.ConnectStravaActivity;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;

public class WatchHomeFragment extends Fragment {

    /**
     * Request code used to match ConnectStravaActivity's result in onActivityResult.
     */
    private static final int CONNECT_STRAVA_REQUEST = 1;

    @BindView(R.id.stravaConnect) Button stravaConnectButton;

    private StravaConnectHelper stravaConnectHelper;
    private NewBalanceApplication app;

    public static WatchHomeFragment newInstance() {
        return new WatchHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen
                (AnalyticsUtil.Screen.RUNIQ_HOME, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_home,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (getActivity() instanceof BaseActivity) {
            BaseActivity.listAdapter.selectItem(DrawerItem.RUNIQ);
        }

        // Cached here for use in onStart, which runs after onViewCreated.
        app = NewBalanceApplication.getApp();

        // Created after bind because its listener writes to stravaConnectButton. The loading
        // callback is ignored.
        stravaConnectHelper = new StravaConnectHelper(getContext(), new StravaConnectHelper
                .StravaConnectListener() {
            @Override
            public void onStravaConnected(boolean connected) {
                // A true update shows the disconnect label and false shows the connect label, so
                // the label matches what a tap will do.
                stravaConnectButton.setText(connected ? R.string.strava_disconnect
                        : R.string.strava_connect);
            }

            @Override
            public void onLoadingChange(boolean isLoading) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flow starts only when Strava is not connected and getSharedPrefsIsFirstRun returns
        // true. setSharedPrefsIsFirstRun is called before the flow is launched.
        if(!StravaManager.getInstance().isConnectedToStrava() && app.getSharedPrefsIsFirstRun()){
            app.setSharedPrefsIsFirstRun();
            Intent stravaFlow = new Intent(getContext(), ConnectStravaActivity.class);
            startActivityForResult(stravaFlow, CONNECT_STRAVA_REQUEST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.run_iq_home_title).toUpperCase());
        BaseActivity.isContextualButtonHidden = true;
        if (BaseActivity.centerBottomMenu != null) {
            BaseActivity.centerBottomMenu.hide(true);
        }

        // Registering on each resume and unregistering on each pause keeps one pair of
        // subscriptions while the screen is visible.
        stravaConnectHelper.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        stravaConnectHelper.unregister();
    }

    @OnClick(R.id.stravaConnect)
    void onStravaConnect() {
        stravaConnectHelper.toggleConnectToStrava();
    }

    @OnClick(R.id.runIqSettings)
    void onRunIqSettings() {
        HomeActivity.start(getContext(), RunIqSettingsFragment.class.getName(), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the Strava flow triggers the toggle. The toggle checks the state
        // at that moment and starts OAuth if Strava is still not connected.
        if(requestCode == CONNECT_STRAVA_REQUEST && resultCode == Activity.RESULT_OK)
        {
            onStravaConnect();
        }
    }
}
