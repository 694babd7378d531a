/*
 * Robolectric tests of the app's advertising. The first follows the app-open ad manager through a
 * launch, a move to the background and a return, where the cached ad is shown, dismissed and
 * replaced; it then checks the ad's age limit. The second checks that save waits a looper task for
 * its dialog while the reward ad is loaded, and that fit acts at once when no ad is loaded. The
 * third removes the network and checks that every banner is hidden.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppOpenAd;

/**
 * The app-open ad, the ad-gated editor actions and the banners, through the stand-in ad SDK.
 */
public class AdsTest extends AppTest {
    @Test
    public void appOpenAdLoadsOnFirstForegroundAndShowsOnTheNext() throws Exception {
        AppAnalytics.AppOpenAdManager manager = ((AppAnalytics) app).adManager;
        MainActivity home = (MainActivity) launch();
        assertSame(home, ((AppAnalytics) app).currentActivity);
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);
        assertFalse(manager.isLoadingAd);

        // Idling past the delayed stop puts the app in the background; the cached ad must not be
        // used up by that.
        controllers.get(0).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(first, manager.appOpenAd);
        // Shown, dismissed and replaced by a fresh one.
        controllers.get(0).restart().resume();
        assertTrue(manager.isShowingAd);
        idle();
        assertFalse(manager.isShowingAd);
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);

        // An ad one minute short of four hours old is still available and one exactly four hours
        // old is not, so only ads younger than four hours count.
        manager.loadTime = System.currentTimeMillis() - 4 * 3600000L + 60000;
        assertTrue(manager.isAdAvailable());
        manager.loadTime = System.currentTimeMillis() - 4 * 3600000L;
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void gatedActionRunsAtOnceWithoutAnAdAndOnCloseWithOne() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        assertTrue(editor.rewardAdLoader.isLoaded());
        editor.saveBtn.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof Future_MainActivity.SaveDialog);
        // The click alone shows no dialog; the next task on the main looper shows it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Future_MainActivity.SaveDialog);

        // The next ad is requested on close and is not loaded yet: Fit acts at once.
        assertFalse(editor.rewardAdLoader.isLoaded());
        editor.drawingView.zoomScale = 3;
        editor.fitBtn.performClick();
        assertEquals(1, editor.drawingView.zoomScale, 0);
    }

    @Test
    public void bannersHideOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity home = start(MainActivity.class);
        // GONE takes the home banner out of the layout, while the exit dialog keeps its ad space
        // with INVISIBLE.
        assertEquals(View.GONE, home.bannerAd.getVisibility());
        home.showExitDialog();
        assertEquals(View.INVISIBLE, home.exitDialog.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, start(Future_LandingActivity.class).bannerAd.getVisibility());
    }
}
