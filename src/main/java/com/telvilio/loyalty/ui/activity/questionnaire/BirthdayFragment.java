/*
 * Lets the user pick a birthday on one questionnaire page and keeps it in the shared
 * QuestionnaireManager singleton. After the view is inflated and bound, setupUi fills the day,
 * month and year fields from a stored birthday or with dashes. Once layout is measured, it
 * stretches the content. Tapping any field opens a date picker seeded from the stored date or a
 * default. The picked date comes back through onDateSet, which redraws the fields and stores it,
 * while onSkip clears the stored birthday and onNext sends its year to analytics.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.ui.component.DateComponentView;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdayFragment extends QuestionnairePageFragment implements DatePickerDialog.OnDateSetListener {


    /**
     * Picker start date when no birthday is stored; Calendar months are zero-based, so month 0 is
     * January, giving 1 January 1990.
     */
    private static final int BIRTHDAY_DEFAULT_YEAR = 1990;
    private static final int BIRTHDAY_DEFAULT_MONTH = 0;
    private static final int BIRTHDAY_DEFAULT_DAY = 1;
    @BindView(R.id.day)
    DateComponentView day;
    @BindView(R.id.month)
    DateComponentView month;
    @BindView(R.id.year)
    DateComponentView year;
    @BindView(R.id.layout_birthday)
    LinearLayout layout_birthday;
    @BindView(R.id.q_scroll_view)
    ScrollView q_scroll_view;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * Formats the month as its two-digit number and short name, for example "03 - Mar" for March
     * in an English locale; used only for the month field.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM - MMM", Locale.getDefault());

    public static BirthdayFragment newInstance() {
        return new BirthdayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupUi, which reads the bound day, month, year and layout
        // fields.
        ButterKnife.bind(this, view);
        setupUi();
    }

    private void setupUi() {

        day.setTitle(getString(R.string.birthday_day));
        month.setTitle(getString(R.string.birthday_month));
        year.setTitle(getString(R.string.birthday_year));
        // A stored birthday is shown through updateBirthday, which also writes it back to the
        // manager and calls changeOption(true); without one the fields get dash placeholders,
        // passing true to setValue where real values pass false.
        if (QuestionnaireManager.getInstance().hasBirthday()) {
            updateBirthday(QuestionnaireManager.getInstance().getBirthday().calendar);
        } else {
            day.setValue("--", true);
            year.setValue("----", true);
            month.setValue("--", true);
            changeOption(false);
        }

        //Stretch the content to fill the scroll view when enough height is left over
        layout_birthday.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener at once makes the stretch run only on the first
                        // layout pass, not on every later one.
                        layout_birthday.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int scrollHeight = q_scroll_view.getMeasuredHeight();
                        int contentHeight = layout_content.getMeasuredHeight();

                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                        // The threshold is 230 scaled by horizontal dpi over the default density
                        // of 160, so a screen with an xdpi of 320 gives 460 pixels.
                        int minimumHeightRequired = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

                        // Only when the gap between scroll view and content exceeds the threshold
                        // is the content given a fixed height equal to that gap; with scroll 1800
                        // and content 1200 on that screen, the gap 600 beats 460 and the content
                        // height becomes 600.
                        if (scrollHeight - contentHeight > minimumHeightRequired) {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            scrollHeight - contentHeight);
                            layout_content.setLayoutParams(params);
                        }
                    }
                }
        );

    }


    /**
     * All three fields open the same picker, so the date is always chosen as a whole.
     */
    @OnClick({R.id.day, R.id.month, R.id.year})
    void onComponent() {
        showDatePicker();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if(QuestionnaireManager.getInstance().hasBirthday()) {
            // This takes the stored calendar object itself, which is only read here.
            calendar = QuestionnaireManager.getInstance().getBirthday().calendar;
        } else {
            calendar.set(BIRTHDAY_DEFAULT_YEAR, BIRTHDAY_DEFAULT_MONTH, BIRTHDAY_DEFAULT_DAY);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // This fragment is passed as the listener, so the chosen date arrives in onDateSet.
        Util.getDatePickerDialog(getActivity(), this, year, month, day).show();
    }

    @Override
    public void onSkip() {
        // Removes any stored birthday before the skip is tracked.
        QuestionnaireManager.getInstance().clearBirthday();

        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_BIRTHDAY_PAGE_SKIP, "event29"));
    }

    @Override
    public void onNext() {
        // Reads the year from the stored birthday and appends it to the next-page screen text, so
        // a 1990 birthday is sent as that text followed by 1990.
        Calendar calendar = QuestionnaireManager.getInstance().getBirthday().calendar;
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_BIRTHDAY_PAGE_NEXT.getText() + calendar.get(Calendar.YEAR), "event34"));

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it passes straight to set; the time
        // of day stays at the current time, which updateBirthday never reads.
        calendar.set(year, month, day);
        updateBirthday(calendar);
        // Called after updateBirthday so the birthday is already stored when the page is told all
        // fields are filled.
        onAllFieldsPopulated();
    }

    private void updateBirthday(Calendar calendarDate) {
        // Takes day, zero-based month and year from the calendar; the same zero-based month goes
        // into BirthdayCalendar.from, while the month field shows the formatted name.
        int dayom = calendarDate.get(Calendar.DAY_OF_MONTH);
        int monthom = calendarDate.get(Calendar.MONTH);
        int yearom = calendarDate.get(Calendar.YEAR);
        String monthomName = dateFormat.format(calendarDate.getTime());
        day.setValue(String.valueOf(dayom), false);
        year.setValue(String.valueOf(yearom), false);
        month.setValue(monthomName, false);
        QuestionnaireManager.getInstance().setBirthday(BirthdayCalendar.from(yearom, monthom, dayom));
        changeOption(true);
    }
}
