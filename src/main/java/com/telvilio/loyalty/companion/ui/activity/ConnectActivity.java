/*
 * Runs the watch pairing screen and moves it between the connecting, failed and connected states
 * while a watch connection is attempted. onCreate listens for config updates from WearManager and
 * starts a connection attempt through WearManager.connectToWatch. The first config to arrive sends
 * the latest config and the Strava token to the watch, shows the success state and opens the watch
 * home screen one second later. A result or error from the connection attempt shows the fail state
 * unless a config has already marked the screen connected. connectionStatus is the shared state
 * that guards these changes, the retry button acts only when it is FAILED, and onDestroy releases
 * both subscriptions and any pending navigation.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.companion.ui.WatchHomeFragment;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.wear.common.config.Config;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ConnectActivity extends AppCompatActivity {

    /**
     * Screen states. CONNECTED is final: showConnectingScreen and showSuccessScreen return early
     * once it is set, and both observers in subscribeRemoteWearNode check it before they show the
     * fail state.
     */
    private enum ConnectionStatus {
        CONNECTED,
        CONNECTING,
        FAILED;
    }

    /**
     * Null until onCreate calls tryToConnect, which sets it to CONNECTING through
     * showConnectingScreen.
     */
    private ConnectionStatus connectionStatus;

    @BindView(R.id.connect_container)
    View mConnectionContainer;

    @BindView(R.id.connect_unable_container)
    View mFailContainer;

    @BindView(R.id.connect_footer_container)
    View mFooterContainer;

    @BindView(R.id.connection_status_title)
    TextView mConnectionStatusTitle;

    @BindView(R.id.connection_status_text)
    TextView mConnectionStatusText;

    @BindView(R.id.connection_status_icon)
    ImageView mConnectionIcon;

    @BindView(R.id.left)
    TextView toolbarLeftButton;

    @BindView(R.id.right)
    TextView toolbarRightButton;

    /**
     * Set in subscribeConfigWearReceiver and cleared after the first config or in onDestroy. The
     * null checks in both places stop it from being released twice.
     */
    private Subscription configSubscription;
    /**
     * Replaced on each call to tryToConnect, so after a retry it holds the newest attempt.
     */
    private Subscription nodeSubscription;
    /**
     * Created when the activity is constructed, so it posts to the main thread. showSuccessScreen
     * queues the delayed navigation on it, which lets onDestroy cancel that navigation.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connect_activity);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.connection_title);

        toolbarLeftButton.setText(R.string.cancel);
        toolbarRightButton.setText(R.string.retry_connect);

        // The config listener is registered before the attempt starts. Its results are delivered
        // through the main thread, so onNext cannot run until onCreate returns, and the CONNECTING
        // state is always in place before a success can replace it.
        subscribeConfigWearReceiver();
        tryToConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (configSubscription != null) {
            configSubscription.unsubscribe();
            configSubscription = null;
        }

        if (nodeSubscription != null) {
            nodeSubscription.unsubscribe();
            nodeSubscription = null;
        }

        // A pending move to watch home is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that the library's custom fonts apply to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private NewBalanceApplication getApp() {
        return NewBalanceApplication.getApp();
    }

    private void subscribeConfigWearReceiver() {
        // Listens for config updates on the io scheduler and hands them to the main thread,
        // because the show*Screen methods change views.
        configSubscription = WearManager.getInstance()
                .configUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Config>() {

                    @Override
                    public void onError(Throwable e) {
                        // A failed config stream shows the fail state without checking
                        // connectionStatus. After a first config this subscription is already
                        // released, so this can only happen before success.
                        showFailScreen();
                    }

                    @Override
                    public void onNext(Config config) {
                        // Both sends run in the background and only log their outcome, so success
                        // is shown without waiting for the watch to confirm either one.
                        sendConfigToWatch();
                        sendStravaTokenToWatch();
                        showSuccessScreen();

                        // One config is enough. Releasing the subscription here keeps later config
                        // updates from sending data to the watch again and from reaching the
                        // success path.
                        if (configSubscription != null) {
                            configSubscription.unsubscribe();
                            configSubscription = null;
                        }
                    }
                });
    }

    /**
     * Sends WearManager.getLatestConfig(), not the Config passed to onNext. Its subscription is
     * not kept, and success or failure only produces a debug log.
     */
    private void sendConfigToWatch() {
        WearManager wearManager = WearManager.getInstance();

        wearManager.sendConfig(wearManager.getLatestConfig())
                .subscribeOn(Schedulers.io())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("ConnectActivity", "error sending config to watch", e);
                    }

                    @Override
                    public void onNext(Boolean s) {
                        Log.d("ConnectActivity", "successfully sent config to watch");
                    }
                });
    }

    private void sendStravaTokenToWatch() {
        // Passes the token StravaManager currently holds, whatever its value. As with the config,
        // the outcome is only logged.
        WearManager.getInstance().sendStravaToken(StravaManager.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("ConnectActivity", "error sending token to watch", e);
                    }

                    @Override
                    public void onNext(Boolean s) {
                        Log.d("ConnectActivity", "successfully sent token to watch");
                    }
                });
    }

    private void subscribeRemoteWearNode() {
        // Each value from the attempt is held for ten seconds before it reaches the main thread.
        // This gives the config stream that long to connect the screen before the attempt can show
        // the fail state.
        nodeSubscription = WearManager.getInstance().connectToWatch()
                .delay(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // As in onNext, a config that already connected the screen wins.
                        if (connectionStatus != ConnectionStatus.CONNECTED) {
                            showFailScreen();
                        }
                    }

                    @Override
                    public void onNext(Boolean connected) {
                        // The value of connected is not read. Any value shows the fail state
                        // unless a config has already set CONNECTED.
                        if (connectionStatus != ConnectionStatus.CONNECTED) {
                            showFailScreen();
                        }
                    }
                });
    }

    /**
     * Used by onCreate and by the retry button. The connecting state is shown first, so the retry
     * button is disabled before the new attempt begins.
     */
    private void tryToConnect() {
        showConnectingScreen();
        subscribeRemoteWearNode();
    }

    /**
     * Returns early once connected, so a retry cannot undo a success. Otherwise it records the
     * PAIRING_1 screen, shows the connecting container with the hold-tight title, a white footer
     * and black text, enables Cancel and disables Retry.
     */
    private void showConnectingScreen() {
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            return;
        }

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.PAIRING_1, "event18")
        );

        connectionStatus = ConnectionStatus.CONNECTING;
        mConnectionContainer.setVisibility(View.VISIBLE);
        mFailContainer.setVisibility(View.GONE);

        mConnectionIcon.setVisibility(View.GONE);
        mConnectionStatusTitle.setVisibility(View.VISIBLE);

        mFooterContainer.setBackgroundColor(getResources().getColor(R.color.white));
        mConnectionStatusTitle.setText(R.string.hold_tight);
        setConnectionStatusText(R.string.trying_to_connect);
        mConnectionStatusText.setTextColor(getResources().getColor(R.color.black));

        toolbarLeftButton.setText(R.string.cancel);
        toolbarLeftButton.setEnabled(true);
        toolbarRightButton.setEnabled(false);
    }

    /**
     * Records PAIRING_2 and shows the unable container, an exclamation icon, a red footer and
     * white text. The left button becomes Continue, which still opens watch home through
     * onToolbarLeftClick, and Retry is enabled.
     */
    private void showFailScreen() {
        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.PAIRING_2, "event18")
        );

        connectionStatus = ConnectionStatus.FAILED;
        mConnectionContainer.setVisibility(View.GONE);
        mFailContainer.setVisibility(View.VISIBLE);

        mConnectionIcon.setImageResource(R.drawable.ic_connect_exclamation);
        mConnectionIcon.setVisibility(View.VISIBLE);
        mConnectionStatusTitle.setVisibility(View.GONE);

        mFooterContainer.setBackgroundColor(getResources().getColor(R.color.fail_red));
        setConnectionStatusText(R.string.connect_unable_footer);
        mConnectionStatusText.setTextColor(getResources().getColor(R.color.white));

        toolbarLeftButton.setText(R.string.continue_connect);
        toolbarLeftButton.setEnabled(true);
        toolbarRightButton.setEnabled(true);
    }

    /**
     * Runs at most once, because CONNECTED makes any later call return early. This prevents a
     * second PAIRING_3 event and a second delayed navigation.
     */
    private void showSuccessScreen() {
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            return;
        }

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.PAIRING_3, "event18")
        );

        // The first-paired preference is written only when it is not already set.
        if (!getApp().getSharedPrefsIsFirstPaired()) {
            getApp().setSharedPrefsIsFirstPaired();
        }

        connectionStatus = ConnectionStatus.CONNECTED;
        mConnectionContainer.setVisibility(View.VISIBLE);
        mFailContainer.setVisibility(View.GONE);

        mConnectionIcon.setImageResource(R.drawable.ic_connect_checkmark);
        mConnectionIcon.setVisibility(View.VISIBLE);
        mConnectionStatusTitle.setVisibility(View.GONE);

        mFooterContainer.setBackgroundColor(getResources().getColor(R.color.success_green));
        setConnectionStatusText(R.string.connect_success_footer);
        mConnectionStatusText.setTextColor(getResources().getColor(R.color.white));

        toolbarLeftButton.setText(R.string.cancel);
        // Both toolbar buttons are disabled while the one-second navigation is pending, so the
        // user cannot trigger it a second time.
        toolbarLeftButton.setEnabled(false);
        toolbarRightButton.setEnabled(false);

        // The one-second delay keeps the success state visible before navigating. Because the
        // callback goes through handler, onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWatchHomeActivity();
            }
        }, 1000);
    }

    /**
     * Hides the status text, changes it and shows it again, so it ends up VISIBLE whatever its
     * visibility was before.
     */
    private void setConnectionStatusText(@StringRes int textRes) {
        mConnectionStatusText.setVisibility(View.GONE);
        mConnectionStatusText.setText(textRes);
        mConnectionStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * The left button reads Cancel or Continue depending on the state, but both lead to watch
     * home. It is disabled only in the connected state.
     */
    @OnClick(R.id.left)
    void onToolbarLeftClick() {
        startWatchHomeActivity();
    }

    @OnClick(R.id.right)
    void onToolbarRightClick() {
        // Retries only from FAILED. In the other states the right button is also disabled.
        if (ConnectionStatus.FAILED == connectionStatus) {
            tryToConnect();
        }
    }

    /**
     * Opens HomeActivity on WatchHomeFragment and finishes this activity, so going back does not
     * return to the pairing screen.
     */
    private void startWatchHomeActivity() {
        HomeActivity.start(this, WatchHomeFragment.class.getName(), false);
        finish();
    }
}
