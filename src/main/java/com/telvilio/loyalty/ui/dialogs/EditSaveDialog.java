/*
 * Asks whether profile edits should be saved, with No and Yes buttons routed through one click
 * handler. Each button dismisses the dialog and then calls onCancel or onSave on the listener set
 * through setEditDialogListener, if there is one. The dialog itself saves nothing.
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

/**
 * {@link DialogFragment} used to ask whether profile changes should be saved
 */
public class EditSaveDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Optional; with none set, both buttons only close the dialog.
     */
    private EditDialogListener mListener;
    private Button btnNo;
    private Button btnYes;

    public static EditSaveDialog newInstance() {
        return new EditSaveDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_save_profile, container, false);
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
        switch(v.getId()){
            // Any other view id falls through to the empty default, so only these two buttons act.
            case R.id.button_no:
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.button_yes:
                dismiss();
                if (mListener != null) {
                    mListener.onSave();
                }
                break;
            default:
        }
    }

    public void setEditDialogListener(EditDialogListener listener) {
        mListener = listener;
    }

    /**
     * onCancel is called for No and onSave for Yes.
     */
    public interface EditDialogListener{
        void onCancel();
        void onSave();
    }
}
