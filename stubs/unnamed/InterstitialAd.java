// Stand-in for the ad SDK's interstitial ad: no network and no ad content. Loading always succeeds
// and is reported on the main thread; show() displays nothing and reports the ad closed the same way.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes at once with nothing shown; the SDK's ad stays until the user closes it.
     */
    public void show() {
        loaded = false;
        mainHandler.post(listener::onAdClosed);
    }
}
