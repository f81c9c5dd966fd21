/*
 * Shows a fixed layout about the reward levels, whose earn line is bound so a tap can switch the
 * host to EarnRewardsFragment. Creation tracks the screen once; each view creation binds the views
 * and hides the contextual button; each resume sets the title and the shared flag. The host must
 * be a BaseActivity with a support action bar, since both casts assume it.
 */
package com.telvilio.loyalty.ui.rewards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * About the rewards programme and its levels. The earn line opens "How to earn".
 */
public class RewardsAboutFragment extends Fragment {

    @BindView(R.id.txt_item_earn_desc)
    TextView itemEarnDescriptionTextView;

    public static RewardsAboutFragment newInstance() {
        return new RewardsAboutFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.LOYALTY_LEVELS, "event18"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here attaches the earn line's click handler to the newly created view.
        ButterKnife.bind(this, view);

        BaseActivity.hideContextualButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.loyalty_drawer_about_rewards).toUpperCase());
        // Set again on each resume, for instance on returning from the earn screen.
        BaseActivity.isContextualButtonHidden = true;
    }

    @OnClick(R.id.txt_item_earn_desc)
    void setItemEarnDescriptionClick() {
        // The flag is set before switching, so it already holds when the next fragment takes over.
        BaseActivity.isContextualButtonHidden = true;
        ((BaseActivity) getActivity()).switchContent(EarnRewardsFragment.newInstance(), R.string.earn_rewards_screen_title);
    }
}
