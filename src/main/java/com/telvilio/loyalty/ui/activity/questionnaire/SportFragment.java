/*
 * Questionnaire page where the user picks any number of sports from a three-column grid below a
 * full-width header. Selection state lives in the QuestionnaireManager singleton, not in the
 * views. onClick toggles a tile and adds or removes its Sport in the manager, SportViewHolder
 * reads the manager back on every bind, and changeOption receives whether any sport is chosen.
 * setupUi must run after ButterKnife.bind, because it uses the bound recyclerView. onSkip clears
 * the chosen sports, and onNext reports their titles to analytics.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SportFragment extends QuestionnairePageFragment implements View.OnClickListener {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    public static SportFragment newInstance() {
        return new SportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_sport, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupUi();
        // The starting option state reflects sports already stored in the manager, which outlives
        // this fragment.
        changeOption(QuestionnaireManager.getInstance().hasSports());
    }

    private void setupUi() {
        recyclerView.setHasFixedSize(true);

        final Context context = getContext();

        // Position 0 is the header and spans all 3 columns, while each sport takes one; sports at
        // positions 1–3 fill the first row and 4–6 the second.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The column count passed here must equal the grid's span count of 3, because the
        // decorator does its row and column arithmetic with it.
        recyclerView.addItemDecoration(new DividerItemDecorator(getResources(), 3));

        final Adapter adapter = new Adapter(LayoutInflater.from(context), this);
        recyclerView.setAdapter(adapter);
        // Every Sport constant is listed, in declaration order; the adapter places them after the
        // header.
        adapter.setSports(Arrays.asList(Sport.values()));
    }

    @Override
    public void onSkip() {
        // Removes any earlier picks so a skipped page leaves no sports recorded.
        QuestionnaireManager.getInstance().clearSports();
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_SPORT_PAGE_SKIP, "event29"));
    }

    @Override
    public void onNext() {
        QuestionnaireManager manager = QuestionnaireManager.getInstance();
        Sport[] sports = Sport.values();
        // Collects the localized titles of the selected sports in enum order, each followed by a
        // comma; for example, two picks become "A,B,".
        String showedStr = "";
        for (Sport sport : sports) {
            if (manager.hasSport(sport)) {
                showedStr += getResources().getString(sport.title) + ",";
            }
        }
        // Removes the comma that follows the last title.
        showedStr = showedStr.substring(0, showedStr.length() - 1);
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_SPORT_PAGE_NEXT.text+showedStr, "event31"));
    }

    @Override
    public void onClick(View view) {
        // The tile is toggled first, and its new state decides whether the sport is added or
        // removed, which keeps the view and the manager in step.
        view.setSelected(!view.isSelected());
        // Only sport tiles are given this listener (in onCreateViewHolder), so the cast holds.
        Sport sport = ((SportItemView) view).getSport();
        QuestionnaireManager manager = QuestionnaireManager.getInstance();
        if (view.isSelected()) {
            manager.addSport(sport);
        } else {
            manager.removeSport(sport);
        }

        changeOption(manager.hasSports());
    }

    /**
     * Draws grid lines over the sport tiles: a horizontal line under each tile outside the last
     * row, and a vertical line at the right edge of each tile outside the rightmost column.
     */
    private class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private final int columns;
        private final int dividerHeight;
        private final int padding;
        private final Paint dividerPaint;

        private DividerItemDecorator(Resources resources, int columns) {
            super();
            this.columns = columns;
            dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_size);
            padding = resources.getDimensionPixelSize(R.dimen.activity_padding);

            final int dividerColor = resources.getColor(R.color.divider);

            dividerPaint = new Paint();
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(dividerColor);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // The full-width header (position 0) gets no lines; it is the first child only when the
            // list is at the top.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int itemPosition = parent.getChildLayoutPosition(child);
                if (itemPosition == 0) continue;

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

                // With 9 sports the item count is 10, so positions below 10 - 3 = 7 (that is, 1–6)
                // get a bottom line, and the last row, 7–9, does not.
                if (itemPosition < parent.getAdapter().getItemCount() - columns) {
                    int top = child.getBottom() + params.bottomMargin;

                    // Horizontal lines are inset by the padding from both edges of the list.
                    canvas.drawRect(left + padding, top, right - padding, top + dividerHeight, dividerPaint);
                }

                // The header shifts sports by one, so positions 1 and 2 (first and second columns)
                // get a right-hand line, while position 3 (3 % 3 == 0) is the rightmost column and
                // gets none.
                if (itemPosition % columns != 0) {
                    int h_left = child.getRight();
                    int h_right = child.getRight() + dividerHeight;
                    int h_top = childCount > 0 ? parent.getChildAt(1).getTop() : child.getTop();

                    // The vertical line runs from h_top to the child's bottom and is inset by the
                    // padding at both ends.
                    canvas.drawRect(h_left, h_top + padding, h_right, child.getBottom() - padding, dividerPaint);
                }
            }
        }
    }

    static class SportViewHolder extends RecyclerView.ViewHolder {
        SportViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the tile from the sport and sets its selection from the manager.
         */
        void bindTo(Sport sport) {
            ((SportItemView)itemView).bindTo(sport);
            // Selection is read again on every bind, because a recycled view may still show the
            // previous sport's selected state.
            itemView.setSelected(QuestionnaireManager.getInstance().hasSport(sport));
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves one header row followed by one row per sport, so adapter positions are offset by one
     * from indices in the sports list.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_SPORT = 2;

        private final LayoutInflater layoutInflater;
        private final List<Sport> sports;
        private final View.OnClickListener listener;

        Adapter(LayoutInflater layoutInflater, View.OnClickListener listener) {
            this.layoutInflater = layoutInflater;
            this.listener = listener;
            this.sports = new ArrayList<>();
        }

        /**
         * Copies the given sports into the adapter's own list and redraws everything.
         */
        void setSports(List<Sport> sports) {
            this.sports.clear();
            this.sports.addAll(sports);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                final View view = layoutInflater.inflate(R.layout.sport_header, parent, false);
                return new HeaderViewHolder(view);
            } else if (viewType == TYPE_SPORT) {
                final View view = layoutInflater.inflate(R.layout.sport_item_view, parent, false);
                // The fragment's listener is attached once, when a tile is created, and is not
                // reattached on each bind, because tiles are reused.
                view.setOnClickListener(listener);
                return new SportViewHolder(view);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SportViewHolder) {
                SportViewHolder sportHolder = (SportViewHolder)holder;
                // Position 0 is the header, so position 1 shows sports.get(0).
                sportHolder.bindTo(sports.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header row.
            return sports.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_SPORT;
        }
    }
}
