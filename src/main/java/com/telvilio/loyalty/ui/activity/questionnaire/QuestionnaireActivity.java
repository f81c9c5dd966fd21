/*
 * Hosts the questionnaire. onCreate binds views, sets up the toolbar and hands an anonymous
 * QuestionnaireFlow.View to a new QuestionnaireFlow, which shows the first step. Through that view
 * the flow sets the toolbar page text, the fragment placed in contentFragment under the tag
 * "active", the previous button's visibility and the next button's label. Skip and next first let
 * the active page react, then ask the flow to move; pages report selection changes back through
 * QuestionnaireCallback to enable next. onDestroy drops the view and dismisses any progress dialog
 * left open.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppSharePreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QuestionnaireActivity extends AppCompatActivity implements QuestionnaireCallback {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.page)
    TextView page;
    @BindView(R.id.action_previous)
    Button previous;
    @BindView(R.id.action_next)
    Button next;

    private ProgressDialog progressDialog;
    private QuestionnaireFlow flow;

    /**
     * Clearing the task and starting a new one leaves the questionnaire alone in its task, so back
     * from the first step finishes the task rather than revealing an earlier screen.
     */
    public static void startNewTask(Context context) {
        context.startActivity(new Intent(context, QuestionnaireActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        // Butter Knife views binding
        ButterKnife.bind(this);

        //Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because the bound title TextView shows the per-step
        // heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Init QuestionnaireFlow presenter
        flow = new QuestionnaireFlow(getResources());
        // The flow's onTakeView moves to WELCOME and writes to the bound page, title and next
        // views, so ButterKnife.bind has to run before this.
        flow.takeView(view);

        /* analytics */
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE, "event18"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // The flow's save callbacks check hasView() before touching the view, and the view is
        // dropped here before the activity goes away.
        flow.dropView(view);
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and cleared first.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.skip)
    void onSkip() {
        // Page might want to do something on page skip
        getActivePage().onSkip();
        AppSharePreferences.getInstance().saveQuestionnaireCompleted(true);
        flow.skip();
    }

    @OnClick(R.id.action_previous)
    void onPrevious() {
        flow.previousStep();
    }

    @OnClick(R.id.action_next)
    void onNext() {
        // Page might want to do something on next button click
        getActivePage().onNext();
        flow.nextStep();
    }


    /**
     * Show a different fragment based on given FlowStep
     *
     * @param step The questionnaire step
     */
    private void goToStep(QuestionnaireFlow.FlowStep step) {
        // fragment stays null only if no case matches; instanceof is false for null, so an
        // unhandled step throws below instead of committing an empty replace.
        QuestionnairePageFragment fragment = null;

        // Every step except WELCOME shares the pers_title heading.
        String title = getString(R.string.pers_title);
        switch (step) {
            case WELCOME:
                fragment = WelcomeFragment.newInstance();
                title = getString(R.string.pers_welcome_title);
                break;
            case SPORT:
                fragment = SportFragment.newInstance();
                break;
            case SHOP_TYPE:
                fragment = ShopTypeFragment.newInstance();
                break;
            case GENDER:
                fragment = GenderFragment.newInstance();
                break;
            case BIRTHDAY:
                fragment = BirthdayFragment.newInstance();
                break;
            case SUMMARY:
                fragment = ProductsFragment.newInstance();
                break;
        }

        if (!(fragment instanceof QuestionnairePage)) {
            throw new IllegalStateException("Fragment must implement QuestionnairePage");
        }

        this.title.setText(title);

        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever page was in contentFragment, and the "active" tag is how
        // getActivePage finds the current page later.
        fragmentTransaction.replace(R.id.contentFragment, fragment, "active");
        fragmentTransaction.commit();
    }

    private QuestionnairePage getActivePage() {
        return (QuestionnairePage) getSupportFragmentManager().findFragmentByTag("active");
    }

    @Override
    public void onOptionSelectionChange(boolean hasAtLeastOneOptionSelected) {
        // Pages call this whenever their selection changes, so next is enabled only while at least
        // one option is chosen.
        next.setEnabled(hasAtLeastOneOptionSelected);
    }

    @Override
    public void onAllFieldsPopulated() {
        next.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back on the first step behaves normally; on any later step it steps back through the
        // flow instead of closing.
        if (flow.isFirstStep()) {
            super.onBackPressed();
        } else {
            flow.previousStep();
        }
    }

    private QuestionnaireFlow.View view = new QuestionnaireFlow.View() {
        @Override
        public void goTo(QuestionnaireFlow.FlowStep step, int totalSteps) {
            // Update the toolbar page position
            page.setText(getString(R.string.pers_page, step.ordinal(), totalSteps));
            // Go to fragment
            goToStep(step);
        }

        @Override
        public void showPreviousButton(boolean visible) {
            previous.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setNextButtonText(String buttonText) {
            next.setText(buttonText);
        }

        @Override
        public void goToHome() {
            // Completion is recorded before HomeActivity restarts browsing, matching what onSkip
            // stores.
            AppSharePreferences.getInstance().saveQuestionnaireCompleted(true);
            HomeActivity.restartBrowsing(QuestionnaireActivity.this);
        }


        @Override
        public void showProgressLoading(boolean show) {
            if (show) {
                // The dialog is indeterminate and not cancelable, so the user cannot dismiss it
                // while the save runs; the field keeps it for the hide call and onDestroy.
                progressDialog = ProgressDialog.show(QuestionnaireActivity.this, getString(R.string.user_update_loading_message), null, true, false);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

        @Override
        public void onUserUpdateError() {
            // After a failed save the user stays on the current step, and the flow has already
            // hidden the progress dialog.
            Toast.makeText(QuestionnaireActivity.this, R.string.user_update_fail_message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hooks the activity calls on the active page before the flow acts on skip or next.
     */
    public interface QuestionnairePage {
        void onSkip();

        void onNext();
    }
}
