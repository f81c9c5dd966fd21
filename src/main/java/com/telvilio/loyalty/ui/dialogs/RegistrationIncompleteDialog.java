package com.telvilio.loyalty.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * Dialog for an unfinished registration. Accept logs out and opens the registration-completion
 * page in a browser. Cancel only closes the dialog, and also logs out for a Facebook attempt.
 */
public class RegistrationIncompleteDialog extends DialogFragment {

    private DialogCallback dialogCallback;
    private Button cancel;
    private Button accept;

    public static RegistrationIncompleteDialog newInstance() {
        RegistrationIncompleteDialog dialog = new RegistrationIncompleteDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Call these setters before the view is created. The values go into the arguments, so a
     * recreated dialog has them too; onViewCreated copies the three values once for the click
     * handlers.
     */
    public void setTokenValue(String tokenValue) {
        getArguments().putString("token", tokenValue);
    }

    public void setEmailValue(String emailValue) {
        getArguments().putString("email", emailValue);
    }

    public void setTypeValue(String typeValue) {
        getArguments().putString("type", typeValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Must run before the dialog's content is set, which happens after onCreateView returns.
        // Window.requestFeature throws once content exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_registration_incomplete, container, false);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Make the Terms of Conditions portion a clickable link
        TextView bodyText = (TextView) view.findViewById(R.id.terms_text);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());

        cancel = (Button) view.findViewById(R.id.button_cancel);
        accept = (Button) view.findViewById(R.id.button_signout);

        // Snapshot taken here, so setter calls made after the view exists do not reach the click
        // handlers.
        final String tokenValue = getArguments().getString("token");
        final String emailValue = getArguments().getString("email");
        final String typeValue = getArguments().getString("type");

        accept.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Logout the user and make a call to the verification endpoint in the browser
                        NewBalanceApplication.logout();
                        // The email is URI-encoded before it becomes the cst parameter. The token
                        // is appended exactly as given.
                        final String url = "https://www.store.example/on/demandware.store/Sites-store_us2-Site/default/Account-CompleteRegistration/?cst="
                                + Uri.encode(emailValue);
                        final String urlWithToken = url + "&token=" + tokenValue;
                        Log.d("RegIncompleteDialog", "URL to open in browser: " + url);
                        final Intent regIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWithToken));
                        startActivity(regIntent);

                        // Finally, dismiss the dialog
                        dismiss();
                    }
                }
        );

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismiss the dialog
                        dismiss();
                        // If this registration incomplete message is encountered while logging in via
                        // Facebook and the user selects that they wish to cancel their entire attempt
                        // to registration/login, then log them out explicitly
                        if (typeValue != null && typeValue.equalsIgnoreCase("facebook")) {
                            // The type check ignores case, and a null type skips the logout.
                            NewBalanceApplication.logout();
                        }
                    }
                }
        );

        // Fire off analytics
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.REG_INCOMPLETE);
    }
}
