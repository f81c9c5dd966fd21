/*
 * Runs the shared sign-in, Facebook sign-in and sign-up requests through UserManager and routes
 * their results back to hooks that subclasses implement. Each request calls loadStart and runs the
 * UserManager observable on the IO scheduler. It records an analytics action when a user is
 * emitted and delivers to the one shared loginObserver on the main thread. That observer passes a
 * user to goToHome and sends errors through handleException. handleException maps API status codes
 * to dialogs, a Facebook password prompt or a styled error toast, then calls onError. The email,
 * password and Facebook fields keep the latest attempt so dialog confirmations can retry the same
 * login.
 */
package com.telvilio.loyalty.ui.component.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.exceptions.ApiException;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.dialogs.DialogCallback;
import com.telvilio.loyalty.ui.dialogs.RegistrationIncompleteDialog;
import com.telvilio.loyalty.ui.dialogs.TermsConditionsDialog;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * T is the view interface of the subclass; the hasView checks guard every view access that can
 * happen after asynchronous work has finished.
 */
public abstract class BaseAccountPresenter<T> extends ViewPresenter<T> {

    protected final Activity activity;

    private final FragmentManager fragmentManager;

    private final UserManager userManager;

    /**
     * Email, password and Facebook fields hold the latest attempt; onDialogOk and the
     * registration-incomplete dialog read them back.
     */
    private String email;

    private String password;

    /**
     * isLoggedInWithFacebook treats a null or empty token as an email login, and that choice
     * selects the branch in signInInternal, onDialogOk and the 401 dialog.
     */
    private String facebookAccessToken;

    private String facebookEmail;

    /**
     * One instance serves every login and sign-up subscription, including those subclasses start
     * through getLoginObserver, so all results share the same success and error handling.
     */
    private Observer<User> loginObserver = new StubObserver<User>() {
        @Override
        public void onError(Throwable e) {
           handleException(e);
        }

        @Override
        public void onNext(User user) {
            // The view may have been dropped while the request ran on the IO thread; without this
            // check goToHome would reach for a view that is gone.
            if (!hasView()) return;
            goToHome(user);
        }
    };

    public BaseAccountPresenter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.userManager = UserManager.getInstance();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public Observer<User> getLoginObserver() {
        return loginObserver;
    }

    /**
     * The lifecycle hooks are empty here, so a subclass overrides only the ones it needs.
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroyActivity() {

    }

    private boolean isLoggedInWithFacebook() {
        return facebookAccessToken != null && !facebookAccessToken.isEmpty();
    }

    protected abstract void loadStart();

    protected abstract void goToHome(User user);

    protected abstract void onError(Throwable e);

    protected abstract void goToSignIn(String email);

    protected abstract void goToFbPasswordSignIn(String email);

    protected abstract void showToastMessage(CharSequence message, int duration);

    /**
     * Stores the email in both email and facebookEmail, so a later 401 or 409 has an address to
     * use; when a Facebook token is held, the password goes along with that token instead of a
     * plain email login.
     */
    void signInInternal(String email, String password, boolean saveInStorage) {
        this.facebookEmail = this.email = email;
        this.password = password;

        if (isLoggedInWithFacebook()) {
            loginWithFacebookInternal(facebookAccessToken, facebookEmail, this.password, saveInStorage);
        } else {
            loginInternal(email, password, saveInStorage);
        }
    }

    private void loginInternal(String email, String password, boolean saveInStorage) {
        loadStart();
        userManager.login(email, password, saveInStorage)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.EMAIL_LOGIN_SUCCESS);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver);
    }

    /**
     * Overwrites facebookEmail with the given email; the 409 branch later passes that value to
     * goToFbPasswordSignIn.
     */
    public void loginWithFacebookInternal(String accessToken, String email, String password,
                                          boolean saveInStorage) {
        loadStart();
        this.facebookEmail = email;
        userManager.loginWithFacebook(accessToken, email, password, saveInStorage)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.FACEBOOK_LOGIN_SUCCESS);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver);
    }

    /**
     * Leaves facebookEmail untouched, so a 409 during sign-up opens the password prompt only if an
     * earlier sign-in stored an address; otherwise that branch does nothing.
     */
    void signUpInternal(String firstName, String lastName, String email, String password) {
        this.email = email;
        this.password = password;

        loadStart();
        userManager.signUp(firstName, lastName, email, password)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.SIGN_UP_SUCCESS);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver);
    }

    /**
     * Prints the stack trace even when no view is attached. Without a view it stops there; API
     * errors then get their dialog or toast, and onError still runs afterwards so the subclass can
     * reset its form.
     */
    private void handleException(Throwable e) {
        e.printStackTrace();

        if (!hasView()) return;

        if (e instanceof ApiException) {
            handleApiException((ApiException) e);
        }

        onError(e);
    }

    /**
     * A 401 opens the registration-incomplete dialog and a 412 the terms dialog. A 409 opens the
     * Facebook password prompt, but only when facebookEmail is known. Any other code shows the
     * generic sign-in error toast, unless the message is the duplicate-user text that
     * SignUpPresenter.onError reports itself.
     */
    private void handleApiException(ApiException exception) {
        int code = exception.getCode();
        if (code == 401) {
            showRegistrationIncompleteDialog(exception);
        } else if (code == 412) {
            showTermsAndConditions();
        } else if (code == 409) {
            if(this.facebookEmail != null && hasView()){
                goToFbPasswordSignIn(this.facebookEmail);
            }
        } else {
            String apiExceptionMessage = exception.getMessage();
            if (!apiExceptionMessage.equals("The user name is already in use.")) {
                showToastMessage();
            }
        }
    }


    /**
     * Pressing OK in the terms dialog retries the same login through onDialogOk.
     */
    private void showTermsAndConditions() {
        TermsConditionsDialog termsConditionsDialog = TermsConditionsDialog.newInstance();
        termsConditionsDialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onOk() {
                onDialogOk();
            }
        });
        termsConditionsDialog.show(fragmentManager, "fragment_termsConditionsDialog");
    }

    private void showRegistrationIncompleteDialog(ApiException exception) {
        RegistrationIncompleteDialog registrationIncompleteDialog = RegistrationIncompleteDialog.newInstance();
        registrationIncompleteDialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onOk() {
                onDialogOk();
            }
        });
        Log.d("SignIn", "getting 401");

        // The exception message carries a fixed prefix followed by a JSON body holding the token.
        String clearExceptionMessage = exception.getMessage().substring(12);
        // A remainder that does not parse as JSON, or that has no token field, lands in the catch
        // and shows the generic error toast instead of the dialog.
        try {
            JSONObject jsonObject = new JSONObject(clearExceptionMessage);
            String token = jsonObject.getString("token");

            // With a Facebook token the dialog gets facebookEmail and type facebook; otherwise it
            // gets the plain email and type email.
            String emailValue = isLoggedInWithFacebook() ? facebookEmail : email;
            String typeValue = isLoggedInWithFacebook() ? "facebook" : "email";

            registrationIncompleteDialog.setEmailValue(emailValue);
            registrationIncompleteDialog.setTokenValue(token);
            registrationIncompleteDialog.setTypeValue(typeValue);
            registrationIncompleteDialog.show(fragmentManager, "fragment_registrationIncompleteDialog");
        } catch (JSONException e) {
            showToastMessage();
            e.printStackTrace();
        }
    }

    /**
     * Retries with the stored credentials. The Facebook retry passes no password and does not
     * save, while the email retry saves, even though SignInPresenter.signIn passes false.
     */
    private void onDialogOk() {
        if (isLoggedInWithFacebook()) {
            loginWithFacebookInternal(facebookAccessToken, facebookEmail, null, false);
        } else {
            loginInternal(email, password, true);
        }

    }

    /**
     * Joins three string resources and colours only the first part with the nbl_red resource. For
     * example, if part1 has 10 characters, the span covers indices 0 to 10; the subclass then
     * shows the text with LENGTH_LONG.
     */
    private void showToastMessage() {
        if (!hasView()) return;

        String part1 = activity.getString(R.string.error_sign_in_1);
        String part2 = activity.getString(R.string.error_sign_in_2);
        String part3 = activity.getString(R.string.error_sign_in_3);

        String msg = part1 + part2 + part3;

        Spannable spanMsg = new SpannableString(msg);

        int color = activity.getResources().getColor(R.color.nbl_red);

        spanMsg.setSpan(new ForegroundColorSpan(color), 0, part1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        showToastMessage(spanMsg, Toast.LENGTH_LONG);
    }

    /**
     * Permission names requested from Facebook login: the public profile and the email address.
     */
    public List<String> getFacebookPermissions() {
        return Arrays.asList("public_profile", "email");
    }
}
