/*
 * A selectable gender tile made of an icon, a label and a checkmark. setGender fills the icon and
 * label for MALE, FEMALE or UNSPECIFIED and keeps the value for getGender. setSelected shows the
 * checkmark and tints the icon black when selected and gray otherwise. The children are bound only
 * in onFinishInflate, so both setters must run after it.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.Gender;

public class GenderItemView extends FrameLayout {

    @BindView(R.id.gender_image)
    ImageView genderImage;

    @BindView(R.id.gender)
    TextView genderTextView;

    @BindView(R.id.checkmark)
    ImageView checkmark;

    private Gender gender;

    private final int selectedColor = ContextCompat.getColor(getContext(), R.color.nbl_black);
    private final int normalColor = ContextCompat.getColor(getContext(), R.color.nbl_gray);

    public GenderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Overrides View.setSelected, so the framework's selected state, the checkmark and the
        // tint change together.
        checkmark.setVisibility(selected ? VISIBLE : GONE);
        genderImage.setColorFilter(selected ? selectedColor : normalColor);
    }

    public void setGender(Gender gender) {
        this.gender = gender;

        // A null gender, or one other than these three, leaves the icon and label as they were.
        if(gender == Gender.MALE) {
            genderImage.setImageResource(R.drawable.icon_male);
            genderTextView.setText(R.string.gender_male);
        } else if(gender == Gender.FEMALE) {
            genderImage.setImageResource(R.drawable.icon_female);
            genderTextView.setText(R.string.gender_female);
        } else if(gender == Gender.UNSPECIFIED) {
            genderImage.setVisibility(GONE);
            genderTextView.setText(R.string.gender_unknown);
        }
        // Marks the label as the accessibility label of the view with id gender_image.
        genderTextView.setLabelFor(R.id.gender_image);
    }

    public Gender getGender() {
        return gender;
    }
}
