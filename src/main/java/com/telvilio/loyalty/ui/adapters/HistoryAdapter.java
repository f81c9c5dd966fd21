/*
 * Shows a points history as a list that mixes date headers and events, followed by one footer row.
 * The items list holds Date and Event objects in the order passed to add. getItemViewType picks
 * the row type from each object's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the item to that holder's bindTo. The one extra position after the list
 * is the footer, which receives no data.
 */
package com.telvilio.loyalty.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.utils.EventsUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_DATE = 1;
    private static final int ITEM_TYPE_EVENT = 2;
    private static final int ITEM_TYPE_FOOTER = 3;

    /**
     * Built once with the device's default locale and shared by every date row. The pattern gives
     * the full month name, a two-digit day and a four-digit year.
     */
    private final SimpleDateFormat dateFormat;
    private final List<Object> items;
    private final LayoutInflater inflater;

    public HistoryAdapter(@NonNull LayoutInflater inflater) {
        dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        items = new ArrayList<>();
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_DATE) {
            return new DateViewHolder(inflater.inflate(R.layout.history_date_item, parent, false));
        } else if (viewType == ITEM_TYPE_EVENT) {
            return new EventViewHolder(inflater.inflate(R.layout.history_event_item, parent, false));
        } else if (viewType == ITEM_TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.history_empty_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders match neither check, so they stay as inflated.
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).bindTo((Date) getItem(position), dateFormat);
        }
        if (holder instanceof EventViewHolder) {
            ((EventViewHolder) holder).bindTo((Event) getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before reading items because the last position is one past the list. With three
        // items, position 3 is the footer; with none, position 0 is.
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        Object item = getItem(position);
        if (item instanceof Date) {
            return ITEM_TYPE_DATE;
        } else if (item instanceof Event) {
            return ITEM_TYPE_EVENT;
        }
        // items is expected to hold only Date and Event objects; anything else fails here when its
        // row type is requested.
        throw new IllegalStateException("Unknown item type");
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // One more than the list for the footer, so the count is never below one and the footer
        // shows even for an empty history.
        return items.size() + 1;
    }

    /**
     * Replaces the whole contents rather than appending, footer included.
     */
    public void add(@NonNull List<Object> events) {
        items.clear();
        items.addAll(events);
        // No finer change is reported, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids simply follow positions, not particular events.
        return position;
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_title)
        TextView title;
        @BindView(R.id.text_points)
        TextView points;
        @BindView(R.id.image_view)
        ImageView image;

        EventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindTo(@NonNull Event event) {
            title.setText(EventsUtils.overrideEventDescription(event.eventType, event.detail, event.tierId));
            // Uses US grouping whatever the device locale, so 1500 becomes 1,500. A negative value
            // keeps its minus sign, so -250 formats as -250.
            String pointAmount = NumberFormat.getInstance(Locale.US).format(event.points);

            // Zero is shown bare. Other values go through a plus or minus string resource chosen
            // by sign, with the formatted amount as its argument.
            if (event.points == 0) {
                points.setText(pointAmount);
            } else {
                String pat = itemView.getContext().getString(event.points > 0 ? R.string.history_row_point_plus : R.string.history_row_point_minus, pointAmount);
                points.setText(pat);
            }

            Log.d("History", "Event Detail: " + event.detail + "; event type: " + event.eventType);

            // The type's default icon is set first. Tier events whose detail matches one of the
            // three medal texts then replace it, and any other detail keeps the default.
            image.setImageResource(EventsUtils.getEventImageFromType(event.eventType, event.tierId));

            if (event.eventType.equals("tier")) {
                switch (event.detail) {
                    case "Earned a Bronze tier":
                        image.setImageResource(R.drawable.bronze_medal);
                        break;
                    case "Earned a Silver tier":
                        image.setImageResource(R.drawable.silver_medal);
                        break;
                    case "Earned a Gold tier":
                        image.setImageResource(R.drawable.gold_medal);
                        break;
                }
            }
        }
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_date)
        TextView date;

        DateViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindTo(@NonNull Date date, @NonNull DateFormat formatter) {
            this.date.setText(formatter.format(date));
        }
    }
}
