/*
 * A list row that shows one check-in event's name, description and an address built from its
 * parts, and passes taps on its check-in button to a Callback. ButterKnife binds the child views
 * after inflation, and bindTo must run before a tap so the event is in the tag.
 */
package com.telvilio.loyalty.ui.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.event.Event;

public class EventView extends LinearLayout
{
    @BindView(R.id.checkin_title)
    TextView checkinTitle;
    @BindView(R.id.checkin_desc)
    TextView checkinDesc;
    @BindView(R.id.checkin_subtitle)
    TextView checkinSubTitle;


    private Callback callback;

    public EventView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void bindTo(Event event)
    {
        // The event is kept as the view tag so checkinOnClick can hand it to the callback later.
        setTag(event);

        // Joins only the non-null address parts. Example: number 12, street Main St, city
        // Springfield, state IL, zip 62701 gives "12 Main St\nSpringfield, IL, 62701"; with only a
        // city set it gives "Springfield, ".
        String fullAddress = "";
        if (null != event.streetNumber)
        {
            fullAddress += event.streetNumber + " ";
        }
        if (null != event.streetName)
        {
            fullAddress += event.streetName;
        }
        // The line break follows the street line whenever either street part exists.
        if (null != event.streetName || null != event.streetNumber)
        {
            fullAddress += "\n";
        }
        if (null != event.city)
        {
            fullAddress += event.city;
            fullAddress += ", ";
        }
        if (null != event.state)
        {
            fullAddress += event.state;
            fullAddress += ", ";
        }
        if (null != event.zip)
        {
            fullAddress += event.zip;
        }
        checkinTitle.setText(event.eventName);
        checkinSubTitle.setText(fullAddress);
        checkinDesc.setText(event.eventDescription);
    }


    @OnClick(R.id.goto_checkin)
    public void checkinOnClick()
    {
        // Taps are dropped when no callback is set; otherwise the event from the last bindTo is
        // passed on.
        if (callback != null)
        {
            final Event event = (Event) getTag();
            callback.onEvent(event);
        }
    }

    public interface Callback
    {
        void onEvent(Event event);
    }
}
