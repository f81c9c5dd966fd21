/*
 * Shows a title and subtitle passed in by the caller, with a close icon that notifies an optional
 * listener and then dismisses. The caller sets the texts with setTitle and setSubtitle before the
 * dialog is shown. They live only in fields, and onViewCreated copies them into the views once.
 * Views are looked up in onCreateView so that onViewCreated can wire them.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilio.loyalty.R;

/**
 * {@link DialogFragment} used to show the result of a check-in
 */
public class CheckinResultDialog extends DialogFragment implements View.OnClickListener {

    private CheckinResultDialogListener mListener;
    private ImageView btnClosePopup;
    private TextView mTitle;
    private TextView mSubtitle;
    /**
     * Null until setTitle is called; setText then shows an empty title.
     */
    private String title;
    private String subtitle;

    public static CheckinResultDialog newInstance() {
        return new CheckinResultDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_checkin_result, container, false);

        btnClosePopup = (ImageView) view.findViewById(R.id.close_popup);
        mTitle = (TextView) view.findViewById(R.id.title);
        mSubtitle = (TextView) view.findViewById(R.id.subtitle);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnClosePopup.setOnClickListener(this);
        mTitle.setText(title);
        mSubtitle.setText(subtitle);
    }

    /**
     * Has no effect on a view that already exists; only text set before onViewCreated is shown.
     */
    public void setTitle(String mtitle){
        this.title = mtitle;
    }

    public void setSubtitle(String msubtitle){
        this.subtitle = msubtitle;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The listener runs before dismiss here, while the other dialogs in this package
            // dismiss first.
            case R.id.close_popup:
                if (mListener != null) {
                    mListener.onClose();
                }
                dismiss();
                break;
            default:
        }
    }

    public void setCheckinResultDialogListener(CheckinResultDialogListener listener) {
        mListener = listener;
    }

    public interface CheckinResultDialogListener{
        void onClose();
    }
}
