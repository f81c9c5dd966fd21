/*
 * Drives the sign-up screen: it validates the registration form, starts account creation through
 * the base class and reports results on the view. Validation checks every field in one pass, and a
 * form that passes goes to signUpInternal. Its result arrives through the base class's shared
 * login observer. Errors reach onError after the base class has handled any API status code, and
 * are shown here as a toast and tracked as a sign-up failure.
 */
package com.telvilio.loyalty.ui.component.presenter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.dialogs.FacebookPasswordLoginDialog;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;
import com.telvilio.loyalty.utils.NetworkUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends BaseAccountPresenter<SignUpPresenter.View> {

    public SignUpPresenter(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    @Override
    protected void onDropView() {

    }

    @Override
    protected void onTakeView(View view) {

    }

    /**
     * Does nothing without a view. When offline it shows the offline toast and stops, and invalid
     * fields stop it too; only a valid form reaches signUpInternal.
     */
    public void signUp(String firstName, String lastName, String email, String password,
                       String confirmPassword) {
        if (!hasView()) return;

        if (!NetworkUtils.isConnected(activity)) {
            getView().showToast(activity.getString(R.string.dashboard_offline_1));
            return;
        }

        if (!validateFields(firstName, lastName, email, password, confirmPassword)) return;

        signUpInternal(firstName, lastName, email, password);
    }

    /**
     * Checks every field on each call so all error labels update at once; each valid field clears
     * its error with null. The result starts from hasView().
     */
    private boolean validateFields(String firstName, String lastName, String email, String password,
                                   String confirmPassword) {

        boolean result = hasView();

        View view = getView();

        if (firstName != null && !firstName.isEmpty()) {
            view.showFirstNameError(null);
        } else {
            view.showFirstNameError(activity.getString(R.string.error_set_name));
            result = false;
        }

        if (lastName != null && !lastName.isEmpty()) {
            view.showLastNameError(null);
        } else {
            view.showLastNameError(activity.getString(R.string.error_set_last__name));
            result = false;
        }

        // An empty email shows the missing-email message, and a format rejected by
        // FormatUtils.isValidEmail shows the bad-email message; otherwise the error is cleared.
        if (email.isEmpty()) {
            view.showEmailError(activity.getString(R.string.error_set_email));
            result = false;
        } else if (!FormatUtils.isValidEmail(email)) {
            view.showEmailError(activity.getString(R.string.error_bad_email));
            result = false;
        } else {
            view.showEmailError(null);
        }

        // A password must have at least 8 characters: 7 characters shows the length error, while 8
        // passes.
        if (password.isEmpty()) {
            view.showPasswordError(activity.getString(R.string.error_set_password));
            result = false;
        } else if (password.length() < 8) {
            view.showPasswordError(activity.getString(R.string.error_pass_lenght));
            result = false;
        } else {
            view.showPasswordError(null);
        }

        // The confirmation must be non-empty and equal to the password; an empty confirmation and
        // a mismatch show the same message.
        if (confirmPassword != null && !confirmPassword.isEmpty() && confirmPassword.equals(password)) {
            view.showConfirmPasswordError(null);
        } else {
            view.showConfirmPasswordError(activity.getString(R.string.error_pass_same));
            result = false;
        }

        return result;
    }

    /**
     * Also hides the keyboard, unlike the sign-in screen.
     */
    @Override
    public void loadStart() {
        if (hasView()) {
            getView().showProgressLoading(true);
            getView().enableInputFields(false);
            getView().hideKeyboard();
        }
    }

    /**
     * Goes straight home, with no questionnaire check and no reset of the loading state.
     */
    @Override
    protected void goToHome(User user) {
        getView().goToHome();
    }

    /**
     * The base class skips its toast for the duplicate-user message, so it is shown only here,
     * reworded: "The user name is already in use." becomes "The email address already in use.".
     * The same text is tracked as the failure reason.
     */
    @Override
    protected void onError(Throwable e) {
        String msg = e.getMessage();

        if ("The user name is already in use.".equals(msg)) {
            msg = "The email address already in use.";
        }

        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.signUpFailure(msg));

        View view = getView();
        view.showToast(msg);
        view.showProgressLoading(false);
        view.enableInputFields(true);
    }

    @Override
    protected void goToSignIn(String email) {
        getView().goToSignIn(email);
    }

    /**
     * Runs on a 409 only when facebookEmail was set by an earlier sign-in. Saving the dialog runs
     * an email login with saveInStorage true; unlike the sign-in screen, it does not fill any
     * email field first.
     */
    @Override
    protected void goToFbPasswordSignIn(final String email) {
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
     * View.showToast takes only the text, so the duration argument goes unused.
     */
    @Override
    protected void showToastMessage(CharSequence message, int duration) {
        getView().showToast(message);
    }

    /**
     * Each error setter receives null to clear its error.
     */
    public interface View {
        void showFirstNameError(String error);

        void showLastNameError(String errorMsg);

        void showEmailError(String errorMsg);

        void showPasswordError(String errorMsg);

        void showConfirmPasswordError(String errorMsg);

        void showProgressLoading(boolean visible);

        void enableInputFields(boolean enable);

        void showToast(CharSequence toast);

        void hideKeyboard();

        void goToHome();

        void goToSignIn(String email);

        void goToFbPasswordSignIn(String email);
    }
}
