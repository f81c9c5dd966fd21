/*
 * The three loyalty levels, ordered by position 0, 1 and 2, each with a string resource for its
 * title and a color resource. They can be looked up by position or by name, ignoring case.
 */
package com.telvilio.loyalty.domain;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.telvilio.loyalty.R;

public enum  TierLevel{
    /**
     * 00, 01 and 02 are octal literals whose values are 0, 1 and 2.
     */
    Bronze(00, R.string.bronze, R.color.loyalty_bronze),
    Silver(01, R.string.silver, R.color.loyalty_silver),
    Gold(02, R.string.gold, R.color.loyalty_gold);

    public final int position;
    public final int title;
    public final int colorId;

    TierLevel(int position, @StringRes int title, @ColorRes int colorId) {
        this.position = position;
        this.title = title;
        this.colorId = colorId;
    }

    /**
     * Any position other than 0, 1 or 2 returns null. For example, from(3) is null.
     */
    public static TierLevel from(int position) {
        if (position == Bronze.position) {
            return Bronze;
        } else if (position == Silver.position) {
            return Silver;
        } else if (position == Gold.position) {
            return Gold;
        }
        return null;
    }

    /**
     * Unknown names return null. A null tierName throws NullPointerException when equalsIgnoreCase
     * is called on it.
     */
    public static TierLevel fromName(String tierName) {
        if(tierName.equalsIgnoreCase(Bronze.name())) {
            return Bronze;
        } else if(tierName.equalsIgnoreCase(Silver.name())) {
            return Silver;
        } else if(tierName.equalsIgnoreCase(Gold.name())) {
            return Gold;
        }
        return null;
    }

    /**
     * Both this and isHigher return false when the two levels are the same. A null argument
     * throws.
     */
    public boolean isSmaller(TierLevel tierLevel) {
        return this.position < tierLevel.position;
    }

    public boolean isHigher(TierLevel tierLevel) {
        return this.position > tierLevel.position;
    }

}
