package com.telvilio.loyalty.ui.activity.questionnaire;

/**
 * Interface between Activity and Fragment
 */
public interface QuestionnaireCallback {

    void onOptionSelectionChange(boolean hasAtLeastOneOptionSelected);

    void onAllFieldsPopulated();
}
