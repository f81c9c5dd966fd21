/*
 * Shows one labelled date field: a title line and a value line whose text is gray when the value
 * is marked empty and black otherwise. ButterKnife binds both TextViews in onFinishInflate, so
 * setValue and setTitle work only after inflation has finished.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;

public class DateComponentView extends LinearLayout {

    @BindView(R.id.date_component)
    TextView dateComponentValue;

    @BindView(R.id.date_component_title)
    TextView dateComponentTitle;

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * inflating context here.
     */
    private final int lightColor = ContextCompat.getColor(getContext(), R.color.nbl_gray);
    private final int darkColor = ContextCompat.getColor(getContext(), R.color.nbl_black);


    public DateComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setValue(String value, boolean isEmpty) {
        dateComponentValue.setText(value);
        dateComponentValue.setTextColor(isEmpty ? lightColor : darkColor);
    }

    public void setTitle(String title) {
        dateComponentTitle.setText(title);
    }

}
