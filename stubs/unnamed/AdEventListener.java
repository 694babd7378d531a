// Stand-in for the ad SDK's ad listener: what an InterstitialAd reports.
package unnamed;

public abstract class AdEventListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
