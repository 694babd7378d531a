// Stand-in for the ad SDK's callback of a full-screen ad's show.
package unnamed;

public abstract class FullScreenContentCallback {
    public void onShown() {
    }

    public void onDismissed() {
    }

    public void onShowFailed(AdError adError) {
    }
}
