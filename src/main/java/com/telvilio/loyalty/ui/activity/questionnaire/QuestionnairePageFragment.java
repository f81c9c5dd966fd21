/*
 * Base class for questionnaire pages. It takes the host activity as a QuestionnaireCallback on
 * attach and, while attached, forwards the page's selection and completion signals to it. It also
 * supplies empty skip and next hooks for pages to override.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class QuestionnairePageFragment extends Fragment implements QuestionnaireActivity.QuestionnairePage {
    private QuestionnaireCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name, so hosting a page in an activity
            // without the callback fails at attach time.
            callback = (QuestionnaireCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement QuestionnaireCallback");
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    protected void changeOption(boolean hasAtLeastOneOptionSelected) {
        // Signals sent while detached are dropped instead of failing on a null callback.
        if (callback != null) {
            callback.onOptionSelectionChange(hasAtLeastOneOptionSelected);
        }
    }

    protected void onAllFieldsPopulated() {
        if (callback != null) {
            callback.onAllFieldsPopulated();
        }
    }

    @Override
    public void onSkip() {

    }

    @Override
    public void onNext() {

    }
}
