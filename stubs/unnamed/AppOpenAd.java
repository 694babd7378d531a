// Stand-in for the ad SDK's app-open ad and its load callback.
package unnamed;

public abstract class AppOpenAd {
    public abstract static class LoadCallback {
        public abstract void onLoaded(Object ad);

        public abstract void onLoadFailed(LoadAdError loadAdError);
    }
}
