/*
 * Shows a titleless announcement dialog whose title mixes text with an inline logo image, and
 * reports a yes tap to an optional listener. onViewCreated scales the logo to a text-size
 * dimension and draws it in place of a placeholder space in a SpannableStringBuilder. onClick
 * dismisses the dialog for either button but calls onSave only for yes. There is no cancel
 * callback, so a no tap is reported to nobody.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilio.loyalty.R;

public class StravaDialog extends DialogFragment implements View.OnClickListener {

    private StravaDialogListener mListener;

    public static StravaDialog newInstance() {
        StravaDialog dialog = new StravaDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_strava, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button btnNo = (Button) view.findViewById(R.id.button_no);
        final Button btnYes = (Button) view.findViewById(R.id.button_yes);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        // Strava Icon:

        TextView stravaTitle = (TextView) view.findViewById(R.id.dialog_strava_title);
        Drawable stravaDrawable = ContextCompat.getDrawable(getContext(), R.drawable.strava_announcement_logo);
        int height = getResources().getDimensionPixelSize(R.dimen.text_size_15);
        // Keeps the logo's aspect ratio while fitting its height to the text_size_15 dimension.
        // The product is computed in long so width times height cannot overflow int before the
        // division. For a 200 by 50 drawable and a 30 px height, width = 200 * 30 / 50 = 120.
        int width = (int) ((long) stravaDrawable.getIntrinsicWidth() * height / (long) stravaDrawable.getIntrinsicHeight());
        // ImageSpan draws the drawable within its bounds, so the bounds must be set before the
        // span is built.
        stravaDrawable.setBounds(0, 0, width, height);

        SpannableStringBuilder stravaBuilder = new SpannableStringBuilder();
        // The trailing space is a placeholder: the span set next covers only that last character,
        // so the logo is drawn in its place right after "CONNECT TO ".
        stravaBuilder
            .append("CONNECT TO ")
            .append(" ");

        // ALIGN_BASELINE puts the bottom of the logo on the text baseline. The range length()-1 to
        // length() is exactly the one placeholder space.
        stravaBuilder.setSpan(new ImageSpan(stravaDrawable, ImageSpan.ALIGN_BASELINE), stravaBuilder.length() - 1, stravaBuilder.length(), 0);

        // The tagline is appended only after the span is set, so that length()-1 pointed at the
        // placeholder. The newline puts the tagline on its own line under the logo.
        stravaBuilder
            .append("\nA NEW WAY TO SWEAT & EARN");

        stravaTitle.setText(stravaBuilder);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_no:
                dismiss();
                break;
            case R.id.button_yes:
                dismiss();
                if (mListener != null) mListener.onSave();
                break;
            default:
                break;
        }
    }


    /**
     * Confirm-only callback; a no tap just dismisses the dialog.
     */
    public interface StravaDialogListener {
        void onSave();
    }

    public void setStravaDialogListener(StravaDialogListener listener) {
        mListener = listener;
    }
}
