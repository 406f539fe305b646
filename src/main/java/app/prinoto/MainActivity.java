/*
 * Shows the menu of five map icons with a banner ad, and starts MapActivity for whichever icon is
 * tapped, passing that map's drawable id. An interstitial ad is requested in onCreate, shown when
 * MapActivity returns if it has finished loading, and then requested again straight away, so that
 * one can be ready for the next return.
 */
package app.prinoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for the banner, the first interstitial load and every
     * reload in prepareAd.
     */
    private AdRequest adRequest;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.menu);

            // Initialises the ads SDK before any ad below is requested.
            MobileAds.initialize(getApplicationContext());

            ImageView erangelIcon = findViewById(R.id.erangel_icon);
            ImageView miramarIcon = findViewById(R.id.miramar_icon);
            ImageView sanhokIcon = findViewById(R.id.sanhok_icon);
            ImageView vikendiIcon = findViewById(R.id.vikendi_icon);
            ImageView karakinIcon = findViewById(R.id.karakin_icon);


            AdView mAdView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.bringToFront();

            interstitial = new InterstitialAd(MainActivity.this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            interstitial.loadAd(adRequest);


            // Each icon passes only its map's drawable id; MapActivity shows that image and
            // compares the id against the map drawables to pick which variant images exist.
            erangelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(R.drawable.erangel);
                }
            });

            miramarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(R.drawable.miramar);
                }
            });

            sanhokIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(R.drawable.sanhok);
                }
            });

            vikendiIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(R.drawable.vikendi);
                }
            });

            karakinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivity(R.drawable.karakin);
                }
            });
        }

        /**
         * The extra key "mapImg" must match the key MapActivity reads; the request code 1 is not
         * checked when the result comes back.
         */
        private void launchActivity(int map) {
            //create an Intent which contains MapActivity.class, our secondary activity
            Intent intent = new Intent(this, MapActivity.class);

            //add the map's drawable id to the intent
            intent.putExtra("mapImg", map);

            //launches MapActivity
            startActivityForResult(intent,1);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Runs after any return from MapActivity, whatever the codes; showing comes before
       // reloading so the ad that is already ready gets used first.
       displayInterstitial();
       prepareAd();
    }


    public void displayInterstitial() {
        // An ad that is still loading is skipped, not waited for.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }
    public void prepareAd(){
        interstitial.loadAd(adRequest);
    }
}
