// Stand-in for the ad SDK's bridge from the remote manager's load to the app's load callback.
package unnamed;

public class LoadCallbackAdapter {
    public final AppOpenAd.LoadCallback callback;

    public LoadCallbackAdapter(AppOpenAd.LoadCallback callback, String adUnitId) {
        this.callback = callback;
    }
}
