/*
 * Shows the user's points history as a list whose first row is a fixed header and whose other rows
 * each render one event. add replaces the whole list with a placeholder object at index 0 followed
 * by the events, and getItemViewType relies on that by treating position 0 as the header and every
 * other position as an event. Event rows format the date, a signed point amount and a description
 * built from the event's type, detail and tier, using the adapter's shared date format.
 */
package com.telvilio.loyalty.ui.rewards;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.utils.EventsUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class RewardsActivityEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_EVENT = 1;
    private static final int ITEM_TYPE_HEADER = 2;

    private final List<Object> items;
    private final LayoutInflater inflater;
    /**
     * Gives month and day without zero padding and a two-digit year, joined by dots; one instance
     * is shared by every row holder.
     */
    private final SimpleDateFormat dateFormat;


    RewardsActivityEventAdapter(LayoutInflater inflater) {
        items = new ArrayList<>();
        this.inflater = inflater;
        dateFormat = new SimpleDateFormat("M.d.yy", Locale.getDefault());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_EVENT:
                return new EventViewHolder(inflater.inflate(R.layout.rewards_activity_event_item, parent, false));
            case ITEM_TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.rewards_activity_header_item, parent, false);
                // RecyclerView.ViewHolder is abstract, so the header gets an empty anonymous
                // subclass; nothing is bound to it.
                return new RecyclerView.ViewHolder(headerView) {};
            default:
                throw new IllegalArgumentException("View type not known: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder fails this check, so the placeholder at position 0 is never cast to
        // Event.
        if (holder instanceof EventViewHolder) {
            Event event = (Event) items.get(position);
            ((EventViewHolder) holder).bindTo(event);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(List<Event> items) {
        // Clearing first makes each call a full replacement; an empty list still leaves the header
        // row.
        this.items.clear();
        // placeholder for the header row at position 0
        this.items.add(new Object());
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int itemPosition) {
        // Correct only while add keeps the placeholder at index 0.
        return (itemPosition == 0) ? ITEM_TYPE_HEADER : ITEM_TYPE_EVENT;
    }


    class EventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_date) TextView dateTextView;
        @BindView(R.id.txt_points) TextView pointsTextView;
        @BindView(R.id.txt_reward) TextView rewardTextView;
        @BindString(R.string.rewards_activity_you_earned_points_on) String earnedPointsOnText;
        @BindString(R.string.rewards_activity_you_redeemed_points_on) String redeemedPointsOnText;


        EventViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bindTo(Event event) {
            String eventDate = dateFormat.format(event.createOn);
            String eventDesc = (EventsUtils.overrideEventDescription(event.eventType, event.detail, event.tierId));
            // Formatted with US grouping regardless of the device locale, so 1500 becomes "1,500".
            String eventPoints = NumberFormat.getInstance(Locale.US).format(event.points);
            eventDesc = trimRewardCouponPoints(eventDesc);

            dateTextView.setText(eventDate);

            // Zero points show the bare number and the description without the earned or redeemed
            // prefix.
            if (event.points == 0) {
                pointsTextView.setText(eventPoints);
                rewardTextView.setText(eventDesc);
            } else {
                int eventPointsTextResId = (event.points > 0) ?
                        R.string.rewards_activity_points_plus : R.string.rewards_activity_points_minus;
                String pointAction = (event.points > 0) ?
                        earnedPointsOnText : redeemedPointsOnText;

                pointsTextView.setText(itemView.getContext().getString(
                        eventPointsTextResId,
                        eventPoints
                ));
                // The prefix string is joined directly to the description, so any spacing between
                // them must come from the string resource.
                rewardTextView.setText(pointAction.concat(eventDesc));
            }
            Log.d("History", "Event Detail: " + event.detail +"; event type: " + event.eventType);
        }

        /**
         * Cuts the text at the first dash after the first case-insensitive "coupon"; "Reward
         * Coupon - 500 pts" becomes "Reward Coupon " with its trailing space, and text without a
         * later dash is returned unchanged.
         */
        private String trimRewardCouponPoints(String description){
            if (description.toLowerCase().contains("coupon")){
                int couponIndex = description.toLowerCase().indexOf("coupon");
                int dashIndex = description.indexOf('-',couponIndex);
                if (dashIndex != -1){
                    description = description.substring(0, dashIndex);
                }
            }
            return description;
        }
    }
}
