/*
 * Screen for run notification settings sent to the watch. It offers one focus metric out of time,
 * distance and pace, plus distance and heart rate zone markers that share one audio checkbox.
 * onViewCreated copies WearManager's latest config into the widgets and only then attaches
 * listeners. Each change writes into the shared config and sends it whole. A failed send shows a
 * toast and the error dialog, and a RESULT_OK return resends.
 */
package com.telvilio.loyalty.companion.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.activity.ErrorDialogActivity;
import com.telvilio.loyalty.companion.ui.activity.HelpActivity;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.wear.common.config.ActivityFocusMetric;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.config.NotificationMarker;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationsFragment extends Fragment {

    private static final String TAG = "NotificationsActivity";
    private static final int CONNECT_BLUETOOTH_REQUEST = 1;

    @BindView(R.id.button_time)
    NotificationButton time;
    @BindView(R.id.button_distance)
    NotificationButton distance;
    @BindView(R.id.button_pace)
    NotificationButton pace;
    /**
     * The same three buttons as a list, which SELECT_VIEW walks so that only the chosen one stays
     * selected.
     */
    @BindViews({R.id.button_time, R.id.button_distance, R.id.button_pace})
    List<NotificationButton> buttons;
    @BindView(R.id.distanceMarkers)
    Switch distanceMarkers;
    @BindView(R.id.hrZones)
    Switch hrZones;
    @BindView(R.id.audio)
    CheckBox audio;
    @BindView(R.id.focus_metric_help)
    View focusMetricHelp;

    private WearManager wearManager;
    /**
     * Read from WearManager when the view is created and changed in place by every listener before
     * sending. Nothing in this class subscribes to later config updates.
     */
    private Config config;

    public NotificationsFragment() {
        this.wearManager = WearManager.getInstance();
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction
                .trackScreen(AnalyticsUtil.Screen.ACTIVITY_NOTIFICATIONS, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        this.config = wearManager.getLatestConfig();
        // Loading runs before setupUi attaches the change listeners, so the setChecked calls made
        // while loading send nothing to the watch.
        loadValuesFromConfig(config);
        setupUi();
    }

    @OnClick(R.id.focus_metric_help)
    void onFocusMetricHelpClick() {
        HelpActivity.start(
                getContext(),
                R.drawable.img_banner_metric,
                true,
                R.string.focus_metric,
                R.string.focus_metric_text,
                -1
        );
    }

    /**
     * Opened by the help icon beside the hrZones switch; toggling the switch only sends.
     */
    @OnClick(R.id.heartrate_zone_help)
    void onHeartRateZoneClick() {
        HelpActivity.start(
                getContext(),
                R.drawable.img_banner_hrzones,
                false,
                R.string.hr_zones,
                R.string.hr_zones_text,
                R.string.text_hr_zones
        );
    }

    @OnClick(R.id.focus_marker)
    void onFocusMarkerClick() {
        // Bound to the focus_marker view; like the heart rate help, it only opens HelpActivity and
        // changes no setting.
        HelpActivity.start(
                getContext(),
                R.drawable.img_banner_marker,
                false,
                R.string.mikm_markers,
                R.string.mikm_markers_text,
                R.string.text_audio_markers
        );
    }

    @OnClick({R.id.button_time, R.id.button_distance, R.id.button_pace})
    void onNotificationButton(NotificationButton button) {
        // Butter Knife passes the clicked view as a NotificationButton. It becomes the only
        // selected button, and its metric goes into config before the send.
        ButterKnife.apply(buttons, SELECT_VIEW, button);
        config.activityFocusMetric = button.getActivityFocusMetric();
        sendDataToWatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.notifications_title).toUpperCase());
        BaseActivity.isContextualButtonHidden = true;
        if (BaseActivity.centerBottomMenu != null) BaseActivity.centerBottomMenu.hide(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONNECT_BLUETOOTH_REQUEST && resultCode == Activity.RESULT_OK) {
            sendDataToWatch();
        }
    }

    private void setupUi() {
        boolean showIcons = getResources().getBoolean(R.bool.show_notification_icons);
        // When the show_notification_icons boolean is false, the icon id is 0 and
        // NotificationButton hides the image.
        time.setText(R.string.notifications_metric_time, showIcons ? R.drawable.ic_time : 0, ActivityFocusMetric.TIME);
        distance.setText(R.string.notifications_metric_distance, showIcons ? R.drawable.ic_distance : 0, ActivityFocusMetric.DISTANCE);
        pace.setText(R.string.notifications_metric_pace, showIcons ? R.drawable.ic_pace : 0, ActivityFocusMetric.PACE);

        // Audio is enabled exactly when either switch is checked. Disabling it does not clear its
        // checked state, which later toggles still read.
        audio.setEnabled(distanceMarkers.isChecked() || hrZones.isChecked());

        distanceMarkers.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        audio.setEnabled(isChecked || hrZones.isChecked());
                        // Unchecked gives OFF; checked gives AUDIO when audio is checked,
                        // otherwise ON. Example: turning distance markers on with audio checked
                        // sets miKmMarker to AUDIO and leaves hrZone as it was.
                        config.miKmMarker = isChecked
                                ? (audio.isChecked() ? NotificationMarker.AUDIO : NotificationMarker.ON)
                                : NotificationMarker.OFF;
                        sendDataToWatch();
                    }
                }
        );

        hrZones.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        audio.setEnabled(isChecked || distanceMarkers.isChecked());
                        // Same mapping as for distance markers, but it writes hrZone only.
                        config.hrZone = isChecked
                                ? (audio.isChecked() ? NotificationMarker.AUDIO : NotificationMarker.ON)
                                : NotificationMarker.OFF;
                        sendDataToWatch();
                    }
                }
        );

        audio.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        // Audio affects both markers, so both are recomputed from their switches.
                        // Example: distance on, heart rate off and audio checked give miKmMarker
                        // AUDIO and hrZone OFF.
                        config.miKmMarker = distanceMarkers.isChecked()
                                ? (isChecked ? NotificationMarker.AUDIO : NotificationMarker.ON)
                                : NotificationMarker.OFF;
                        config.hrZone = hrZones.isChecked()
                                ? (isChecked ? NotificationMarker.AUDIO : NotificationMarker.ON)
                                : NotificationMarker.OFF;
                        sendDataToWatch();
                    }
                }
        );
    }

    /**
     * Setter for ButterKnife.apply that marks a view selected only when it is the same instance as
     * the value passed in. Applied across buttons, it leaves at most one selected.
     */
    static final ButterKnife.Setter<View, View> SELECT_VIEW = new ButterKnife.Setter<View, View>() {
        @Override
        public void set(@NonNull View view, View selected, int index) {
            view.setSelected(view == selected);
        }
    };

    private void loadValuesFromConfig(Config config) {
        switch (config.activityFocusMetric) {
            case TIME:
                ButterKnife.apply(buttons, SELECT_VIEW, time);
                break;
            case DISTANCE:
                ButterKnife.apply(buttons, SELECT_VIEW, distance);
                break;
            case PACE:
                ButterKnife.apply(buttons, SELECT_VIEW, pace);
        }

        // Audio starts disabled and unchecked. Each marker set to ON or AUDIO enables it, and
        // AUDIO also checks it. Example: miKmMarker ON and hrZone AUDIO turn both switches on and
        // leave audio enabled and checked.
        audio.setEnabled(false);
        audio.setChecked(false);

        switch (config.miKmMarker) {
            case ON:
                audio.setEnabled(true);
                distanceMarkers.setChecked(true);
                break;
            case OFF:
                distanceMarkers.setChecked(false);
                break;
            case AUDIO:
                audio.setEnabled(true);
                audio.setChecked(true);
                distanceMarkers.setChecked(true);
                break;
        }

        switch (config.hrZone) {
            case ON:
                audio.setEnabled(true);
                hrZones.setChecked(true);
                break;
            case OFF:
                hrZones.setChecked(false);
                break;
            case AUDIO:
                audio.setEnabled(true);
                audio.setChecked(true);
                hrZones.setChecked(true);
                break;
        }
    }

    private void sendDataToWatch() {
        // The send runs on the io scheduler and reports on the main thread, where the toast and
        // dialog are created. Success is not handled here.
        this.wearManager.sendConfig(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A screen the user has already left shows neither.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), R.string.not_connected_to_watch, Toast.LENGTH_SHORT).show();

                        // The dialog's result returns to onActivityResult, which resends the same
                        // config on RESULT_OK.
                        startActivityForResult(new Intent(getContext(), ErrorDialogActivity.class),
                                CONNECT_BLUETOOTH_REQUEST);
                        Log.e(TAG, "onError: " + e.getLocalizedMessage());
                    }
                });
    }
}
