// A stand-in for Google Play services (the Play services app is not on Robolectric):
// one autocomplete match; the texts mark the matched parts with the given style.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    /** "Name, region" */
    CharSequence getFullText(CharacterStyle matchStyle);

    /** The name. */
    CharSequence getPrimaryText(CharacterStyle matchStyle);

    /** The region after the name. */
    CharSequence getSecondaryText(CharacterStyle matchStyle);
}
