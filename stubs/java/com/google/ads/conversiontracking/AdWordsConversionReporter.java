// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (the AdWords conversion
// tracking SDK, an ad service, not served here): reporting does nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
    }
}
