/*
 * Shows the signed-in user's profile as read-only text and links to the edit and country screens.
 * After the layout is inflated, onViewCreated binds the views, builds a ProfilePresenter around a
 * StravaConnectHelper whose loading changes toggle the progress view, and attaches itself. The
 * presenter then calls showUser right away and again whenever a user update arrives. onDestroyView
 * detaches from the presenter before unbinding so no update reaches cleared views. It also changes
 * state held statically on BaseActivity: the drawer selection, the contextual button and the
 * bottom menu.
 */
package com.telvilio.loyalty.ui.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.StravaConnectHelper;
import com.telvilio.loyalty.companion.ui.activity.CountrySelectActivity;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.ui.dialogs.StravaDialog;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements ProfilePresenter.View {
  @BindView(R.id.viewAnimator)
  ProgressViewAnimator viewAnimator;

  @BindView(R.id.text_email)
  TextView textEmail;

  @BindView(R.id.text_first_name)
  TextView textFirstName;

  @BindView(R.id.text_last_name)
  TextView textLastName;

  @BindView(R.id.text_gender)
  TextView textGender;

  @BindView(R.id.text_birth)
  TextView textBirth;

  @BindView(R.id.text_activities)
  TextView textActivities;

  @BindView(R.id.text_shop_for)
  TextView textShopFor;

  private ProfilePresenter presenter;
  private User user;
  private Unbinder unbinder;

  public static ProfileFragment newInstance() {
    return new ProfileFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this onCreateOptionsMenu is not called and the edit action never appears.
    setHasOptionsMenu(true);

    AnalyticsUtil.getInstance()
        .trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.PROFILE,
            "event18"));
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Marks the profile entry as selected in the shared drawer list each time the view is created.
    BaseActivity.listAdapter.selectItem(DrawerItem.PROFILE);
    return inflater.inflate(R.layout.fragment_profile, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before setupUi and takeView, because showUser writes into these fields at
    // once.
    unbinder = ButterKnife.bind(this, view);

    BaseActivity.hideContextualButton();

    AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.MY_PROFILE);

    setupUi();

    // The listener routes the helper's loading state to the same progress view the presenter uses;
    // the connected callback does nothing here.
    presenter = new ProfilePresenter(new StravaConnectHelper(getContext(),
        new StravaConnectHelper.StravaConnectListener() {

          @Override public void onLoadingChange(boolean loading) {
            showProgressLoading(loading);
          }

          @Override public void onStravaConnected(boolean connected) {
          }
        }));
    // Leads straight to showUser with the user UserManager holds now.
    presenter.takeView(this);
  }

  private void setupUi() {
    setupChangeCountryView();
  }

  private void setupChangeCountryView() {
    // The row is optional in the layout; when it is absent no country link is set up.
    View changeCountryView = getView().findViewById(R.id.changeCountry);
    if (changeCountryView != null) {
      ((TextView) changeCountryView.findViewById(R.id.text)).setText(R.string.country_title);

      changeCountryView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CountrySelectActivity.start(getContext());
        }
      });
    }
  }

  @Override public void onDestroyView() {
    // Dropped before unbinding, since an update reaching the presenter between the two would
    // otherwise write into null fields.
    presenter.dropView(this);
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onResume() {
    super.onResume();
    ((AppCompatActivity) getActivity()).getSupportActionBar()
        .setTitle(getResources().getString(R.string.drawer_profile_page)
            .toUpperCase());

    BaseActivity.isContextualButtonHidden = true;
    BaseActivity.centerBottomMenu.hide(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Only action_edit from this menu is handled in onOptionsItemSelected.
    inflater.inflate(R.menu.menu_profile, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_edit) {
      // Opens the edit screen; every item, this one included, is then passed to the superclass.
      EditProfileActivity.start(getContext());
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Fills each text view from the user's DwUser: email is set every time, a null first or last
   * name leaves the previous text in place, and a null birthday clears the date field.
   */
  @Override public void showUser(User user) {
    this.user = user;
    textEmail.setText(user.dwUser.email);
    if (user.dwUser.firstName != null) {
      textFirstName.setText(user.dwUser.firstName);
    }
    if (user.dwUser.lastName != null) {
      textLastName.setText(user.dwUser.lastName);
    }
    Gender gender = user.dwUser.gender;
    if (gender != null) {
      // The label must be non-empty for substring(0, 1); the next step turns "aBC" into "Abc".
      String genderName = getString(gender.text);
      // Capitalize the first letter and show multi-line labels on one line
      genderName = genderName.substring(0, 1).toUpperCase() + genderName.substring(1).toLowerCase();

      // replaceAll reads the separator as a regular expression, which matches it literally because
      // line separators hold no regex metacharacters.
      if (genderName.contains(System.getProperty("line.separator"))) {
        genderName = genderName.replaceAll(System.getProperty("line.separator"), " ");
      }

      textGender.setText(genderName);
    }
    BirthdayCalendar birthdayCalendar = user.dwUser.birthday;
    if (birthdayCalendar != null) {
      // Uses the shared sBirthFormat pattern from FormatUtils, so the date looks the same wherever
      // that formatter is used.
      String birthDate = FormatUtils.sBirthFormat.format(
              birthdayCalendar.calendar.getTime());
      textBirth.setText(birthDate);
    } else {
      textBirth.setText(null);
    }

    // A null list leaves the previous text unchanged, while an empty list shows an empty string.
    if (user.dwUser.sports != null) {
      showSports(user.dwUser.sports);
    }

    if (user.dwUser.shopFor != null) {
      showShopTypes(user.dwUser.shopFor);
    }

    updateConnectedToStravaButton(user.dwUser.isConnectedToStrava());
  }

  /**
   * True shows the progress view and false the content, for both the presenter and the connect
   * helper.
   */
  @Override public void showProgressLoading(boolean rotate) {
    if (rotate) {
      viewAnimator.showProgressView();
    } else {
      viewAnimator.showContentView();
    }
  }

  private void updateConnectedToStravaButton(boolean isConnected) {
  }

  /**
   * Maps each non-null sport to its title string and joins them with ", ", so titles "A" and "B"
   * give "A, B"; null entries are skipped.
   */
  private void showSports(List<Sport> sportsList){
    List<String> sportsStringList=new ArrayList<>();
    if(sportsList!=null) {
      for (Sport sport:sportsList) {
        if (sport != null) {
          sportsStringList.add(getString(sport.title));
        }
      }
      String join = TextUtils.join(", ", sportsStringList);
      textActivities.setText(join);
    }
  }

  /**
   * Same as showSports, writing shop-type titles into textShopFor.
   */
  private void showShopTypes(List<ShopType> shopForList){
    List<String> shopForStringList=new ArrayList<>();
    if(shopForList!=null) {
      for (ShopType shopType:shopForList){
        if(shopType!=null) {
          shopForStringList.add(getString(shopType.title));
        }
      }
      String join = TextUtils.join(", ", shopForStringList);
      textShopFor.setText(join);
    }
  }

  private void showStravaDialog() {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    StravaDialog dialogFragment = StravaDialog.newInstance();
    dialogFragment.setStravaDialogListener(new StravaDialog.StravaDialogListener() {
      @Override public void onSave() {
        presenter.toggleConnectToStrava();
      }
    });
    dialogFragment.show(fm, "fragment_runkeeper_dialog");
  }
}
