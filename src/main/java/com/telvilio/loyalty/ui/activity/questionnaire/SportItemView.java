/*
 * A grid tile that shows one Sport's title and image, with a checkmark that follows the view's
 * selected state. It remembers the bound Sport so that click handlers can read it back through
 * getSport.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.Sport;

public class SportItemView extends FrameLayout {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.checkmark) ImageView checkmark;
    /**
     * Null until bindTo is called.
     */
    private Sport sport;

    public SportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Tints every sport image with the same colour resource, whatever colours the drawable
        // has.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.nbl_black));

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Overriding setSelected keeps the checkmark in step with every selection change, whether
        // it comes from a click toggle or from a rebind.
        checkmark.setVisibility(selected ? VISIBLE : GONE);
    }

    public void bindTo(Sport sport) {
        this.sport = sport;
        title.setText(sport.title);
        // Marks the title as the accessibility label for the image.
        title.setLabelFor(R.id.image);
        image.setImageResource(sport.image);
    }

    public Sport getSport() {
        return sport;
    }
}
