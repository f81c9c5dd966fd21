/*
 * Checks the profile screen and the edit-profile screen against accounts made on the host through
 * the API. Each test signs up a new account with a fixed profile, opens the profile through the
 * home drawer, and for edits opens EditProfileActivity from the menu. It then changes fields with
 * taps that each run the main looper, and saves through the confirmation dialog shown on back.
 * Results are checked both in the stored user read back from the API and in the profile views of
 * the same home activity.
 */
package com.telvilio.loyalty.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.model.user.UserRequest;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.questionnaire.SportItemView;
import com.telvilio.loyalty.ui.component.ExpandableListAdapter;
import com.telvilio.loyalty.ui.profile.EditProfileActivity;
import com.telvilio.loyalty.ui.profile.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and edit profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // Only the host is started here, and each test's signIn logs the shared UserManager into
        // its own account, with a distinct email per test keeping the accounts apart.
        TestSupport.startHost();
    }

    @Test
    public void profileShowsTheStoredUser() throws Exception {
        signIn("profile.show@example.com", "Robin", "Reader");
        HomeActivity home = openProfile();

        assertEquals("profile.show@example.com", text(home, R.id.text_email));
        assertEquals("Robin", text(home, R.id.text_first_name));
        assertEquals("Reader", text(home, R.id.text_last_name));
        assertEquals("Female", text(home, R.id.text_gender));
        // signIn passes BirthdayCalendar.from(1988, 2, 9), and it shows as 03/09/1988, so the
        // month argument counts from zero.
        assertEquals("03/09/1988", text(home, R.id.text_birth));
        // The listed order follows the order signIn gave, distance running then yoga.
        assertEquals("Distance running, Yoga", text(home, R.id.text_activities));
        assertEquals("Women, Girls", text(home, R.id.text_shop_for));
        // The country row reuses a shared layout, so its label is read from that row's inner text
        // view.
        View country = home.findViewById(R.id.changeCountry);
        assertEquals("Country", ((TextView) country.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void editedProfileIsStoredAndShown() throws Exception {
        signIn("profile.edit@example.com", "Eden", "Editor");
        HomeActivity home = openProfile();
        EditProfileActivity edit = openEdit(home);

        // The fields open filled with the stored user.
        assertEquals("Eden", ((EditText) edit.findViewById(R.id.firstName)).getText().toString());
        assertEquals("Editor", ((EditText) edit.findViewById(R.id.lastName)).getText().toString());
        assertEquals("profile.edit@example.com", ((EditText) edit.findViewById(R.id.email)).getText().toString());
        // The spinner's items are compared as plain strings, with Male at position 0 as the
        // selection below relies on.
        assertEquals("Female", ((Spinner) edit.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("03/09/1988", text(edit, R.id.dateOfBirth));
        assertTrue(edit.findViewById(R.id.women).isSelected());
        assertFalse(edit.findViewById(R.id.men).isSelected());
        assertTrue(sportView(edit, Sport.YOGA).isSelected());
        assertFalse(sportView(edit, Sport.CYCLING).isSelected());

        ((EditText) edit.findViewById(R.id.firstName)).setText("Ellis");
        ((EditText) edit.findViewById(R.id.lastName)).setText("Changed");
        ((Spinner) edit.findViewById(R.id.gender)).setSelection(0); // Male
        // Tapping the date-of-birth row opens a DatePickerDialog, which is taken from ShadowDialog
        // as the latest dialog shown.
        tap(edit.findViewById(R.id.dobLayout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 10 is November and the stored date reads
        // 11/20/1985.
        picker.updateDate(1985, 10, 20);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Each tap toggles a choice: cycling on and yoga off leaves distance running and cycling,
        // and men on and women off leaves men and girls.
        tap(sportView(edit, Sport.CYCLING));
        tap(sportView(edit, Sport.YOGA));
        tap(edit.findViewById(R.id.men));
        tap(edit.findViewById(R.id.women));
        saveThroughDialog(edit);
        // The update runs asynchronously and the activity finishes only after it succeeds, so the
        // test waits for isFinishing.
        TestSupport.idleUntil(edit::isFinishing);

        DwUser stored = NewBalanceApi.getInstance().getService()
                .getDwUser(new UserRequest(UserManager.getInstance().getToken(), "profile.edit@example.com"))
                .toBlocking().first().getDwUser();
        assertEquals("Ellis", stored.firstName);
        assertEquals("Changed", stored.lastName);
        assertEquals(Gender.MALE, stored.gender);
        assertEquals("11/20/1985", com.telvilio.loyalty.utils.FormatUtils.sBirthFormat.format(stored.birthday.calendar.getTime()));
        // The lists are compared as sets, so the stored order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Sport.RUNNING_DISTANCE, Sport.CYCLING)), new HashSet<>(stored.sports));
        assertEquals(new HashSet<>(Arrays.asList(ShopType.MEN, ShopType.GIRLS)), new HashSet<>(stored.shopFor));

        // home is the activity opened before editing, so these checks show its profile refreshed
        // after the edit without being reopened.
        assertEquals("Ellis", text(home, R.id.text_first_name));
        assertEquals("Changed", text(home, R.id.text_last_name));
        assertEquals("Male", text(home, R.id.text_gender));
        assertEquals("11/20/1985", text(home, R.id.text_birth));
        assertEquals("Distance running, Cycling", text(home, R.id.text_activities));
        assertEquals("Men, Girls", text(home, R.id.text_shop_for));
    }

    @Test
    public void backendErrorShowsTheUpdateError() throws Exception {
        signIn("profile.error@example.com", "Erin", "Error");
        EditProfileActivity edit = openEdit(openProfile());
        ((EditText) edit.findViewById(R.id.firstName)).setText(" "); // the backend refuses an empty name
        saveThroughDialog(edit);
        // The error arrives asynchronously as a toast, so the test waits until any toast text
        // exists and then compares it.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(edit.getString(R.string.edit_profile_update_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // A refused update leaves the locally cached user with its old first name.
        assertEquals("Erin", UserManager.getInstance().getUser().dwUser.firstName);
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh account whose stored profile is a woman born 03/09/1988 who runs, does yoga and shops for women and girls. */
    private static void signIn(String email, String first, String last) {
        // The account is made straight through the API service rather than UserManager, blocking
        // until the host replies.
        NewBalanceApi.getInstance().getService()
                .signUp(new SignUpBody(first, last, email, "Password1")).toBlocking().first();
        UserManager users = UserManager.getInstance();
        users.login(email, "Password1", true).toBlocking().first();
        // The update starts from the logged-in user's record, sets gender, birthday, sports and
        // shop types, and blocks so the profile opens with them stored.
        users.updateDwUser(users.getUser().dwUser.buildUpon()
                .gender(Gender.FEMALE)
                .birthday(BirthdayCalendar.from(1988, 2, 9))
                .sports(Arrays.asList(Sport.RUNNING_DISTANCE, Sport.YOGA))
                .shopFor(Arrays.asList(ShopType.WOMEN, ShopType.GIRLS))
                .build()).toBlocking().first();
    }

    /** Home screen, then the drawer's More > Profile. */
    private static HomeActivity openProfile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView drawer = home.findViewById(R.id.navigation_drawer);
        ExpandableListAdapter items = (ExpandableListAdapter) drawer.getExpandableListAdapter();
        // The index of the MORE group is found by scanning, so the test does not depend on the
        // drawer's group order, and it assumes MORE is present.
        int more = 0;
        while (items.getGroup(more) != DrawerItem.MORE) {
            more++;
        }
        // The group is expanded first, because turning a packed child position into a flat list
        // position needs that child to be visible.
        drawer.expandGroup(more);
        assertEquals(DrawerItem.PROFILE, items.getChild(more, 0));
        drawer.performItemClick(null, drawer.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(more, 0)), 0);
        // The profile fragment loads after the click, so the test waits until its email view
        // exists.
        TestSupport.idleUntil(() -> home.findViewById(R.id.text_email) != null);
        return home;
    }

    private static EditProfileActivity openEdit(AppCompatActivity profile) {
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        // The edit activity is built from the started intent itself, so it gets whatever extras
        // the profile put there.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    /** Leaving with changes asks through EditSaveDialog; Yes saves. */
    private static void saveThroughDialog(EditProfileActivity edit) {
        edit.onBackPressed();
        // Running the looper commits the dialog fragment's transaction, so the lookup by tag finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("fragment_edit_save_dialog");
        dialog.getDialog().findViewById(R.id.button_yes).performClick();
    }

    /** A tap, then the frame after it (ButterKnife's click handlers take one click a frame). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SportItemView sportView(Activity edit, Sport sport) {
        ViewGroup sports = edit.findViewById(R.id.sportLayout);
        for (int i = 0; i < sports.getChildCount(); i++) {
            // Every child of sportLayout is cast to SportItemView, and a sport with no view ends
            // in an AssertionError that names it.
            if (((SportItemView) sports.getChildAt(i)).getSport() == sport) {
                return (SportItemView) sports.getChildAt(i);
            }
        }
        throw new AssertionError("no view for " + sport);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
