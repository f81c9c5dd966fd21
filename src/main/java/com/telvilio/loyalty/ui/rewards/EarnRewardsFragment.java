/*
 * Shows a fixed layout describing how to earn points, with no data binding or presenter. Analytics
 * fire at two points: the screen view once when the fragment is created, and the opened page each
 * time its view is created. Every resume sets the action bar title and the shared
 * contextual-button flag.
 */
package com.telvilio.loyalty.ui.rewards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * "How to earn": the ways a member earns points.
 */
public class EarnRewardsFragment extends Fragment {

    public static EarnRewardsFragment newInstance() {
        return new EarnRewardsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once per fragment instance, not again when only the view is rebuilt.
        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.HOW_TO_EARN, "event18"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_earn_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity.hideContextualButton();
        // Fires on every view creation, including when the view is rebuilt for the same fragment.
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.EARN_POINTS);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.earn_rewards_screen_title).toUpperCase());
        // Set on every resume, so the flag holds while this screen is in front.
        BaseActivity.isContextualButtonHidden = true;
    }
}
