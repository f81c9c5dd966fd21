/*
 * Shows a titleless popup with a two-line footer that contains an inline logo, and reports yes or
 * no to an optional listener. onViewCreated builds the footer text and wires both buttons to
 * onClick. onClick dismisses the dialog and then calls onSave or onCancel when a listener is set.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilio.loyalty.R;

public class StravaPopupDialog extends DialogFragment implements View.OnClickListener {

    private Button btnNo;
    private Button btnYes;
    private StravaPopupDialogListener mListener;

    public static StravaPopupDialog newInstance() {
        StravaPopupDialog dialog = new StravaPopupDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.popup_strava, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnNo = (Button) view.findViewById(R.id.button_no);
        btnYes = (Button) view.findViewById(R.id.button_yes);

        TextView footerText2 = (TextView) view.findViewById(R.id.popup_title2);
        SpannableStringBuilder footerBuilder = new SpannableStringBuilder();
        footerBuilder
            .append("Meet ")
            .append(" ");

        // Here the ImageSpan is built from the resource id, so the logo is drawn at its intrinsic
        // size rather than scaled to the text as in StravaDialog. The span covers only the
        // placeholder space after "Meet ", and getActivity() supplies the context used to load the
        // drawable.
        footerBuilder.setSpan(new ImageSpan(getActivity(), R.drawable.strava_announcement_logo, ImageSpan.ALIGN_BASELINE), footerBuilder.length() - 1, footerBuilder.length(), 0);

        // Appended after the span is set, so the span still sits on the placeholder. The newline
        // puts this text on the second line.
        footerBuilder
            .append("\nThe Social Network For Athletes");

        footerText2.setText(footerBuilder);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_yes:
                dismiss();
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
     * yes maps to onSave and no maps to onCancel; neither callback is invoked when no listener has
     * been set.
     */
    public interface StravaPopupDialogListener {
        void onSave();

        void onCancel();
    }

    /**
     * Kept only in this field, so set it before showing the dialog.
     */
    public void setStravaPopupDialogListener(StravaPopupDialogListener listener) {
        mListener = listener;
    }
}
