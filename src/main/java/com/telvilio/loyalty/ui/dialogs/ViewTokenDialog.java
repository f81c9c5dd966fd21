/*
 * Displays a token string in a titleless dialog with a single confirm button. The caller sets the
 * token through setTokenValue before the view exists, and onViewCreated copies it into the text
 * view. onClick dismisses the dialog and calls onSave on an optional listener.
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
import android.widget.TextView;

import com.telvilio.loyalty.R;

public class ViewTokenDialog extends DialogFragment implements View.OnClickListener {

    private Button btnYes;
    private ViewTokenDialogListener mListener;

    /**
     * Held only in this field, not in the arguments, and read once when the view is created.
     */
    private String tokenValue;

    public static ViewTokenDialog newInstance() {
        ViewTokenDialog dialog = new ViewTokenDialog();
        return dialog;
    }

    /**
     * Call this before the view is created; a later call does not change the text already shown.
     */
    public void setTokenValue(String token) {
        tokenValue = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_view_token, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnYes = (Button) view.findViewById(R.id.button_yes);
        btnYes.setOnClickListener(this);

        // Populate the token text field with the stored token value
        TextView tokenTextView = (TextView) view.findViewById(R.id.view_token_value);
        // A null token leaves the text view empty.
        tokenTextView.setText(tokenValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_yes:
                dismiss();
                if (mListener != null) mListener.onSave();
                break;
            default:
                break;
        }
    }

    public interface ViewTokenDialogListener {
        /**
         * Confirm-only callback; the dialog has no cancel path of its own.
         */
        void onSave();
    }

    public void setViewTokenDialogListener(ViewTokenDialogListener listener) {
        mListener = listener;
    }

}
