/*
 * Asks for a password with a text field and two controls, the Yes control being a layout used as a
 * button. No dismisses and calls onCancel; Yes dismisses, reads the field and hands its text to
 * onSave. The dialog does no checking of its own, so an empty field reaches the listener as an
 * empty string.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvilio.loyalty.R;

/**
 * {@link DialogFragment} used to ask for a password when logging in with Facebook
 */
public class FacebookPasswordLoginDialog extends DialogFragment implements View.OnClickListener {

    private FacebookPasswordLoginDialogListener mListener;
    private Button btnNo;
    /**
     * Declared as a LinearLayout to match the clickable container the layout uses for Yes.
     */
    private LinearLayout btnYes;
    private EditText txtPassword;

    public static FacebookPasswordLoginDialog newInstance() {
        return new FacebookPasswordLoginDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_facebook_password_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnNo = (Button) view.findViewById(R.id.button_no);
        btnYes = (LinearLayout) view.findViewById(R.id.button_yes);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        txtPassword = (EditText) view.findViewById(R.id.password);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_no:
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.button_yes:
                dismiss();
                // The field reference is kept in txtPassword, so its text can still be read after
                // dismiss.
                String password = (txtPassword.getText()).toString();
                if (mListener != null) {
                    mListener.onSave(password);
                }
                break;
            default:
        }
    }

    public void setFacebookPasswordLoginDialogListener(FacebookPasswordLoginDialogListener listener) {
        mListener = listener;
    }

    public interface FacebookPasswordLoginDialogListener{
        void onCancel();
        /**
         * Receives the typed password as a non-null string, empty when nothing was entered.
         */
        void onSave(String txt);
    }
}
