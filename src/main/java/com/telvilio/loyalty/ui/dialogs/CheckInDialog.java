/*
 * Shows the points an event check-in earned and the resulting total. newInstance stores the event
 * in a field and also as JSON in the arguments. onCreateView reads it back from the arguments, so
 * the dialog must be built through newInstance. The total adds the event's points to the current
 * user's loyalty balance from UserManager, and OK finishes the host activity rather than only
 * closing the dialog.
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
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;

/**
 * {@link DialogFragment} used to show the points earned by an event check-in
 */
public class CheckInDialog extends DialogFragment {

    private Event mEvent;
    private Button okButton;

    public static CheckInDialog newInstance(Event event) {
        CheckInDialog dialog = new CheckInDialog();
        dialog.setEvent(event);
        return dialog;
    }

    private void setEvent(Event event) {
        mEvent = event;
        // Kept in the arguments too, so a dialog recreated by the system gets the event back.
        Bundle args = new Bundle();
        args.putString("event", NewBalanceApi.GSON.toJson(event));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the field with the copy parsed from the arguments; a recreated dialog relies on
        // this too, since its field starts empty.
        mEvent = NewBalanceApi.GSON.fromJson(getArguments().getString("event"), Event.class);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_checkin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okButton = (Button)view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the whole host screen, not just this dialog.
                getActivity().finish();
            }
        });
        TextView points = (TextView)view.findViewById(R.id.text_points);
        TextView allPoints = (TextView)view.findViewById(R.id.text_all_points);
        TextView details = (TextView)view.findViewById(R.id.text_details);
        // Without an event, the three texts keep whatever the layout gives them.
        if(mEvent!=null) {
            points.setText(String.format(getString(R.string.check_dialog_points), FormatUtils.decimalFormat.format(mEvent.points)));
            // Needs a logged-in user in UserManager with a loyalty user attached.
            long balance = UserManager.getInstance().getUser().loyaltyUser.balance;
            // For example, 150 event points on a balance of 1,000 show a total of 1,150.
            long sum = mEvent.points + balance;
            allPoints.setText(String.format(getString(R.string.check_dialog_all_points), FormatUtils.decimalFormat.format(sum)));
            details.setText(mEvent.detail);
        }

        // Both actions are tracked when the dialog is first shown, even when no event was set, and
        // not again when the system recreates it.
        if (savedInstanceState == null) {
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.CHECK_IN);
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.EVENT_CHECK_IN);
        }
    }

}
