/*
 * Shows the home screen with two navigation buttons, a rating dialog and then an exit dialog on
 * back, and a grid of promoted apps built from JSON cached in SharedPreferences. onCreate points
 * the static SplashPrefs fields at this activity before calling checkSplashTime. That method uses
 * the cache when the last fetch is under 6 hours old and otherwise fetches when online.
 * fetchSplashApps runs on a background thread, stores the body and a timestamp, then calls
 * checkSplashTime again, which now sees a fresh time and fills the grid.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdRequest;
import unnamed.InterstitialAd;
import unnamed.MainAdListener;
import unnamed.SplashAppAdapter;
import unnamed.SplashPrefs;
import unnamed.StreamUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate; the 4-5 star handler reads its package name to build the store link.
     */
    public static AppCompatActivity mainActivity;
    /**
     * imageUrls, appNames and linkUrls are parallel lists shared by every instance. Index i of
     * each comes from the same JSON object, and a grid click looks up linkUrls by position, so the
     * three must be filled and cleared together.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> linkUrls = new ArrayList<>();
    public ImageView galleryButton;
    public ImageView myCreationButton;
    public GridView splashGrid;
    public SplashPrefs splashPrefsHelper;
    /**
     * Milliseconds between now and the stored fetch time, truncated to whole hours in
     * hoursSinceSplash.
     */
    public long timeDifference = 0;
    public int hoursSinceSplash;
    /**
     * Set once a fetch succeeds. populateSplashApps then stops refetching on an empty array, which
     * would otherwise loop fetch, check, populate, fetch.
     */
    public boolean splashFetched = false;
    public AdView bannerAd;

    public InterstitialAd interstitialAd;

    public Dialog exitDialog;

    /**
     * Backed by the "rate" file. Once its "rateus" flag is true, back skips the rating dialog.
     */
    public SharedPreferences ratePrefs;
    public SharedPreferences.Editor ratePrefsEditor;

    /**
     * Receives the result of the splash apps request.
     */
    public interface HttpCallback {
        void onResponse(int statusCode, String response);
    }

    /**
     * A network that is still connecting counts as available; returns false when there is no
     * active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Decides between showing the cache and fetching. The current time is formatted and parsed
     * with the same pattern as the stored value, so both have whole-second precision.
     */
    public final void checkSplashTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date1 = simpleDateFormat.format(calendar.getTime());
        String date2 = splashPrefsHelper.getValue("time_of_get_app_splash");

        try {
            Date d1 = simpleDateFormat.parse(date1);
            Date d2 = simpleDateFormat.parse(date2);

            // Example: a fetch stored 7 h 30 min earlier gives 27,000,000 ms, which is 7 hours, so
            // the app fetches if online. A fetch 5 h 59 min earlier gives 5, so the cache is used.
            timeDifference = d1.getTime() - d2.getTime();
            hoursSinceSplash = (int) (timeDifference / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            // Set default value here
            hoursSinceSplash = 0;
        }

        // A negative difference, from a stored time later than the clock, lies outside 0 to 5 and
        // refetches when online. Offline always falls back to the cache.
        if (hoursSinceSplash >= 0 && hoursSinceSplash < 6) populateSplashApps();
        else if (isNetworkAvailable()) fetchSplashApps();
        else populateSplashApps();
    }

    /**
     * Fills the grid from the cached JSON array, and each element needs app_name, url and app_img.
     * It can run on the fetch thread through checkSplashTime, which is why the adapter is set via
     * runOnUiThread.
     */
    public final void populateSplashApps() {
        String splash1 = splashPrefsHelper.getValue("splash1_json");
        if (!TextUtils.isEmpty(splash1)) {
            // parse here
            try {
                JSONArray array = new JSONArray(splash1);

                if (array.length() != 0) {
                    // Cleared before refilling so that repeated calls don't append duplicate
                    // entries.
                    imageUrls.clear();
                    appNames.clear();
                    linkUrls.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String appname = object.getString("app_name");
                        String url = object.getString("url");
                        String imageUrl = object.getString("app_img");
                        System.out.println("app_name -" + appname);
                        System.out.println("url -" + url);
                        System.out.println("app_img -" + imageUrl);
                        imageUrls.add(imageUrl);
                        appNames.add(appname);
                        linkUrls.add(url);
                    }
                    final SplashAppAdapter adapter = new SplashAppAdapter(this, linkUrls, imageUrls, appNames);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splashGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    // An empty array triggers a fetch only while no fetch has succeeded yet.
                    if (!splashFetched) fetchSplashApps();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // fetch and then parse here
            fetchSplashApps();
        }

        // Each click opens the url at that grid position with ACTION_VIEW; a toast appears when no
        // app can handle it.
        splashGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(linkUrls.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs the request on a new thread because Android disallows network calls on the main thread.
     * The callback also runs on that thread.
     */
    public final void fetchSplashApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpCallback httpCallback = new HttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        splashFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);
                        // This writes to the file named by SplashPrefs.prefsName.
                        SharedPreferences.Editor editor = SplashPrefs.context
                                .getSharedPreferences(SplashPrefs.prefsName, MODE_PRIVATE).edit();
                        // commit writes synchronously, so both values are stored before
                        // checkSplashTime reads them below.
                        editor.putString("splash1_json", response);
                        editor.commit();
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        // Uses the same pattern that checkSplashTime parses, so the stored time
                        // round-trips.
                        String date1 = simpleDateFormat.format(calendar.getTime());
                        SharedPreferences.Editor timeEditor = SplashPrefs.context
                                .getSharedPreferences(SplashPrefs.prefsName, MODE_PRIVATE).edit();
                        timeEditor.putString("time_of_get_app_splash", date1);
                        timeEditor.commit();

                        // With the fresh timestamp the difference is 0 hours, so this call fills
                        // the grid from the body just stored.
                        checkSplashTime();
                    }
                };
                HttpURLConnection conn = null;
                try {
                    String url = "https://splashapps.example/api/search.php?app_id=1&category=splash";
                    // Logs only the text after the first '?', which is the query string.
                    Log.i("CallAPI", "callGet: " + url.split("[?]", 2)[1]);
                    URL mURL = new URL(url);

                    conn = (HttpURLConnection) mURL.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();

                    // Any code other than 200 drains and discards the error body, leaving the
                    // cache and timestamp untouched, so the next checkSplashTime tries again.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream responseStream = conn.getInputStream();
                        String responseString = StreamUtil.readString(responseStream);
                        conn.disconnect();
                        httpCallback.onResponse(responseCode, responseString);
                    } else {
                        InputStream responseStream = conn.getErrorStream();
                        String responseString = StreamUtil.readString(responseStream);
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // An exception is printed and nothing is stored.
                    e.printStackTrace();
                    InputStream responseStream = conn.getErrorStream();
                    String responseString = StreamUtil.readString(responseStream);
                    conn.disconnect();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Once the user has picked a star option, back goes straight to the exit dialog; otherwise
        // the rating dialog appears. That dialog is not cancelable, so one of its buttons must
        // close it.
        if (ratePrefs.getBoolean("rateus", false)) {
            showExitDialog();
        } else {
            final Dialog ratingDialog = new Dialog(MainActivity.this);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(R.layout.rating_cusyom_dialog);
            ratingDialog.setCancelable(false);
            ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button button_123 = ratingDialog.findViewById(R.id.star123);
            Button button_45 = ratingDialog.findViewById(R.id.star45);
            Button button_cancel = ratingDialog.findViewById(R.id.maybe);
            Button button_rate = ratingDialog.findViewById(R.id.ratenow);
            // The 1-3 star choice records rateus and opens a non-cancelable comment dialog. Its no
            // button dismisses it, and its yes button thanks the user and dismisses it.
            button_123.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ratePrefsEditor.putBoolean("rateus", true);
                    ratePrefsEditor.commit();
                    ratePrefsEditor.apply();
                    ratingDialog.dismiss();

                    MainActivity activity = MainActivity.this;
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.comment_diaog);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button button_no = dialog.findViewById(R.id.btn_no);
                    Button button_yes = dialog.findViewById(R.id.btn_yes);

                    button_no.setOnClickListener(new DismissCommentDialogListener(activity, dialog));
                    button_yes.setOnClickListener(new SubmitFeedbackListener(activity, dialog));

                    dialog.show();

                    Toast.makeText(MainActivity.this, "Thanks For Give FeedBack", Toast.LENGTH_LONG).show();
                }
            });
            // The 4-5 star choice records rateus and opens this app's store page through a market
            // URI. When no app can handle that URI, a toast is shown.
            button_45.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ratePrefsEditor.putBoolean("rateus", true);
                    ratePrefsEditor.commit();
                    ratePrefsEditor.apply();
                    ratingDialog.dismiss();

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mainActivity.getPackageName()));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Maybe later leaves rateus false, so the rating dialog returns on the next
                    // back press; it then goes on to the exit dialog.
                    ratePrefsEditor.putBoolean("rateus", false);
                    ratePrefsEditor.commit();
                    ratePrefsEditor.apply();
                    ratingDialog.dismiss();

                    showExitDialog();
                }
            });
            button_rate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
            ratingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons start their target, show the interstitial only if it has finished loading,
        // and finish this activity. Going back from Future_LandingActivity therefore starts a new
        // MainActivity.
        switch (v.getId()) {

            case R.id.gallery:
                Intent galleryIntent = new Intent(MainActivity.this, Future_LandingActivity.class);
                startActivity(galleryIntent);

                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
                finish();
                break;
            case R.id.btn_mycreation:
                Intent photoIntent = new Intent(MainActivity.this, My_Creation.class);
                startActivity(photoIntent);

                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 23 and later, storage permissions are requested at runtime when either one is
        // missing; code 10 identifies the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if ((ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);// 10 is the permission request code
            }
        }
        // Loading starts here so the ad may be ready by the time a button is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

        interstitialAd.setAdListener(new MainAdListener(this));
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(new AdRequest(requestBuilder));

        // The static context and prefs name are set before the singleton is created or reused.
        // They must also be set before checkSplashTime reads through splashPrefsHelper, and the
        // fetch callback writes through this context too.
        SplashPrefs.context = this;
        SplashPrefs.prefsName = getString(R.string.app_name);
        if (SplashPrefs.instance == null) {
            SplashPrefs.instance = new SplashPrefs();
        }
        splashPrefsHelper = SplashPrefs.instance;

        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);

        myCreationButton = findViewById(R.id.btn_mycreation);
        myCreationButton.setOnClickListener(this);

        // splashGrid must be found before checkSplashTime runs, because that method sets its
        // adapter and click listener.
        splashGrid = findViewById(R.id.splash_app);
        // Check time periods and call both fetch and populate accordingly
        checkSplashTime();
        // Read only in onBackPressed, so it can be set after the splash check.
        ratePrefs = getSharedPreferences("rate", MODE_PRIVATE);
        ratePrefsEditor = ratePrefs.edit();

        mainActivity = MainActivity.this;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The banner loads only when a network is available; otherwise it is GONE and takes no
        // space.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            this.bannerAd = findViewById(R.id.adView);
            bannerAd.setVisibility(View.VISIBLE);
            AdRequest.Builder bannerRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(bannerRequestBuilder);
            bannerAd.loadAd(adRequest);
        } else {
            this.bannerAd = findViewById(R.id.adView);
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call. Its banner loads only when online and is
     * otherwise INVISIBLE, keeping its space. Yes closes every activity in the task and ends the
     * process, while no only dismisses the dialog.
     */
    public final void showExitDialog() {
        exitDialog = new Dialog(MainActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AdView adView = exitDialog.findViewById(R.id.adView);

        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(requestBuilder);

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
        }

        Button button_no = exitDialog.findViewById(R.id.btn_no);
        Button button_yes = exitDialog.findViewById(R.id.btn_yes);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }
}
