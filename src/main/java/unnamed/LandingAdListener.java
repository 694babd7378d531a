/*
 * Inherits every callback of AdEventListener unchanged and only holds the landing activity it was
 * created for.
 */
package unnamed;

import cylatec.magiccolorsplashphotoeffect.Future_LandingActivity;

/**
 * Listener of the landing screen's interstitial. The screen shows the ad itself when it is loaded,
 * so the listener has nothing to add.
 */
public class LandingAdListener extends AdEventListener {
    public final Future_LandingActivity activity;

    public LandingAdListener(Future_LandingActivity activity) {
        this.activity = activity;
    }
}
