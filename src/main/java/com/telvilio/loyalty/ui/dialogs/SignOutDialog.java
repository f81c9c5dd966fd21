/*
 * Confirms sign-out in a titleless dialog with two buttons. The sign-out button calls
 * NewBalanceApplication.logout() and the cancel button dismisses the dialog. No listener is
 * exposed, so a caller gets no callback from either button.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;

public class SignOutDialog extends DialogFragment {

    /**
     * Both buttons are looked up in onViewCreated and are used there only to attach their click
     * listeners.
     */
    private Button cancel, signout;

    public static SignOutDialog newInstance() {
        SignOutDialog signOutDialog = new SignOutDialog();
        return signOutDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_signout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancel = (Button) view.findViewById(R.id.button_cancel);
        signout = (Button) view.findViewById(R.id.button_signout);

        signout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Logging out is the whole action of this button; whatever happens on
                        // screen afterwards depends on logout itself.
                        NewBalanceApplication.logout();
                    }
                }
        );

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel only closes the dialog and changes no session state.
                        dismiss();
                    }
                }
        );
    }
}
