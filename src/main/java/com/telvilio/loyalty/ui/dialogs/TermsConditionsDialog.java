/*
 * A dialog fragment without a title bar that shows the terms text with clickable links and two
 * buttons, and reports the terms page to analytics once its view is built. The owner sets the
 * callback through setDialogCallback after newInstance; until then, accept only dismisses.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * Shown when the backend answers 412: the terms and conditions have not been accepted yet. Accept
 * closes the dialog and calls the callback, which retries the login; cancel only closes it.
 */
public class TermsConditionsDialog extends DialogFragment {

    /**
     * Null until setDialogCallback runs, and not kept in the fragment's arguments or saved state.
     */
    private DialogCallback dialogCallback;

    public static TermsConditionsDialog newInstance() {
        return new TermsConditionsDialog();
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before content is added, so it comes before the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not attached here, because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_terms_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The terms link in the text opens in the browser.
        TextView bodyText = (TextView) view.findViewById(R.id.terms_text);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());

        Button cancel = (Button) view.findViewById(R.id.button_cancel);
        Button accept = (Button) view.findViewById(R.id.button_accept);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the retry starts with the dialog already
                // closing.
                dismiss();
                if (dialogCallback != null) {
                    dialogCallback.onOk();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs each time the view is created.
        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.TERMS);
    }
}
