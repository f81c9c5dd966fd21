/*
 * Shows a reward with its cost and the user's balance, and lets the user redeem it when the
 * balance is enough. newInstance packs the reward as JSON and the balance into the arguments, and
 * onCreateView unpacks them, so the dialog must be built through newInstance. Redeem runs
 * UserManager.redeemReward on an IO thread and delivers results on the main thread, with a loader
 * and an overlay covering the content meanwhile. Completion switches the same views to a success
 * panel whose OK closes the dialog, while an error shows a generic toast and dismisses.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Reward;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * {@link DialogFragment} used to show Reward details and redeem a reward
 */
public class RedeemRewardDialog extends DialogFragment {

    private ImageView photo;
    private TextView title;
    private TextView description;
    private TextView points;
    private Reward reward;
    private Button redeem;
    /**
     * Held so onDestroyView can unsubscribe and stop callbacks from reaching views that are gone.
     */
    private Subscription redeemRewardSubscription;
    private TextView pointsLeft;
    private FrameLayout contentLayout;
    private View loaderLayout;
    private Button ok;
    private LinearLayout buttonsLayout;
    private LinearLayout redemptionSuccess;
    private LinearLayout pointsDisplay;
    /**
     * The balance passed to newInstance; it is not refreshed while the dialog is open.
     */
    private long balance;
    /**
     * Points left after redeeming, or points still missing when the balance is too low.
     */
    private long pointsLeftLong;


    public static RedeemRewardDialog newInstance(Reward reward, long balance) {
        RedeemRewardDialog dialog = new RedeemRewardDialog();
        Bundle args = new Bundle();
        args.putString("reward", new Gson().toJson(reward));
        args.putLong("balance", balance);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        String json = getArguments().getString("reward");
        balance = getArguments().getLong("balance");
        reward = new Gson().fromJson(json, Reward.class);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_redeem, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photo = (ImageView) view.findViewById(R.id.reward_image);
        title = (TextView) view.findViewById(R.id.reward_title);
        description = (TextView) view.findViewById(R.id.reward_description);
        points = (TextView) view.findViewById(R.id.reward_points);
        redemptionSuccess = (LinearLayout) view.findViewById(R.id.redemption_success);
        redeem = (Button) view.findViewById(R.id.button_redeem);
        Button cancel = (Button) view.findViewById(R.id.button_cancel);
        ok = (Button) view.findViewById(R.id.button_ok);
        pointsLeft = (TextView) view.findViewById(R.id.reward_points_left);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        loaderLayout = view.findViewById(R.id.loading_layout);
        buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons_layout);
        pointsDisplay = (LinearLayout) view.findViewById(R.id.points_display);


        // The balance must cover the cost, and an equal balance counts: 500 on a 500-point reward
        // leaves 0.
        boolean enabled = balance >= reward.points;

        // Without enough points the button row is hidden and only OK remains.
        if (!enabled) {
            buttonsLayout.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        }

        // Activated state only changes how the button is drawn; the click listener below is set
        // either way.
        redeem.setActivated(enabled);

        title.setText(reward.name);
        description.setText(reward.description);

        long pointAmount = reward.points;
        redemptionSuccess.setVisibility(View.GONE);
        pointsDisplay.setVisibility(View.VISIBLE);
        points.setText(FormatUtils.decimalFormat.format(pointAmount));
        // For example, a balance of 1,200 on a 1,000-point reward shows 200 left, while a balance
        // of 800 shows 200 still needed, using a different string.
        if(enabled){
            pointsLeftLong = balance-pointAmount;
            pointsLeft.setText(getActivity().getResources().getString(R.string.reward_redeem_dialog_text, FormatUtils.decimalFormat.format(pointsLeftLong)));
        } else{
            pointsLeftLong = pointAmount-balance;
            pointsLeft.setText(getActivity().getResources().getString(R.string.reward_redeem_dialog_text_two, FormatUtils.decimalFormat.format(pointsLeftLong)));
        }

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemReward(reward);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tracked each time the view is created.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.REDEEM);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here keeps onCompleted and onError from touching views after they are
        // destroyed.
        Observables.unsubscribe(redeemRewardSubscription);
    }

    /**
     * Undoes the loader and overlay that redeemReward put up, then shows the generic error toast.
     */
    public void redeemError(String error) {
        loaderLayout.setVisibility(View.GONE);
        contentLayout.setForeground(null);
        Toast.makeText(getActivity(), R.string.error_generic, Toast.LENGTH_LONG).show();
    }

    private void redeemReward(Reward reward) {

        // Disabled first so a second tap cannot start another redeem while this one runs.
        redeem.setEnabled(false);
        loaderLayout.setVisibility(View.VISIBLE);
        // The overlay tints the content while the loader shows; redeemFinished and redeemError
        // both clear it.
        contentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.foreground_overlay)));
        // Only completion and error are handled here; the emitted User is left to StubObserver.
        redeemRewardSubscription = UserManager.getInstance().redeemReward(reward)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<User>() {
                    @Override
                    public void onCompleted() {
                        // The success panel stays until its OK closes the dialog.
                        redeemFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error only the toast remains on screen, since the dialog closes
                        // right after.
                        redeemError(e.getMessage());
                        dismiss();
                    }

                });
    }

    public void redeemFinished() {
        loaderLayout.setVisibility(View.GONE);
        contentLayout.setForeground(null);
        // Switches to the success state: the buttons and cost are hidden, and OK and the success
        // panel are shown.
        buttonsLayout.setVisibility(View.GONE);
        ok.setVisibility(View.VISIBLE);
        pointsDisplay.setVisibility(View.GONE);
        redemptionSuccess.setVisibility(View.VISIBLE);

        // set reward title
        String rewardTitle = reward.name;
        title.setText(rewardTitle);

        // set description text
        Spannable description1Text = new SpannableString(getString(R.string.rewards_redeem_success_description_1));
        // The gold colour and the bold style both span the whole string.
        description1Text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold_text)), 0, description1Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description1Text.setSpan(new StyleSpan(Typeface.BOLD), 0, description1Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(description1Text);
        
        // pointsLeft is reused for the contact text, with a new colour and margins of 20 dp above
        // and 16 dp below, converted to pixels.
        pointsLeft.setTextColor(getResources().getColor(R.color.grey_on_lightcolor));
        pointsLeft.setText(R.string.rewards_redeem_success_contact);
        LinearLayout.LayoutParams pointsLeftLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int bottomMargin = Util.dpAsPixels(16, getResources());
        pointsLeftLP.setMargins(0, Util.dpAsPixels(20, getResources()), 0, bottomMargin);
        pointsLeft.setLayoutParams(pointsLeftLP);
    }
}
