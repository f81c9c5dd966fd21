/*
 * Walks the user through the FlowStep values in declaration order and tells the attached View what
 * to show at each one. onTakeView starts at WELCOME, and nextStep and previousStep move one step
 * at a time. nextStep on the last step, like skip, saves the answers through QuestionnaireManager
 * on an io thread, then on the main thread sends the view home or reports an error. currentStep is
 * the only changing state and stays null until the view is taken, so isFirstStep and navigation
 * need takeView first.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.content.res.Resources;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.StubObserver;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class QuestionnaireFlow extends ViewPresenter<QuestionnaireFlow.View> {
    private final Resources res;
    private final QuestionnaireManager questionnaireManager;
    private FlowStep currentStep;

    QuestionnaireFlow(Resources res) {
        this.res = res;
        this.questionnaireManager = QuestionnaireManager.getInstance();
    }

    @Override
    protected void onTakeView(View view) {
        goToStep(FlowStep.WELCOME);
    }

    @Override
    protected void onDropView() {
        // Do nothing
    }

    private void goToStep(FlowStep currentStep) {
        // Asking for the step already shown does nothing, so the view is not re-rendered and
        // startQuestionnaire does not run again.
        if (this.currentStep == currentStep) return;

        this.currentStep = currentStep;

        View view = getView();
        String nextButtonText;

        // Entering WELCOME, whether at start or by stepping back to it, calls startQuestionnaire
        // each time.
        if (isFirstStep()) {
            nextButtonText = res.getString(R.string.pers_lets_do_this);
            questionnaireManager.startQuestionnaire();
        } else {
            nextButtonText = isLastStep() ? res.getString(R.string.pers_finish) : res.getString(R.string.pers_next);
        }
        view.setNextButtonText(nextButtonText);
        // The count passed is values().length - 1, which is 5 for the six steps, because WELCOME
        // counts as page 0.
        view.goTo(currentStep, FlowStep.values().length - 1);
        view.showPreviousButton(!isFirstStep());
    }

    private FlowStep getPreviousStep() {
        if (isFirstStep()) throw new IllegalStateException("First step, there is no previous step");
        FlowStep[] steps = FlowStep.values();
        // With ordinal 2 (SHOP_TYPE), (2 - 1) % 6 = 1 gives SPORT; the first-step guard keeps the
        // index from going negative.
        return steps[(currentStep.ordinal() - 1) % steps.length];
    }

    private FlowStep getNextStep() {
        if (isLastStep()) throw new IllegalStateException("Last step, there is no next step");
        FlowStep[] steps = FlowStep.values();
        // With ordinal 4 (BIRTHDAY), (4 + 1) % 6 = 5 gives SUMMARY; the last-step guard means the
        // modulo never wraps back to WELCOME.
        return steps[(currentStep.ordinal() + 1) % steps.length];
    }

    boolean isFirstStep() {
        return currentStep.ordinal() == 0;
    }

    private boolean isLastStep() {
        return currentStep.ordinal() == FlowStep.values().length - 1;
    }

    void skip() {
        updateUserAndGoToHome();
    }

    void nextStep() {
        // On SUMMARY, next finishes instead of advancing, which is why goToStep labels that button
        // pers_finish.
        if (isLastStep()) {
            updateUserAndGoToHome();
        } else {
            goToStep(getNextStep());
        }
    }

    void previousStep() {
        goToStep(getPreviousStep());
    }

    private void updateUserAndGoToHome() {
        // Each view call is guarded by hasView because the save may complete after the activity
        // has dropped its view.
        if (hasView()) {
            getView().showProgressLoading(true);
        }
        questionnaireManager
                .save()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<User>() {
                    @Override
                    public void onError(Throwable e) {
                        if (hasView()) {
                            // On failure the dialog closes and the user stays on the current step,
                            // free to try again.
                            getView().showProgressLoading(false);
                            getView().onUserUpdateError();
                        }
                    }

                    @Override
                    public void onNext(User u) {
                        if (hasView()) {
                            getView().showProgressLoading(false);
                            getView().goToHome();
                        }
                    }
                });
    }


    enum FlowStep {
        WELCOME,
        SPORT,
        SHOP_TYPE,
        GENDER,
        BIRTHDAY,
        SUMMARY
    }

    /**
     * Questionnaire view component
     */
    public interface View {
        void goTo(FlowStep step, int totalSteps);

        void showPreviousButton(boolean visible);

        void setNextButtonText(String buttonText);

        void goToHome();

        void showProgressLoading(boolean show);

        void onUserUpdateError();
    }
}
