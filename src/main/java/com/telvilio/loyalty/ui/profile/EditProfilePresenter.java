/*
 * Loads the signed-in user for the edit-profile view and sends edits back through UserManager.
 * onTakeView shows the cached user or, on first attach, reads it from UserManager. saveUser copies
 * that user's DwUser with the edited fields, runs the update on an IO thread and reports the
 * result on the main thread. Each view call is guarded by hasView, so a result that arrives after
 * the view is dropped is ignored.
 */
package com.telvilio.loyalty.ui.profile;

import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.StubObserver;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class EditProfilePresenter extends ViewPresenter<EditProfilePresenter.View> {

  private final UserManager userManager;
  /**
   * Cached across view attachments, so a view that attaches again is shown this instance without
   * another read from UserManager.
   */
  private User user;

  EditProfilePresenter() {
    userManager = UserManager.getInstance();
  }

  @Override
  protected void onTakeView(View view) {
    if (user == null) {
      loadProfile();
    } else {
      view.showUser(user);
    }
  }

  @Override
  protected void onDropView() {

  }

  private void loadProfile() {
    if (!hasView()) {
      return;
    }

    user = userManager.getUser();
    getView().showUser(user);
  }

  /**
   * Requires an attached view and a user already loaded by onTakeView, since the copy is built
   * from user.dwUser; the lists are passed on as given.
   */
  void saveUser(String firstName, String lastName, Gender gender,
                BirthdayCalendar birthdayCalendar, List<Sport> sports, List<ShopType> shopFor) {

    if (!hasView()) {
      return;
    }

    getView().showProgressLoading(true);
    // Starts from the current DwUser, so fields not edited here are carried over and only these
    // six are replaced.
    DwUser dwUser = user.dwUser.buildUpon()
            .firstName(firstName)
            .lastName(lastName)
            .gender(gender)
            .birthday(birthdayCalendar)
            .sports(sports)
            .shopFor(shopFor)
            .build();
    // On success the progress indicator is hidden and onUserUpdated is called, but the cached user
    // is not replaced by the returned one; on failure the indicator is hidden and onUpdateError is
    // called.
    userManager.updateDwUser(dwUser)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new StubObserver<User>() {
          @Override public void onNext(User user) {
            if (hasView()) {
              getView().showProgressLoading(false);
              getView().onUserUpdated();
            }
          }

          @Override public void onError(Throwable throwable) {
            if (hasView()) {
              getView().showProgressLoading(false);
              getView().onUpdateError();
            }
          }
        });
  }

  public interface View {
    void onUserUpdated();

    void showUser(User user);

    void showProgressLoading(boolean rotate);

    void onUpdateError();
  }
}
