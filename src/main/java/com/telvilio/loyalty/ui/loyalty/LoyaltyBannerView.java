/*
 * Banner that shows the user's first name, formatted points balance and medal text, and opens
 * LoyaltyDrawerActivity when either circle view is tapped. It owns its presenter, which is created
 * after inflation, taken when the view is attached to a window and dropped when it is detached.
 */
package com.telvilio.loyalty.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.model.User;

public class LoyaltyBannerView extends FrameLayout implements LoyaltyBannerPresenter.View{

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.medal)
    TextView medal;
    @BindView(R.id.points)
    TextView points;
    private LoyaltyBannerPresenter presenter;

    public LoyaltyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The presenter exists only from here on, so this view must be inflated from a layout
        // before it is attached, because onAttachedToWindow uses it without a null check.
        presenter = new LoyaltyBannerPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @OnClick({R.id.circle, R.id.circle_clickable_area})
    void onCircle(){
        LoyaltyDrawerActivity.start(getContext());
    }

    @Override
    public void showUser(User user) {
        name.setText(user.dwUser.firstName);
        points.setText(getContext().getString(R.string.loyalty_drawer_points, user.loyaltyUser.getFormattedBalance()));
        // The medal first shows the top tier name; a later showTier overwrites it with the loaded
        // tier's title.
        medal.setText(user.loyaltyUser.topTierName);
    }

    @Override
    public void showTier(Tier tier) {
        medal.setText(tier.tierLevel.title);
    }

    public void setMedalClickable(boolean clickable) {
        medal.setClickable(clickable);
    }
}
