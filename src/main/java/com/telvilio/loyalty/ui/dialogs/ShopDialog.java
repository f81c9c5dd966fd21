/*
 * Shows a titleless yes/no dialog and reports the choice to an optional listener. onViewCreated
 * routes both buttons to this fragment's own onClick. onClick dismisses the dialog and then calls
 * onSave or onCancel on whatever listener was set through setShopDialogListener. With no listener
 * set, either button only closes the dialog.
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

import com.telvilio.loyalty.R;

public class ShopDialog extends DialogFragment implements View.OnClickListener {

    private Button btnNo;
    private Button btnYes;
    private ShopDialogListener mListener;

    public static ShopDialog newInstance() {
        ShopDialog dialog = new ShopDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, so it comes
        // ahead of inflating the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_shop, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnNo = (Button) view.findViewById(R.id.button_no);
        btnYes = (Button) view.findViewById(R.id.button_yes);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_yes:
                dismiss();
                // The dialog is dismissed first and the listener is notified afterwards. The null
                // check lets the dialog be used without any listener.
                if (mListener != null) mListener.onSave();
                break;
            case R.id.button_no:
                dismiss();
                if (mListener != null) mListener.onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Callback pair for the two buttons: yes maps to onSave and no maps to onCancel.
     */
    public interface ShopDialogListener {
        void onSave();

        void onCancel();
    }

    /**
     * The listener is kept only in this field, not in the arguments, so set it before the dialog
     * is shown.
     */
    public void setShopDialogListener(ShopDialogListener listener) {
        mListener = listener;
    }
}
