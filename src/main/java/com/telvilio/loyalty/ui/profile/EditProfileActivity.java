/*
 * Builds the form once in onCreate, then waits for EditProfilePresenter to deliver the user
 * through showUser, which copies the stored values into the widgets and keeps the user for later
 * comparison. From then on the widgets themselves hold the edits: the selected states of the sport
 * and shop-type views, the spinner position and the birthday field. Back and the up arrow both go
 * through onBackPressed, which compares the widgets against the kept user and either leaves or
 * asks. Saving hands the widget values to the presenter, which reports back through
 * showProgressLoading, onUserUpdated or onUpdateError.
 */
package com.telvilio.loyalty.ui.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.activity.questionnaire.SportItemView;
import com.telvilio.loyalty.ui.component.ShopTypeItemView;
import com.telvilio.loyalty.ui.dialogs.EditSaveDialog;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;
import com.telvilio.loyalty.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Edits the names, gender, birthday, sports and shop-for groups of the signed-in user. Leaving
 * with changes asks through EditSaveDialog whether to save them; saving goes through
 * EditProfilePresenter and closes the screen once the backend has taken the update.
 */
public class EditProfileActivity extends BaseActivity implements EditProfilePresenter.View {

    // toolbar is BaseActivity's field, which the binding fills too.
    @BindView(R.id.sportLayout) LinearLayout sportLayout;
    @BindView(R.id.shopForLayout) LinearLayout shopForLayout;
    @BindView(R.id.firstName) EditText firstName;
    @BindView(R.id.lastName) EditText lastName;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.gender) Spinner gender;
    @BindView(R.id.dateOfBirth) TextView dateOfBirth;
    @BindView(R.id.men) ShopTypeItemView men;
    @BindView(R.id.women) ShopTypeItemView women;
    @BindView(R.id.boys) ShopTypeItemView boys;
    @BindView(R.id.girls) ShopTypeItemView girls;
    @BindView(R.id.password_field_description) TextView password_field_description;
    @BindView(R.id.mainView) ScrollView mainView;

    /**
     * Spinner positions follow this order, so showUser and selectedGender translate between a
     * Gender and a position by index; UNSPECIFIED, for example, is position 2. The adapter labels
     * are built from this array too, so reordering it moves labels and lookups together.
     */
    private static final Gender[] GENDERS = {Gender.MALE, Gender.FEMALE, Gender.UNSPECIFIED};

    private EditProfilePresenter presenter;
    /**
     * One view per Sport, in enum order, filled by setupUi; their selected states are the only
     * record of which sports are chosen.
     */
    private final List<SportItemView> sportViews = new ArrayList<>();
    /**
     * Null until showUser runs; while it is null, onBackPressed leaves without comparing.
     */
    private User user;
    /**
     * The birthday currently shown, null when there is none; it is set only through setBirthday so
     * the field text and this value stay in step.
     */
    private BirthdayCalendar birthday;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity binds the views here.
        setContentView(R.layout.activity_edit_profile);

        // The toolbar must be installed as the action bar before getSupportActionBar is called, or
        // that call has nothing to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.edit_profile_title).toUpperCase());

        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.EDIT_PROFILE, "event18"));

        // The spinner adapter and sport views are created before the presenter is attached, so
        // they exist by the time it can deliver a user to showUser.
        setupUi();

        presenter = new EditProfilePresenter();
        presenter.takeView(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches before the activity is torn down so the presenter stops calling back into this
        // screen.
        presenter.dropView(this);
        super.onDestroy();
    }

    private void setupUi() {
        List<String> genderNames = new ArrayList<>();
        for (Gender g : GENDERS) {
            // Labels may span two lines elsewhere; the spinner shows them on one.
            genderNames.add(getString(g.text).replace("\n", " "));
        }
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, genderNames);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(genderAdapter);

        men.setShopType(ShopType.MEN);
        women.setShopType(ShopType.WOMEN);
        boys.setShopType(ShopType.BOYS);
        girls.setShopType(ShopType.GIRLS);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each Sport gets its own inflated row; a click flips the row's selected state, and
        // selectedSports reads that state back.
        for (Sport sport : Sport.values()) {
            SportItemView sportView = (SportItemView) inflater.inflate(R.layout.sport_item_view, sportLayout, false);
            sportView.bindTo(sport);
            sportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
            sportLayout.addView(sportView);
            sportViews.add(sportView);
        }
    }

    @Override
    public void showUser(User user) {
        this.user = user;
        DwUser dwUser = user.dwUser;

        firstName.setText(dwUser.firstName);
        lastName.setText(dwUser.lastName);
        email.setText(dwUser.email);
        // A user without a gender shows UNSPECIFIED, the same fallback hasChanges uses, so an
        // untouched spinner counts as unchanged.
        gender.setSelection(Arrays.asList(GENDERS).indexOf(dwUser.gender != null ? dwUser.gender : Gender.UNSPECIFIED));

        setBirthday(dwUser.birthday);

        for (ShopTypeItemView shopTypeView : shopTypeViews()) {
            // A null list selects nothing, matching hasChanges, which treats null as an empty set.
            shopTypeView.setSelected(dwUser.shopFor != null && dwUser.shopFor.contains(shopTypeView.getShopType()));
        }
        for (SportItemView sportView : sportViews) {
            sportView.setSelected(dwUser.sports != null && dwUser.sports.contains(sportView.getSport()));
        }
    }

    private void setBirthday(BirthdayCalendar birthdayCalendar) {
        birthday = birthdayCalendar;
        // A null birthday empties the field.
        dateOfBirth.setText(birthdayCalendar == null ? null
                : FormatUtils.sBirthFormat.format(birthdayCalendar.calendar.getTime()));
    }

    private List<ShopTypeItemView> shopTypeViews() {
        // The four shop-type views in a fixed order, as a new list on each call.
        return Arrays.asList(men, women, boys, girls);
    }

    @OnTouch(R.id.gender)
    boolean genderOnTouch() {
        // The keyboard of a name field would cover the list; the spinner still opens.
        hideKeyboard();
        return false;
    }

    @OnClick({R.id.men, R.id.women, R.id.boys, R.id.girls})
    void onShopType(ShopTypeItemView view) {
        // The selected state is the stored choice; selectedShopTypes reads it back.
        view.setSelected(!view.isSelected());
    }

    @OnClick(R.id.dobLayout)
    void onDateOfBirth() {
        hideKeyboard();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is passed on as the DatePicker reports it, zero-based and unchanged.
                setBirthday(BirthdayCalendar.from(year, month, dayOfMonth));
            }
        };
        // Opens at the shown birthday when there is one, otherwise at the fixed start date passed
        // below.
        if (birthday != null) {
            Util.getDatePickerDialog(this, listener, birthday.calendar).show();
        } else {
            Util.getDatePickerDialog(this, listener, 1990, 0, 1).show();
        }
    }

    private void hideKeyboard() {
        View focused = getCurrentFocus();
        // Without a focused view there is no window token to hide a keyboard from.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as back, so unsaved changes prompt here too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Before showUser there is nothing to compare against, so the screen closes directly.
        if (user != null && hasChanges()) {
            EditSaveDialog dialog = EditSaveDialog.newInstance();
            dialog.setEditDialogListener(new EditSaveDialog.EditDialogListener() {
                @Override
                public void onCancel() {
                    // Cancel drops the edits and closes the screen.
                    finish();
                }

                @Override
                public void onSave() {
                    // Save leaves the screen open; onUserUpdated closes it on success, and
                    // onUpdateError keeps it with the edits intact.
                    saveUser();
                }
            });
            dialog.show(getSupportFragmentManager(), "fragment_edit_save_dialog");
        } else {
            super.onBackPressed();
        }
    }

    private void saveUser() {
        // The names are trimmed the same way hasChanges trims them before comparing.
        presenter.saveUser(
                firstName.getText().toString().trim(),
                lastName.getText().toString().trim(),
                selectedGender(),
                birthday,
                selectedSports(),
                selectedShopTypes());
    }

    private Gender selectedGender() {
        // The spinner position indexes GENDERS directly, which holds because the adapter was built
        // from that array in the same order.
        return GENDERS[gender.getSelectedItemPosition()];
    }

    private List<Sport> selectedSports() {
        // The result follows Sport enum order and is empty when nothing is selected.
        List<Sport> sports = new ArrayList<>();
        for (SportItemView sportView : sportViews) {
            if (sportView.isSelected()) {
                sports.add(sportView.getSport());
            }
        }
        return sports;
    }

    private List<ShopType> selectedShopTypes() {
        List<ShopType> shopTypes = new ArrayList<>();
        for (ShopTypeItemView shopTypeView : shopTypeViews()) {
            if (shopTypeView.isSelected()) {
                shopTypes.add(shopTypeView.getShopType());
            }
        }
        return shopTypes;
    }

    /**
     * Needs user to be set. Both sides are normalised before comparing: null names become "", a
     * null gender becomes UNSPECIFIED and null lists become empty sets. Sets ignore order and
     * duplicates, so a stored list holding one sport twice against a selection of that sport alone
     * counts as unchanged. Birthdays are compared as formatted text, so only the parts the format
     * prints can count as a change.
     */
    private boolean hasChanges() {
        DwUser dwUser = user.dwUser;
        Gender storedGender = dwUser.gender != null ? dwUser.gender : Gender.UNSPECIFIED;
        // "" stands for no birthday on both sides, so no stored birthday against an empty field is
        // no change.
        String storedBirthday = dwUser.birthday == null ? ""
                : FormatUtils.sBirthFormat.format(dwUser.birthday.calendar.getTime());
        String shownBirthday = birthday == null ? "" : FormatUtils.sBirthFormat.format(birthday.calendar.getTime());

        return !firstName.getText().toString().trim().equals(dwUser.firstName == null ? "" : dwUser.firstName)
                || !lastName.getText().toString().trim().equals(dwUser.lastName == null ? "" : dwUser.lastName)
                || selectedGender() != storedGender
                || !shownBirthday.equals(storedBirthday)
                || !new HashSet<>(selectedSports()).equals(dwUser.sports == null ? new HashSet<Sport>() : new HashSet<>(dwUser.sports))
                || !new HashSet<>(selectedShopTypes()).equals(dwUser.shopFor == null ? new HashSet<ShopType>() : new HashSet<>(dwUser.shopFor));
    }

    @Override
    public void onUserUpdated() {
        // Records the update before closing the screen.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.UPDATE_PROFILE);
        finish();
    }

    @Override
    public void showProgressLoading(boolean rotate) {
        // While a save is under way the progress indicator shows and the form is dimmed to 40%
        // opacity; full opacity returns afterwards.
        findViewById(R.id.edit_profile_progress).setVisibility(rotate ? View.VISIBLE : View.GONE);
        mainView.setAlpha(rotate ? 0.4f : 1f);
    }

    @Override
    public void onUpdateError() {
        // The screen stays open with the user's edits intact.
        Toast.makeText(this, R.string.edit_profile_update_error, Toast.LENGTH_LONG).show();
    }
}
