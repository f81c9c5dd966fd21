/*
 * Compound view showing an icon and a label for one ActivityFocusMetric choice. Its children are
 * bound once inflation finishes. setText stores the label, icon resource and metric. Every
 * selection change then retints the icon: white when selected, nbl_black otherwise.
 */
package com.telvilio.loyalty.companion.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.wear.common.config.ActivityFocusMetric;

/**
 * Notification button to select notification mode
 */
public class NotificationButton extends LinearLayout {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.text)
    TextView text;
    private ActivityFocusMetric activityFocusMetric;
    private int imageResId;

    public NotificationButton(Context context) {
        super(context);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NotificationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // The image and text children exist only after inflation, so binding here makes setText
        // and updateImage usable; called earlier, they would hit null fields.
        super.onFinishInflate();
        //bind view
        ButterKnife.bind(this);
    }

    /**
     * Needs onFinishInflate to have run first. Passing 0 as imageResId ends with the icon hidden
     * by updateImage.
     */
    public void setText(@StringRes int textId, @DrawableRes int imageResId, ActivityFocusMetric activityFocusMetric) {
        this.imageResId = imageResId;
        this.activityFocusMetric = activityFocusMetric;
        text.setText(textId);
        updateImage();
    }

    public ActivityFocusMetric getActivityFocusMetric() {
        return activityFocusMetric;
    }

    /**
     * Overridden so that any selection change redraws the icon tint, including changes from
     * NotificationsFragment's SELECT_VIEW.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateImage();
    }

    /**
     * Loads the drawable again on each call and tints it with SRC_ATOP, which keeps its shape and
     * replaces its colors. If loading fails, the image is hidden instead. For example, resource
     * lookup throws while imageResId is still 0.
     */
    private void updateImage() {
        image.setVisibility(View.VISIBLE);
        try {
            Drawable d = ContextCompat.getDrawable(getContext(), imageResId);

            d.setColorFilter(
                    ContextCompat.getColor(
                            getContext(),
                            isSelected() ? R.color.white : R.color.nbl_black
                    ),
                    PorterDuff.Mode.SRC_ATOP
            );

            image.setImageDrawable(d);
        } catch (Exception e) {
            image.setVisibility(View.GONE);
        }
    }
}
