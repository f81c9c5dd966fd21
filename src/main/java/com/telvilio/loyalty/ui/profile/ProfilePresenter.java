/*
 * Supplies ProfileFragment with the current user and keeps it current. Attaching a view registers
 * on the main-thread Otto bus and the connect helper, then shows UserManager's user; dropping the
 * view unregisters both, so takeView and dropView must be paired. Each UserRetrievedEvent replaces
 * the cached user and is shown when a view is attached.
 */
package com.telvilio.loyalty.ui.profile;

import com.telvilio.loyalty.companion.ui.StravaConnectHelper;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

class ProfilePresenter extends ViewPresenter<ProfilePresenter.View> {

  private final UserManager userManager;
  private final StravaConnectHelper stravaConnectHelper;
  private final Bus bus;
  private User user;

  ProfilePresenter(final StravaConnectHelper stravaConnectHelper) {
    this.stravaConnectHelper = stravaConnectHelper;
    userManager = UserManager.getInstance();
    bus = MainThreadBus.getBus();
  }

  @Override protected void onTakeView(View view) {
    bus.register(this);
    stravaConnectHelper.register();
    user = userManager.getUser();
    view.showUser(user);
  }

  @Override protected void onDropView() {
    bus.unregister(this);
    stravaConnectHelper.unregister();
  }

  @Subscribe
  public void onUserUpdate(UserEvents.UserRetrievedEvent event) {
    user = event.user;
    if (hasView()) {
      getView().showUser(user);
    }
  }

  /**
   * The helper reports loading changes through the listener ProfileFragment gave it, so the
   * progress view follows the toggle.
   */
  void toggleConnectToStrava() {
    stravaConnectHelper.toggleConnectToStrava();
  }

  public interface View {
    void showProgressLoading(boolean rotate);

    void showUser(User user);
  }
}
