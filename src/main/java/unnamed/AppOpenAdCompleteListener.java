/*
 * Completion callback for an AppOpenAdManager; onShowAdComplete is empty, so the end of an
 * app-open ad starts no further work.
 */
package unnamed;

import cylatec.magiccolorsplashphotoeffect.AppAnalytics;

/**
 * Default completion listener of an AppOpenAdManager: nothing waits on the app-open ad, so there is
 * nothing to resume when it is done.
 */
public class AppOpenAdCompleteListener implements AppAnalytics.OnShowAdCompleteListener {
    public final AppAnalytics.AppOpenAdManager manager;

    public AppOpenAdCompleteListener(AppAnalytics.AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onShowAdComplete() {
    }
}
