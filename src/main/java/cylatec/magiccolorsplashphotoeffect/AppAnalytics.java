package cylatec.magiccolorsplashphotoeffect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.internal.ads.zzvt;
import com.google.android.gms.internal.ads.zzwc;

import java.util.Date;

import unnamed.AdError;
import unnamed.AdRequest;
import unnamed.AdLog;
import unnamed.AdManagerCreator;
import unnamed.AdapterCreator;
import unnamed.AdsUtil;
import unnamed.AppOpenAd;
import unnamed.AppOpenAdCompleteListener;
import unnamed.AppOpenAdImpl;
import unnamed.ClientApi;
import unnamed.ClientRegistry;
import unnamed.FullScreenContentCallback;
import unnamed.LoadAdError;
import unnamed.LoadCallbackAdapter;
import unnamed.ObjectWrapper;
import unnamed.RemoteAdManager;
import unnamed.RequestParcelFactory;

/**
 * Application that tracks the current activity and shows an app open ad each time the whole
 * process comes back to the foreground. It registers for both per-activity callbacks and process
 * lifecycle events.
 */
public class AppAnalytics extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public AppOpenAdManager adManager;
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, the ad's own activity starts. Skipping the update then keeps
        // the app's activity as the one used for the next show and reload.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Callback interface invoked when ad display complete.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onActivityStarted reads adManager, which is assigned at the end of this method.
        // Activities start only after Application.onCreate returns, so the field is set by then.
        registerActivityLifecycleCallbacks(this);

        // Initialize the Google Mobile Ads SDK.
        AdsUtil.initialize(this, initializationStatus -> {});

        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);

        // Create the app open ad manager.
        this.adManager = new AppOpenAdManager();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // The process reaches ON_START only after an activity's onStart, so currentActivity
        // already holds that activity here.
        adManager.showAdIfAvailable(currentActivity);
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    public class AppOpenAdManager {

        public AppOpenAd appOpenAd = null;
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;

        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        public long loadTime = 0;

        public final void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            // Set before the request so a second call during the load returns early. Both load
            // callbacks and a failed request clear it.
            isLoadingAd = true;
            // Test device id
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.params.testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest request = new AdRequest(requestBuilder);
            String adUnitId = getString(R.string.AdMob_Appopen);
            AppOpenAd.LoadCallback loadCallback = new AppOpenAd.LoadCallback() {
                @Override
                public void onLoadFailed(LoadAdError loadAdError) {
                    isLoadingAd = false;
                }

                @Override
                public void onLoaded(Object ad) {
                    appOpenAd = (AppOpenAd) ad;
                    isLoadingAd = false;
                    // Load time in milliseconds, read by isAdAvailable to expire the ad.
                    loadTime = (new Date()).getTime();
                }
            };
            AdsUtil.checkNotNull(context, "Context cannot be null.");
            AdsUtil.checkNotNull(adUnitId, "adUnitId cannot be null.");
            AdapterCreator adapterCreator = new AdapterCreator();
            try {
                zzvt adSize = zzvt.k();
                ClientApi clientApi = ClientRegistry.instance.clientApi;
                RemoteAdManager remoteManager = new AdManagerCreator(clientApi, context, adSize,
                        adUnitId, adapterCreator).create(context, false);
                remoteManager.setAdOptions(new zzwc(1));
                remoteManager.setLoadListener(new LoadCallbackAdapter(loadCallback, adUnitId));
                remoteManager.loadAd(RequestParcelFactory.create(context, request));
            } catch (RemoteException e) {
                AdLog.logError("#007 Could not call remote method.", e);
                isLoadingAd = false;
            }
        }

        /**
         * Check if ad exists and can be shown.
         */
        public final boolean isAdAvailable() {
            // An ad stays usable for 4 hours after loading: 4 * 3,600,000 = 14,400,000 ms. At
            // 3h59m it can be shown; at 4h it counts as absent.
            return appOpenAd != null && (new Date()).getTime() - loadTime < 4 * 3600000;
        }

        /**
         * Show the ad if one isn't already showing.
         */
        public void showAdIfAvailable(final Activity activity) {
            // Uses the default completion listener bound to this manager.
            showAdIfAvailable(activity, new AppOpenAdCompleteListener(this));
        }

        /**
         * Show the ad if one isn't already showing.
         */
        public final void showAdIfAvailable(
                final Activity activity,
                OnShowAdCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                // The caller is told right away, so it never waits on an ad that does not exist
                // yet.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onDismissed() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    // Dismissal and show failure reset state the same way, so a fresh ad is
                    // requested after every attempt.
                    isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onShowFailed(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onShown() {
                    // Called when fullscreen content is shown.
                }
            };
            ((AppOpenAdImpl) appOpenAd).callbackHolder.contentCallback = callback;
            // Set before showing so onActivityStarted keeps the app's activity and a repeated
            // ON_START does not show a second ad.
            isShowingAd = true;
            AppOpenAdImpl adImpl = (AppOpenAdImpl) appOpenAd;
            try {
                adImpl.remoteAd.show(new ObjectWrapper<>(activity), adImpl.callbackHolder);
            } catch (RemoteException e) {
                AdLog.logError("#007 Could not call remote method.", e);
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
            }
        }
    }
}
