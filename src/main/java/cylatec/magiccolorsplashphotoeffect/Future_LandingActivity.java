/*
 * Lets the user choose between the color splash and shape splash screens. onCreate starts an
 * interstitial load and shows a banner only when a network is active. Each button starts its
 * target screen, shows the interstitial only if it has finished loading, and finishes this screen.
 * Back opens a new MainActivity, because MainActivity finishes itself when it opens this screen.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;

import unnamed.AdRequest;
import unnamed.InterstitialAd;
import unnamed.LandingAdListener;

@SuppressLint("WrongConstant")
public class Future_LandingActivity extends Activity {

    public Button btn_color, btn_shape;

    public InterstitialAd interstitialAd;
    public AdView bannerAd;

    @Override
    public void onBackPressed() {

        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loading starts in onCreate so the ad has time to load before a button is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new LandingAdListener(this));
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(new AdRequest(requestBuilder));

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A network that is connected or still connecting both count. With no active network the
        // banner is GONE and takes no space.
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


        btn_color = findViewById(R.id.btn_color);
        btn_color.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(Future_LandingActivity.this, Future_MainActivity.class);
                startActivity(in);

                // When the ad has not loaded yet, navigation goes ahead without it.
                if (interstitialAd != null && interstitialAd.isLoaded())

                    interstitialAd.show();
                // Finishing removes this screen from the back stack.
                finish();
            }
        });

        btn_shape = findViewById(R.id.btn_shape);
        btn_shape.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(Future_LandingActivity.this, ShapeSplashActivity.class);
                startActivity(in);

                if (interstitialAd != null && interstitialAd.isLoaded())

                    interstitialAd.show();

                finish();
            }
        });
    }
}
