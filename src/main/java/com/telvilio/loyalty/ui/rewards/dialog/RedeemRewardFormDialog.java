/*
 * Shows a dialog-styled activity where the user fills in a reward's form and redeems the reward
 * for points. The static startActivity packs the title, description, cost, balance and reward id
 * into intent extras. onCreate reads them back, shows the cost and the points left, then loads the
 * form fields from the API on an io thread and gives them, sorted, to the question adapter. The OK
 * button checks every answer against its required flag and regex, sends the non-empty answers, and
 * then asks UserManager to record the redemption before closing. Both network subscriptions are
 * kept in fields so onDestroy can cancel them.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.model.rewards.RewardDetails;
import com.telvilio.loyalty.model.rewards.RewardDetailsAnswer;
import com.telvilio.loyalty.model.rewards.RewardForm;
import com.telvilio.loyalty.model.rewards.RewardFormGetBody;
import com.telvilio.loyalty.model.rewards.RewardFormPostBody;
import com.telvilio.loyalty.model.rewards.RewardFormResponse;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Truss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RedeemRewardFormDialog extends AppCompatActivity implements QuestionItemAdapter.Callback {
    private static final String TITLE_EXTRA = "redeem_reward_title_extra";
    private static final String DESCRIPTION_EXTRA = "redeem_reward_description_extra";
    private static final String ITEM_COST_EXTRA = "redeem_reward_item_cost_extra";
    private static final String BALANCE_EXTRA = "redeem_reward_balance_extra";
    private static final String REWARD_ID_EXTRA = "redeem_reward_id";

    @BindView(R.id.txt_title) TextView titleTxt;
    @BindView(R.id.txt_reward_cost) TextView rewardCostTxt;
    @BindView(R.id.txt_points_left) TextView pointsLeftTxt;
    @BindView(R.id.progress_content_animator) ProgressViewAnimator contentAnimator;
    @BindView(R.id.txt_error_message) TextView errorMessageTextView;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.btn_ok) Button okButton;

    private long rewardId;
    private String rewardName;
    private QuestionItemAdapter adapter;
    private ApiService service;
    private Subscription getRewardFormSubscription;
    private Subscription postFormRedeemRewardSubscription;

    private boolean showFullDescription = false;

    public static void startActivity(Context context, String title, String description, long itemCost, long balance, long rewardId) {
        Intent intent = new Intent(context, RedeemRewardFormDialog.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(DESCRIPTION_EXTRA, description);
        intent.putExtra(ITEM_COST_EXTRA, itemCost);
        intent.putExtra(BALANCE_EXTRA, balance);
        intent.putExtra(REWARD_ID_EXTRA, rewardId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_redeem_reward);
        ButterKnife.bind(this);

        // A transparent background with full width and wrapped height makes the activity look like
        // a floating dialog rather than a full screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        service = NewBalanceApi.getInstance().getService();

        // Without extras no request is sent and the secondary view appears at once, so there is no
        // progress state to leave.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String title = getIntent().getStringExtra(TITLE_EXTRA);
            String description = getIntent().getStringExtra(DESCRIPTION_EXTRA);
            // A missing cost, balance or id falls back to 0, and an id of 0 is still sent to the
            // form request.
            long itemCost = getIntent().getLongExtra(ITEM_COST_EXTRA, 0);
            long balance = getIntent().getLongExtra(BALANCE_EXTRA, 0);
            rewardId = getIntent().getLongExtra(REWARD_ID_EXTRA, 0);
            setupUi(title, description, itemCost, balance);

            // show progress bar
            contentAnimator.showProgressViewNoAnim();

            // The body carries the token, the user's email and the reward id as a decimal string.
            // Only the form inside the response is passed on, and it is observed on the main
            // thread because onNext updates views.
            getRewardFormSubscription = service.getRewardForm(
                    new RewardFormGetBody(
                            UserManager.getInstance().getToken(),
                            UserManager.getInstance().getUser().dwUser.email,
                            Long.toString(rewardId)))
                    .map(new Func1<RewardFormResponse, RewardForm>() {
                        @Override
                        public RewardForm call(RewardFormResponse data) {
                            return data.getForm();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<RewardForm>() {
                        @Override
                        public void onError(Throwable e) {
                            // Any failure of the request or the mapping replaces the progress view
                            // with the secondary view, and nothing retries.
                            Log.d("REDEEM_FORM", "Error: " + e.getMessage());

                            // show error
                            contentAnimator.showSecondaryView();
                        }

                        @Override
                        public void onNext(RewardForm data) {
                            contentAnimator.showContentView();
                            // The name is kept for the analytics event sent when the form is
                            // submitted.
                            rewardName = data.getName();

                            final List<RewardDetails> formFields = data.getFormFields();
                            // The list returned by getFormFields is sorted in place by the natural
                            // ordering of RewardDetails. The adapter already exists because
                            // setupUi ran before the request started.
                            Collections.sort(formFields);
                            adapter.setQuestionList(formFields);
                        }
                    });
        } else {
            contentAnimator.showSecondaryViewNoAnim();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation when the activity leaves the screen.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops late responses from calling back into views of a destroyed
        // activity.
        getRewardFormSubscription = Observables.unsubscribe(getRewardFormSubscription);
        postFormRedeemRewardSubscription = Observables.unsubscribe(postFormRedeemRewardSubscription);
    }

    private void setupUi(String title, String description, long costOfRedeemItem, long balance) {
        titleTxt.setText(title);

        // The formatted cost is drawn in the gold colour, followed by plain text. For example, a
        // cost of 1500 becomes the formatted number in gold, then a space and the subtracting
        // label.
        final Truss truss = new Truss()
                .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.gold_rewards)))
                .append(FormatUtils.decimalFormat.format(costOfRedeemItem))
                .popSpan()
                .append(" " + getString(R.string.rewards_redeem_dialog_price_subtracting));
        rewardCostTxt.setText(truss.build());

        // The figure is balance minus cost and is not clamped. A balance of 2000 and a cost of
        // 1500 shows 500, while a balance of 1000 shows -500.
        pointsLeftTxt.setText(getString(R.string.rewards_redeem_dialog_points_left,
                FormatUtils.decimalFormat.format(balance - costOfRedeemItem)));

        // The adapter is created before the form request is sent, so onNext can always fill it.
        adapter = new QuestionItemAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onQuestionAnswerChanged(RewardDetails rewardDetails) {
        // not needed
    }

    @OnClick(R.id.btn_cancel)
    void onCancelButtonClicked() {
        finish();
    }

    @OnClick(R.id.btn_ok)
    void onOkButtonClicked() {
        // Validation marks or clears an error flag on every item. The notifyDataSetChanged below
        // redraws the list in both outcomes so the marks become visible.
        boolean isFormValid = validateAnswers(adapter.getLiveDataset());
        if (isFormValid) {
            AnalyticsUtil.RewardUsePointsAction.get(rewardName).track();
            List<RewardDetailsAnswer> formData = getQuestionAnswers(adapter.getLiveDataset());
            redeemReward(UserManager.getInstance().getToken(),
                    UserManager.getInstance().getUser().dwUser.email,
                    rewardId,
                    formData);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every item is visited with no early exit, so all invalid fields get marked at once. An item
     * fails if it is required with an empty answer, or if a non-empty answer does not fully match
     * a non-empty regexPattern. For example, pattern \d+ rejects "12a". An optional empty answer
     * passes even when it has a pattern.
     */
    private boolean validateAnswers(List<RewardDetails> data) {
        boolean result = true;
        for (RewardDetails questionData : data) {
            // Because && binds tighter than ||, this reads as (required and empty) or (answered
            // and has a pattern and the pattern does not match).
            if (questionData.required && TextUtils.isEmpty(questionData.getAnswer())
                    || (!TextUtils.isEmpty(questionData.getAnswer()) && !TextUtils.isEmpty(questionData.regexPattern)
                    && !Pattern.matches(questionData.regexPattern, questionData.getAnswer()))) {
                questionData.markError();
                result = false;
            } else {
                questionData.removeErrorMark();
            }
        }
        return result;
    }

    /**
     * Empty answers are skipped, so unanswered optional fields are not sent at all. Each remaining
     * answer is paired with its fieldKey.
     */
    private List<RewardDetailsAnswer> getQuestionAnswers(List<RewardDetails> data) {
        final List<RewardDetailsAnswer> result = new ArrayList<>();
        for (RewardDetails questionData : data) {
            if (!TextUtils.isEmpty(questionData.getAnswer())) {
                result.add(new RewardDetailsAnswer(questionData.fieldKey, questionData.getAnswer()));
            }
        }
        return result;
    }

    private void redeemReward(String token, String email, final long rewardId, List<RewardDetailsAnswer> rewardAnswers) {
        // OK stays disabled while the request runs, to block double submission. Only the error
        // path enables it again, because success closes the activity.
        okButton.setEnabled(false);

        // Any earlier submission is cancelled before the new one replaces it in the field.
        postFormRedeemRewardSubscription = Observables.unsubscribe(postFormRedeemRewardSubscription);

        postFormRedeemRewardSubscription = service
                .postRewardForm(new RewardFormPostBody(token, email, Long.toString(rewardId), rewardAnswers))
                .flatMap(new Func1<DataResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(DataResponse userDataResponse) {
                        return UserManager.getInstance().redeemReward(rewardId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<User>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("REDEEM_FORM", "Error: " + e.getMessage());
                        // Whatever the cause, the user sees only the generic error message.
                        Toast.makeText(RedeemRewardFormDialog.this, R.string.error_generic, Toast.LENGTH_LONG).show();
                        okButton.setEnabled(true);
                    }

                    @Override
                    public void onNext(User data) {
                        Log.d("REDEEM_FORM", "Success");
                        finish();
                    }
                });
    }
}
