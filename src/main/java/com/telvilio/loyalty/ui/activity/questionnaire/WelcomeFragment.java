/*
 * First questionnaire page: it shows a fixed layout, and because there is nothing to choose, it
 * enables the option through changeOption(true) as soon as its view exists. Skip and next only
 * send analytics events naming this page and do not change any questionnaire state.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.AnalyticsUtil;

public class WelcomeFragment extends QuestionnairePageFragment {
    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeOption(true);
    }

    @Override
    public void onSkip() {
        // The skip event uses the same "event29" id as the sport page's skip, while next uses
        // "event30".
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_WELCOME_PAGE_SKIP, "event29"));
    }

    @Override
    public void onNext() {
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_WELCOME_PAGE_NEXT, "event30"));
    }
}
