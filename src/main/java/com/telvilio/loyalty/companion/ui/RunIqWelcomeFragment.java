/*
 * Shows a greeting that depends on the time of day. It offers two buttons: one starts
 * ConnectActivity and finishes the host, the other opens the Run IQ store page in WebActivity. On
 * each start outside the loyalty app, it shows a terms dialog that cannot be cancelled, until the
 * user agrees once. On each start, it also jumps straight to connecting when the first-paired flag
 * is set. The termsDialog field is shared by onStart, the agree callback and onStop, which
 * dismisses the dialog. Each resume sets the title and hides the shared bottom menu.
 */
package com.telvilio.loyalty.companion.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.activity.ConnectActivity;
import com.telvilio.loyalty.companion.ui.activity.WebActivity;
import com.telvilio.loyalty.companion.ui.view.TermsView;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.Util;

import java.util.Calendar;

public class RunIqWelcomeFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onViewCreated, so it is null before the view exists.
     */
    @BindView(R.id.greeting_text) TextView mGreetingTextView;

    /**
     * Holds the terms dialog while it is shown so onStop can dismiss it. It is null whenever no
     * dialog was opened.
     */
    private AlertDialog termsDialog;

    public static RunIqWelcomeFragment newInstance() {
        return new RunIqWelcomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen
                (AnalyticsUtil.Screen.RUNIQ_WELCOME, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_runiq_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (getActivity() instanceof BaseActivity) {
            // listAdapter is static. The RUNIQ drawer entry is highlighted only when the host is a
            // BaseActivity.
            BaseActivity.listAdapter.selectItem(DrawerItem.RUNIQ);
        }

        // This needs mGreetingTextView, so it must come after bind.
        initGreetingView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Non-US terms dialog, shown once outside the loyalty app
        if(!AppSharePreferences.getInstance().isShownNonUsTermsDialog() && !Util.isLoyaltyApp()){
            // The view is inflated without a parent because the AlertDialog becomes its container.
            TermsView termsView = (TermsView) LayoutInflater.from(getContext())
                    .inflate(R.layout.terms_view, null);
            // Not cancelable, so agreeing is the only way to close it. The shown flag is written
            // only on agree, so the dialog comes back on every onStart until then; onStop
            // dismisses the one shown.
            termsDialog =
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setView(termsView)
                            .show();
            // The callback is set after show(). It is still in place before any tap, because taps
            // arrive later on the main thread.
            termsView.setCallback(new TermsView.Callback() {
                @Override
                public void onIAgree() {
                    // The flag is written before dismissing, so a later onStart skips the dialog.
                    AppSharePreferences.getInstance().setNonUsTermsDialogShown(true);
                    termsDialog.dismiss();
                }
            });

        }

        // This runs after the dialog branch. When the flag is set, startConnectActivity finishes
        // the host, onStop then dismisses any terms dialog just shown, and the agreed flag stays
        // unset.
        if (NewBalanceApplication.getApp().getSharedPrefsIsFirstPaired()) {
            startConnectActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog exists only if onStart took the terms branch, hence the null check.
        if (termsDialog != null) {
            termsDialog.dismiss();
            termsDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.welcome_screen_title).toUpperCase());

        BaseActivity.isContextualButtonHidden = true;
        if (BaseActivity.centerBottomMenu != null) {
            BaseActivity.centerBottomMenu.hide(true);
        }
    }

    private void initGreetingView(){
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives a value from 0 to 23 in the device's time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The hour bands are: 5 to 11 is morning, 12 to 18 is afternoon, 19 to 21 is evening, and
        // 22 to 4 is night. For example, 18:45 gives hour 18, which is afternoon, and 22:00 gives
        // night.
        if (hour >= 5 && hour < 12) {
            mGreetingTextView.setText(R.string.morning_title);
        }

        else if (hour >= 12 && hour <= 18) {
            mGreetingTextView.setText(R.string.afternoon_title);
        }

        else if (hour > 18 && hour < 22) {
            mGreetingTextView.setText(R.string.evening_title);
        }

        else {
            mGreetingTextView.setText(R.string.night_title);
        }
    }

    @OnClick(R.id.connect_button)
    public void onClickConnectButton() {
        startConnectActivity();
    }

    private void startConnectActivity(){
        startActivity(new Intent(getContext(), ConnectActivity.class));
        // Finishing the host removes this screen, so Back from ConnectActivity does not return to
        // it.
        getActivity().finish();
    }

    @OnClick(R.id.runiq_button)
    public void onClickBuyRunIQButton() {
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen
                (AnalyticsUtil.Screen.BUY_RUNIQ, "event18"));
        // The store address depends on whether this is the loyalty app.
        String url = Util.isLoyaltyApp() ? "https://www.store.example/loyaltyapp/runiq/" :
                "https://www.store.example/runiq/";
        WebActivity.start(getContext(), R.string.buy_runiq, url);
    }
}
