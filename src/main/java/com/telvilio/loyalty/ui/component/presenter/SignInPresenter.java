/*
 * Drives the sign-in screen: it validates email and password, starts the login through the base
 * class and updates the view with loading state, field errors and navigation. When a view is
 * attached, the email given at construction is shown prefilled. On a 409 response the base class
 * calls goToFbPasswordSignIn. That method opens a password dialog, and saving in it runs an email
 * login that reports through the same shared observer.
 */
package com.telvilio.loyalty.ui.component.presenter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.dialogs.FacebookPasswordLoginDialog;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.NetworkUtils;
import com.telvilio.loyalty.utils.Util;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignInPresenter extends BaseAccountPresenter<SignInPresenter.View> {

    /**
     * Email passed in by the caller, shown whenever a view is attached.
     */
    private final String email;

    public SignInPresenter(Activity activity, FragmentManager fragmentManager, String email) {
        super(activity, fragmentManager);
        this.email = email;
    }

    @Override
    protected void onDropView() {

    }

    @Override
    protected void onTakeView(View view) {
        view.showEmail(email);
    }


    /**
     * Checks run in this order: no view does nothing, offline shows the offline toast, and invalid
     * fields show their errors. Only after all three pass does signInInternal run, with
     * saveInStorage false.
     */
    public void signIn(String email, String password) {
        if (!hasView()) return;

        if (!NetworkUtils.isConnected(activity)) {
            getView().showToastMessage(activity.getString(R.string.dashboard_offline_1), Toast.LENGTH_SHORT);
            return;
        }

        if (!validateFields(email, password)) return;

        signInInternal(email, password, false);
    }

    /**
     * Checks both fields on every call so both error labels update together. A null or empty field
     * fails, and a valid field clears its error by passing null. The result starts from hasView(),
     * so it is false when no view is attached.
     */
    private boolean validateFields(String email, String password) {
        boolean result = hasView();

        View view = getView();

        if (email != null && !email.isEmpty()) {
            view.showEmailError(null);
        } else {
            view.showEmailError(activity.getString(R.string.error_set_username));
            result = false;
        }

        if (password != null && !password.isEmpty()) {
            view.showPasswordError(null);
        } else {
            view.showPasswordError(activity.getString(R.string.error_set_password));
            result = false;
        }

        return result;
    }

    /**
     * Locks the form while a request runs; goToHome and onError unlock it again.
     */
    @Override
    public void loadStart() {
        if (hasView()) {
            getView().showProgressLoading(true);
            getView().enableInputFields(false);
        }
    }

    /**
     * Resets the loading state first, then Util.shouldShowQuestionnaire decides between the
     * questionnaire and the home screen.
     */
    @Override
    protected void goToHome(User user) {
        View view = getView();
        view.showProgressLoading(false);
        view.enableInputFields(true);

        if (Util.shouldShowQuestionnaire(user)) {
            view.showQuestionnaire();
        } else {
            view.goToHome();
        }
    }

    /**
     * Only restores the form; any message comes from the base class's dialogs or toast.
     */
    @Override
    protected void onError(Throwable e) {
        View view = getView();
        view.showProgressLoading(false);
        view.enableInputFields(true);
    }

    @Override
    protected void goToSignIn(String email) {
        getView().showEmail(email);
    }

    /**
     * Runs on a 409 with the stored Facebook email. It fills the email field and asks for a
     * password. Saving starts a plain email login with saveInStorage true, which is tracked as an
     * email login.
     */
    @Override
    protected void goToFbPasswordSignIn(final String email) {
        Log.d("SignInPresenter", "goToFbPasswordSignIn called");
        getView().showEmail(email);
        FacebookPasswordLoginDialog facebookPasswordLoginDialog = FacebookPasswordLoginDialog.newInstance();
        facebookPasswordLoginDialog.setFacebookPasswordLoginDialogListener(new FacebookPasswordLoginDialog.FacebookPasswordLoginDialogListener() {
            @Override
            public void onCancel() {
                Log.d("SignInPresenter", "Clicked on Cancel.");
            }

            @Override
            public void onSave(String password) {
                UserManager userManager = getUserManager();
                loadStart();
                userManager.login(email, password, true)
                        .doOnNext(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.EMAIL_LOGIN_SUCCESS);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getLoginObserver());
            }
        });
        facebookPasswordLoginDialog.show(getFragmentManager(), "fragment_FBPasswordLoginDialog");
    }

    /**
     * Uses LENGTH_LONG whatever duration the caller passes in.
     */
    @Override
    protected void showToastMessage(CharSequence message, int duration) {
        getView().showToastMessage(message, Toast.LENGTH_LONG);
    }

    /**
     * Each error setter receives null to clear its error.
     */
    public interface View {
        void showEmail(String email);

        void showEmailError(String errorMessage);

        void showPasswordError(String errorMessage);

        void showProgressLoading(boolean show);

        void enableInputFields(boolean enable);

        void showToastMessage(CharSequence message, int duration);

        void goToHome();

        void showQuestionnaire();
    }
}
