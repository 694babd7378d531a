// Stand-in for the ad SDK's loaded app-open ad: the remote ad that shows it and the holder of the
// full-screen callback that the show reports to.
package unnamed;

public class AppOpenAdImpl extends AppOpenAd {
    public final RemoteAdManager remoteAd;
    public final CallbackHolder callbackHolder = new CallbackHolder();

    public AppOpenAdImpl(RemoteAdManager remoteAd) {
        this.remoteAd = remoteAd;
    }

    public static class CallbackHolder {
        public FullScreenContentCallback contentCallback;
    }
}
