/*
 * Shows three gender choices on a questionnaire page and stores the selected one in the shared
 * QuestionnaireManager singleton. setupUi gives each item its Gender and selects the item matching
 * the stored value. After the first layout it stretches the content and sizes the unspecified item
 * to the male item's height. A click deselects all three items through the genderViews list,
 * selects the tapped one and stores its gender, while onSkip clears the stored gender and onNext
 * sends the chosen gender's text to analytics.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.ui.component.GenderItemView;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.List;

public class GenderFragment extends QuestionnairePageFragment {
    /**
     * Holds the same three item views as the single fields, so they can be deselected together.
     */
    @BindViews({R.id.male, R.id.female, R.id.gender_unknown})
    List<GenderItemView> genderViews;


    @BindView(R.id.male)
    GenderItemView male;
    @BindView(R.id.female)
    GenderItemView female;
    @BindView(R.id.gender_unknown)
    GenderItemView gender_unknown;
    @BindView(R.id.layout_gender)
    LinearLayout layout_gender;
    @BindView(R.id.q_scroll_view)
    ScrollView q_scroll_view;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * Clears the selected state of one view; it is applied across genderViews before a new choice
     * is selected, so at most one item stays selected.
     */
    private static final ButterKnife.Action<View> DESELECT = new ButterKnife.Action<View>() {
        @Override
        public void apply(@NonNull View view, int index) {
            view.setSelected(false);
        }
    };


    public static GenderFragment newInstance() {
        return new GenderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gender, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupUi();
    }

    private void setupUi() {
        this.male.setGender(Gender.MALE);
        this.female.setGender(Gender.FEMALE);
        this.gender_unknown.setGender(Gender.UNSPECIFIED);

        // Each item is selected only if its gender equals the stored one, so with nothing stored
        // none is selected; the option state follows hasGender().
        Gender gender = QuestionnaireManager.getInstance().getGender();
        male.setSelected(this.male.getGender() == gender);
        female.setSelected(this.female.getGender() == gender);
        gender_unknown.setSelected(this.gender_unknown.getGender() == gender);
        changeOption(QuestionnaireManager.getInstance().hasGender());

        //Stretch the content to fill the scroll view when enough height is left over
        layout_gender.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout_gender.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int scrollHeight = q_scroll_view.getMeasuredHeight();
                        int contentHeight = layout_content.getMeasuredHeight();

                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                        int minimumHeightRequired = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

                        if (scrollHeight - contentHeight > minimumHeightRequired) {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            scrollHeight - contentHeight);
                            layout_content.setLayoutParams(params);
                        }

                        // Runs after the stretch on the same first pass, copying the male item's
                        // laid-out height to the unspecified item so the rows match; requestLayout
                        // makes the new height take effect.
                        gender_unknown.getLayoutParams().height = male.getHeight();
                        gender_unknown.requestLayout();
                    }
                }
        );
    }

    /**
     * Male and female store the gender the tapped item was given in setupUi.
     */
    @OnClick({R.id.male, R.id.female})
    void onGender(GenderItemView view) {
        ButterKnife.apply(genderViews, DESELECT);
        view.setSelected(true);
        QuestionnaireManager.getInstance().setGender(view.getGender());
        changeOption(true);
    }

    @OnClick({R.id.gender_unknown})
    void onGenderUnknown(GenderItemView view) {
        ButterKnife.apply(genderViews, DESELECT);
        view.setSelected(true);
        // Stores UNSPECIFIED directly rather than reading it from the view, which setupUi set to
        // the same value.
        QuestionnaireManager.getInstance().setGender(Gender.UNSPECIFIED);
        changeOption(true);
    }

    @Override
    public void onSkip() {
        QuestionnaireManager.getInstance().clearGender();

        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_GENDER_PAGE_SKIP, "event29"));

    }

    @Override
    public void onNext() {

        Gender gender = QuestionnaireManager.getInstance().getGender();
        // The gender's text is a string resource id, resolved with getString and appended to the
        // next-page screen text.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_GENDER_PAGE_NEXT.text + getString(gender.text), "event33"));


    }
}
