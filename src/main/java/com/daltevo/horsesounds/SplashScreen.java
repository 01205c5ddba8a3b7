/*
 * Converts dp to pixels by the system display density, truncating: 3 dp at density 1.5 gives 4.
 */
package com.daltevo.horsesounds;

import android.content.res.Resources;

public class SplashScreen {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
