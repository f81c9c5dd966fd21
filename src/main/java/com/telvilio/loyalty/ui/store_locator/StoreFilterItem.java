package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;

/**
 * One entry of the store filter bar: a check box with the filter's name and the number of stores
 * it matches. The whole item takes the taps; the check box only shows the state it is given.
 */
public class StoreFilterItem extends LinearLayout {

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.numberOfItems)
    TextView numberOfItems;

    public StoreFilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Taps go to the item's click listener, which decides the checked state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
    }

    public void setText(@StringRes int text) {
        checkBox.setText(text);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Null hides the count.
     */
    public void setNumberOfItems(@Nullable Integer count) {
        if (count == null) {
            numberOfItems.setText(null);
            numberOfItems.setVisibility(GONE);
        } else {
            numberOfItems.setText(String.valueOf(count));
            numberOfItems.setVisibility(VISIBLE);
        }
    }
}
