/*
 * Country choices, each pairing a numeric id with a string resource for its display title.
 */
package com.telvilio.loyalty.companion;

import android.support.annotation.StringRes;

import com.telvilio.loyalty.R;

public enum Country {
  SELECT_COUNTRY(1, R.string.country_please_select),
  USA(2, R.string.country_usa),
  OTHER(3, R.string.country_other);

  public final int id;
  public final int title;

  private Country(int id, @StringRes int title) {
    this.id = id;
    this.title = title;
  }

  /**
   * Maps an id back to its constant by comparing against each id in turn; an unknown id returns
   * null rather than throwing.
   */
  public static Country from(int id) {
    if (id == SELECT_COUNTRY.id) {
      return SELECT_COUNTRY;
    } else if (id == USA.id) {
      return USA;
    } else if (id == OTHER.id) {
      return OTHER;
    } else {
      return null;
    }
  }
}
