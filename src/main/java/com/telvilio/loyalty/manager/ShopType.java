/*
 * Lists the groups a user can shop for. Each group has a title string, an icon drawable, and a
 * Gson serialized name such as "Women" that the JSON uses instead of the constant name.
 */
package com.telvilio.loyalty.manager;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.R;

/***
 * Enumeration of the groups a user shops for
 */
public enum ShopType {
    @SerializedName("Men")
    MEN(R.string.shop_men, R.drawable.icon_male),
    @SerializedName("Women")
    WOMEN(R.string.shop_women, R.drawable.icon_female),
    @SerializedName("Boys")
    BOYS(R.string.shop_boys, R.drawable.icon_boys),
    @SerializedName("Girls")
    GIRLS(R.string.shop_girls, R.drawable.icon_girl);

    /**
     * Both fields are Android resource ids, not the text or image itself.
     */
    @StringRes
    public final int title;

    @DrawableRes
    public final int image;

    ShopType(@StringRes int title, @DrawableRes int image) {
        this.title = title;
        this.image = image;
    }
}
