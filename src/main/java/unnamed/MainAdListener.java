/*
 * Inherits every callback of AdEventListener unchanged and only holds the activity that created
 * it.
 */
package unnamed;

import android.app.Activity;

/**
 * Listener of the interstitial that the home screen and the colour-splash editor load when they
 * open. The screen itself shows the ad when it is loaded, so the listener has nothing to add.
 */
public class MainAdListener extends AdEventListener {
    public final Activity activity;

    public MainAdListener(Activity activity) {
        this.activity = activity;
    }
}
