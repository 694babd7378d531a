/*
 * Checks the home screen MainActivity with its grid of promoted apps, the landing screen and the
 * My_Creation list of saved pictures. The promoted-app list is cached in the SharedPreferences
 * named after the app: splash1_json holds the JSON and time_of_get_app_splash holds when it was
 * fetched. store writes both, so a test chooses how old the cache is, and serve is called before
 * launching when a fetch should answer. launchAndFetch waits for any fetch thread and the looper
 * before gridNames reads each grid cell's app name.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;

/**
 * Home screen, landing screen and saved creations.
 */
public class HomeTest extends AppTest {
    /**
     * A one-app list with the keys the grid reads: app_name, url and app_img. Its name "Cached
     * app" tells a grid built from the cache from a fetched one, which shows Photo Frames and Blur
     * Background.
     */
    static final String CACHED = "[{\"app_name\":\"Cached app\",\"url\":\"https://example.org/cached\","
            + "\"app_img\":\"https://splashapps.example/icons/blur.png\"}]";

    SharedPreferences splashPrefs() {
        // Mode 0 is Context.MODE_PRIVATE. The file name comes from the app_name string resource,
        // the same file the home screen is checked against.
        return app.getSharedPreferences(app.getString(R.string.app_name), 0);
    }

    void store(String json, int hoursAgo) {
        // The stored time is hoursAgo hours before now, formatted dd-MM-yyyy HH:mm:ss. For
        // example, 6 hours is 21,600,000 ms earlier. The long literal keeps the product from
        // overflowing int, which would happen past about 596 hours.
        splashPrefs().edit().putString("splash1_json", json).putString("time_of_get_app_splash",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L))).commit();
    }

    /**
     * Launches the home screen and waits for the fetch thread that it may start.
     */
    MainActivity launchAndFetch() throws Exception {
        // Threads alive before the launch are remembered, so only new ones are joined. Of those,
        // only threads with the default "Thread-N" names of plain new Thread() are joined, each
        // for up to 20 seconds. idle() then runs what the fetch posted to the main looper.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity home = (MainActivity) launch();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(20000);
            }
        }
        idle();
        return home;
    }

    static List<String> gridNames(MainActivity home) {
        // Each cell is built afresh through getView and its app_name text is read. A grid with no
        // adapter yet gives an empty list.
        List<String> names = new ArrayList<>();
        Adapter adapter = home.splashGrid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, home.splashGrid).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void firstStartFetchesTheAppsAndShowsThem() throws Exception {
        serve("stubs/splash-apps.tsv");
        MainActivity home = launchAndFetch();
        // With nothing stored, launch asks for a permission with request code 10, fetches, stores
        // the JSON and a time, and shows the two apps in data order. The second cell's icon
        // arrives later, hence the wait.
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(splashPrefs().getString("splash1_json", "").contains("Blur Background"));
        assertNotNull(splashPrefs().getString("time_of_get_app_splash", null));
        assertEquals(List.of("Photo Frames", "Blur Background"), gridNames(home));
        ImageView icon = home.splashGrid.getAdapter().getView(1, null, home.splashGrid).findViewById(R.id.app_icon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void storedListIsFetchedAgainAfterSixHoursWhenOnline() throws Exception {
        serve("stubs/splash-apps.tsv");
        // The list is fetched again only when it is at least six hours old and a network is
        // active. At 5 hours the grid shows Cached app and the stored time stays the same. At 6
        // hours the fetched list replaces it. At 7 hours with no active network, the cache is
        // shown again.
        store(CACHED, 5);
        String storedTime = splashPrefs().getString("time_of_get_app_splash", null);
        assertEquals(List.of("Cached app"), gridNames(launchAndFetch()));
        assertEquals(storedTime, splashPrefs().getString("time_of_get_app_splash", null));

        store(CACHED, 6);
        assertEquals(List.of("Photo Frames", "Blur Background"), gridNames(launchAndFetch()));

        store(CACHED, 7);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(List.of("Cached app"), gridNames(launchAndFetch()));
    }

    @Test
    public void failingServerKeepsTheStoredList() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught errors from any thread, the fetch thread included, are collected instead of
        // printed. The handler is put back in finally so other tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            store(CACHED, 7);
            // A data file that does not exist and serve(null) must both leave splash1_json exactly
            // as stored and crash no thread.
            serve("target/no-such-data.tsv");
            launchAndFetch();
            assertEquals(CACHED, splashPrefs().getString("splash1_json", null));
            serve(null);
            launchAndFetch();
            assertEquals(CACHED, splashPrefs().getString("splash1_json", null));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void gridTapOpensTheAppsLinkOrToasts() throws Exception {
        store(CACHED, 0);
        MainActivity home = launchAndFetch();
        // A grid tap opens the app's url with ACTION_VIEW. After checkActivities(true) makes
        // Robolectric throw for starts that no activity resolves, the same tap shows the Google
        // Play toast instead.
        home.splashGrid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/cached", opened.getDataString());

        shadowOf(app).checkActivities(true);
        home.splashGrid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backRatesOnceThenOffersExit() throws Exception {
        store(CACHED, 0);
        MainActivity home = launchAndFetch();
        // The first back shows the rating dialog. "Maybe" leaves rateus false and opens the exit
        // dialog with its ad view, and "no" just closes the exit dialog.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.maybe).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.adView));
        assertFalse(home.ratePrefs.getBoolean("rateus", true));
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());

        home.onBackPressed();
        // Four or five stars opens the market page for the package and sets rateus true.
        ShadowDialog.getLatestDialog().findViewById(R.id.star45).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.ratePrefs.getBoolean("rateus", false));

        home.ratePrefsEditor.putBoolean("rateus", false).commit();
        home.onBackPressed();
        // With rateus cleared again, one to three stars opens a comment dialog whose "yes" toasts
        // and closes. The next back then goes straight to the exit dialog with the ad.
        ShadowDialog.getLatestDialog().findViewById(R.id.star123).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.btn_yes).performClick();
        assertEquals("Thnank For Submit Feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isShowing());

        home.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.adView));

        home.ratePrefsEditor.putBoolean("rateus", false).commit();
        shadowOf(app).checkActivities(true);
        // With rateus cleared and no activity for the market link, the four-or-five-star tap
        // toasts instead of opening it.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.star45).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheScreensAfterTheInterstitial() throws Exception {
        store(CACHED, 0);
        MainActivity home = launchAndFetch();
        // Gallery shows the already loaded interstitial and starts the landing screen. The ad is
        // then no longer loaded and the home screen finishes.
        assertTrue(home.interstitialAd.isLoaded());
        home.galleryButton.performClick();
        assertEquals(Future_LandingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.interstitialAd.isLoaded());
        assertTrue(home.isFinishing());
        home.myCreationButton.performClick();
        assertEquals(My_Creation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The landing screen's colour and shape buttons open the two editors, and its back goes
        // home.
        Future_LandingActivity landing = start(Future_LandingActivity.class);
        landing.btn_color.performClick();
        assertEquals(Future_MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.btn_shape.performClick();
        assertEquals(ShapeSplashActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationShowsTheSavedPicturesAndBackGoesHome() throws Exception {
        CREATIONS.mkdirs();
        // My_Creation keeps only the .jpg files and orders 2000.jpg ahead of 1000.jpg. notes.txt
        // is left out of the list and the grid alike.
        for (String name : new String[]{"1000.jpg", "2000.jpg", "notes.txt"}) {
            new File(CREATIONS, name).createNewFile();
        }
        My_Creation creations = start(My_Creation.class);
        assertEquals(List.of(new File(CREATIONS, "2000.jpg"), new File(CREATIONS, "1000.jpg")), creations.creations);
        assertEquals(2, creations.creationsGrid.getAdapter().getCount());
        creations.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creations.isFinishing());
    }
}
