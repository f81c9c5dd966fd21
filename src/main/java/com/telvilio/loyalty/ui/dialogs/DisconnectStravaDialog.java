/*
 * Confirms a disconnect with two buttons bound by ButterKnife. The cancel button only dismisses,
 * while the confirm button dismisses and then calls the optional listener's onDisconnect. Binding
 * happens in onCreateView against the inflated root, and the click wiring itself lives in the
 * companion view binding class.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;

public class DisconnectStravaDialog extends DialogFragment {
    private DisconnectStravaDialogListener mListener;

    public static DisconnectStravaDialog newInstance() {
        return new DisconnectStravaDialog();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_disconnect_strava, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /////////////////////////////////////////////////////////////////////
    // Callbacks
    /////////////////////////////////////////////////////////////////////

    @OnClick(R.id.nevermind) void onNevermind() {
        // Closes without telling the listener.
        dismiss();
    }

    @OnClick(R.id.disconnect) void onDisconnect() {
        // Dismissed before the callback, so the listener acts while the dialog is already closing.
        dismiss();
        if (mListener != null) {
            mListener.onDisconnect();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // Setters
    /////////////////////////////////////////////////////////////////////

    public void setDisconnectStravaDialogListener(DisconnectStravaDialogListener listener) {
        mListener = listener;
    }

    public interface DisconnectStravaDialogListener {
        void onDisconnect();
    }
}
