/*
 * Routes each launch and shows the account forms. onCreate checks, in order, whether a country is
 * stored, whether it is OTHER and whether a user is logged in, and leaves for the matching screen;
 * only when none applies does it inflate the layout, build both presenters and form views and
 * attach them. The tab clicks and sign-up's redirect to sign-in both go through showSignIn, which
 * toggles the visible form. onDestroy detaches the forms again, as the counterpart of takeView.
 */
package com.telvilio.loyalty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.companion.ui.activity.CountrySelectActivity;
import com.telvilio.loyalty.companion.ui.activity.RunIqWelcomeActivity;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.activity.questionnaire.QuestionnaireActivity;
import com.telvilio.loyalty.ui.component.PasswordView;
import com.telvilio.loyalty.ui.component.presenter.SignInPresenter;
import com.telvilio.loyalty.ui.component.presenter.SignUpPresenter;
import com.telvilio.loyalty.utils.Util;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher. With no stored country it opens the country choice, with OTHER the Run IQ welcome
 * and with a logged-in user home. Otherwise it shows the sign-in and sign-up forms, one at a time,
 * switched by the two tabs at the top.
 */
public class OnBoardingActivity extends AppCompatActivity {

    /**
     * Unlike restart, this keeps whatever screens are already in the task.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, OnBoardingActivity.class));
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the task, so onboarding is the only screen left.
     */
    public static void restart(Context context) {
        // NewBalanceApplication.logout calls this with the application context, and starting an
        // activity from a context that is not an activity needs NEW_TASK at all.
        context.startActivity(new Intent(context, OnBoardingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * All four stay null when onCreate leaves early, and onDestroy uses signInPresenter to tell
     * which case it is in.
     */
    private SignInPresenter signInPresenter;
    private SignUpPresenter signUpPresenter;
    private SignInForm signInForm;
    private SignUpForm signUpForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null means no country was ever stored, so the country choice comes before anything else,
        // even for a logged-in user.
        Country country = NewBalanceApplication.getApp().getSharedPrefsCountry();
        if (country == null) {
            CountrySelectActivity.start(this);
            // Each redirect finishes this screen and returns before setContentView, so none of the
            // fields below are set.
            finish();
            return;
        }
        if (country == Country.OTHER) {
            RunIqWelcomeActivity.start(this);
            finish();
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_onboarding);

        signInPresenter = new SignInPresenter(this, getSupportFragmentManager(), null);
        signUpPresenter = new SignUpPresenter(this, getSupportFragmentManager());
        // The forms look up their views in field initializers, so they must be built after
        // setContentView; built before it, they would not find their widgets.
        signInForm = new SignInForm();
        signUpForm = new SignUpForm();

        findViewById(R.id.tab_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignIn(true);
            }
        });
        findViewById(R.id.tab_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignIn(false);
            }
        });
        // Sign-in is the form shown first, with the sign-up tab dimmed.
        showSignIn(true);

        // takeView comes after the forms are built and the first one is shown, so any call a
        // presenter makes on a view finds its widgets ready.
        signInPresenter.takeView(signInForm);
        signUpPresenter.takeView(signUpForm);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate left early for another screen.
        if (signInPresenter != null) {
            signInPresenter.dropView(signInForm);
            // Both presenters are set together in onCreate, so the null check on signInPresenter
            // covers signUpPresenter too.
            signUpPresenter.dropView(signUpForm);
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Only one form is visible: the active tab is selected and fully opaque, the other unselected
     * at half alpha; for example showSignIn(false) hides sign_in_form, shows sign_up_form and sets
     * tab_sign_in to 0.5.
     */
    private void showSignIn(boolean signIn) {
        findViewById(R.id.sign_in_form).setVisibility(signIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.sign_up_form).setVisibility(signIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.tab_sign_in).setSelected(signIn);
        findViewById(R.id.tab_sign_up).setSelected(!signIn);
        findViewById(R.id.tab_sign_in).setAlpha(signIn ? 1f : 0.5f);
        findViewById(R.id.tab_sign_up).setAlpha(signIn ? 0.5f : 1f);
    }

    /**
     * The sign-in form. Success opens home, or the questionnaire when the presenter asks for it.
     * Both clear the task, so onboarding goes away.
     */
    private class SignInForm implements SignInPresenter.View {

        /**
         * PasswordView wraps an EditText, so its text, error and enabled state all go through
         * getEditText().
         */
        private final EditText email = (EditText) findViewById(R.id.sign_in_email);
        private final PasswordView password = (PasswordView) findViewById(R.id.sign_in_password);
        private final Button button = (Button) findViewById(R.id.sign_in_button);
        private final ProgressBar progress = (ProgressBar) findViewById(R.id.sign_in_progress);

        SignInForm() {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw field texts go to the presenter as typed; this form checks nothing
                    // itself.
                    signInPresenter.signIn(email.getText().toString(), password.getEditText().getText().toString());
                }
            });
        }

        /**
         * The sign-up form calls this to carry its email over when it switches to sign-in.
         */
        @Override
        public void showEmail(String emailText) {
            email.setText(emailText);
        }

        @Override
        public void showEmailError(String errorMessage) {
            email.setError(errorMessage);
        }

        @Override
        public void showPasswordError(String errorMessage) {
            password.getEditText().setError(errorMessage);
        }

        @Override
        public void showProgressLoading(boolean show) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void enableInputFields(boolean enable) {
            email.setEnabled(enable);
            password.getEditText().setEnabled(enable);
            // The button is disabled along with the fields, so it cannot be pressed while they are
            // locked.
            button.setEnabled(enable);
        }

        @Override
        public void showToastMessage(CharSequence message, int duration) {
            Toast.makeText(OnBoardingActivity.this, message, duration).show();
        }

        @Override
        public void goToHome() {
            HomeActivity.restartBrowsing(OnBoardingActivity.this);
        }

        @Override
        public void showQuestionnaire() {
            QuestionnaireActivity.startNewTask(OnBoardingActivity.this);
        }
    }

    /**
     * The sign-up form. A new account is logged in right away; like sign-in, an empty profile goes
     * to the questionnaire and anything else to home.
     */
    private class SignUpForm implements SignUpPresenter.View {

        private final EditText firstName = (EditText) findViewById(R.id.sign_up_first_name);
        private final EditText lastName = (EditText) findViewById(R.id.sign_up_last_name);
        private final EditText email = (EditText) findViewById(R.id.sign_up_email);
        private final PasswordView password = (PasswordView) findViewById(R.id.sign_up_password);
        private final PasswordView confirmPassword = (PasswordView) findViewById(R.id.sign_up_confirm_password);
        private final Button button = (Button) findViewById(R.id.sign_up_button);
        private final ProgressBar progress = (ProgressBar) findViewById(R.id.sign_up_progress);

        SignUpForm() {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All five texts go as typed, both passwords included; nothing here compares
                    // them.
                    signUpPresenter.signUp(firstName.getText().toString(), lastName.getText().toString(),
                            email.getText().toString(), password.getEditText().getText().toString(),
                            confirmPassword.getEditText().getText().toString());
                }
            });
        }

        @Override
        public void showFirstNameError(String error) {
            firstName.setError(error);
        }

        @Override
        public void showLastNameError(String errorMsg) {
            lastName.setError(errorMsg);
        }

        @Override
        public void showEmailError(String errorMsg) {
            email.setError(errorMsg);
        }

        @Override
        public void showPasswordError(String errorMsg) {
            password.getEditText().setError(errorMsg);
        }

        @Override
        public void showConfirmPasswordError(String errorMsg) {
            confirmPassword.getEditText().setError(errorMsg);
        }

        @Override
        public void showProgressLoading(boolean visible) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void enableInputFields(boolean enable) {
            // Button is a TextView subclass, so it is disabled in the same loop as the text
            // fields.
            for (TextView field : new TextView[]{firstName, lastName, email,
                    password.getEditText(), confirmPassword.getEditText(), button}) {
                field.setEnabled(enable);
            }
        }

        @Override
        public void showToast(CharSequence toast) {
            // Sign-up toasts always use the long duration, while sign-in takes the duration from
            // its caller.
            Toast.makeText(OnBoardingActivity.this, toast, Toast.LENGTH_LONG).show();
        }

        @Override
        public void hideKeyboard() {
            Util.hideKeyBoard(button, OnBoardingActivity.this);
        }

        @Override
        public void goToHome() {
            // Reads the user that UserManager holds once the new account is logged in, and
            // Util.shouldShowQuestionnaire decides between the two screens.
            User user = UserManager.getInstance().getUser();
            if (Util.shouldShowQuestionnaire(user)) {
                QuestionnaireActivity.startNewTask(OnBoardingActivity.this);
            } else {
                HomeActivity.restartBrowsing(OnBoardingActivity.this);
            }
        }

        @Override
        public void goToSignIn(String emailText) {
            // The visible form is switched before the email is filled, so the user lands on
            // sign-in with the address already typed.
            showSignIn(true);
            signInForm.showEmail(emailText);
        }

        @Override
        public void goToFbPasswordSignIn(String emailText) {
            // Behaves exactly like goToSignIn: the address is prefilled and the password is
            // entered on the sign-in form.
            goToSignIn(emailText);
        }
    }
}
