/*
 * A list item showing one ShopType's icon and title, with a checkmark and an icon tint that follow
 * the view's selected state. The child views are bound in onFinishInflate, so setSelected and
 * setShopType only work once the view is inflated, and getShopType returns null until setShopType
 * has run.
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
import com.telvilio.loyalty.manager.ShopType;

public class ShopTypeItemView extends FrameLayout {

    @BindView(R.id.shop_type) ImageView shopTypeView;
    @BindView(R.id.shop_type_title) TextView shopTypeTitle;
    @BindView(R.id.checkmark) ImageView checkmark;

    private ShopType shopType;

    /**
     * Resolved once in the constructor so setSelected can tint without looking up resources each
     * time.
     */
    private final int selectedColor, normalColor;

    public ShopTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedColor = ContextCompat.getColor(getContext(), R.color.nbl_black);
        normalColor = ContextCompat.getColor(getContext(), R.color.nbl_gray);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected shows the checkmark and tints the icon with the black colour; unselected
        // removes the checkmark with GONE and tints the icon gray.
        checkmark.setVisibility(selected ? VISIBLE : GONE);
        shopTypeView.setColorFilter(selected ? selectedColor : normalColor);
    }

    public void setShopType(ShopType shopType) {
        this.shopType = shopType;
        // Reads shopType's fields directly, so a null argument throws here after the field is
        // already set.
        shopTypeView.setImageResource(shopType.image);
        shopTypeTitle.setText(shopType.title);
    }

    public ShopType getShopType() {
        return shopType;
    }
}
