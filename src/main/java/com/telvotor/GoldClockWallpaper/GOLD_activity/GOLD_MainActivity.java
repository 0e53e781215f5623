/*
 * Launcher screen. onCreate starts the ad SDK, shows the banner only when online, resets the
 * "mypref" values "defalt" and "gold_position" to 100 on every creation, and records the display
 * size in static fields and in "MY_PREF". The start button shows an interstitial and opens
 * GOLD_CustomiseWallpaper once the ad closes or fails to show, while the more button sends a plain
 * text share.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import androidx.appcompat.app.AppCompatActivity;

public class GOLD_MainActivity extends AppCompatActivity{

    /**
     * Set from DisplayMetrics in onCreate; both stay 0 until that runs.
     */
    public static int screenHeight;
    public static int screenWidth;
    public SharedPreferences preferences;
    public StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Static accessor that returns the given activity's ad object.
     */
    public static StartAppAd getStartAppAd(GOLD_MainActivity activity) {
        return activity.startAppAd;
    }

    public LinearLayout bannerLayout;
    /**
     * Returns false when getActiveNetworkInfo gives null; a network that is still connecting
     * counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo
                netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    /**
     * Builds an ACTION_SEND text intent naming the app and its store page for this package;
     * startActivity throws ActivityNotFoundException if nothing handles it.
     */
    public void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Created By Sample Apps  " + getResources().getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id="+getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);



    }
   
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_main);
        // The SDK is initialised before the start button can show its first ad.
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",true);
        bannerLayout = findViewById(R.id.baannnerbottom);

        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }


        preferences = getSharedPreferences("mypref",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Both values are overwritten with 100 each time the activity is created, so earlier
        // values under these keys do not survive a new creation of this screen.
        editor.putInt("defalt",100);
        editor.putInt("gold_position",100);
        editor.commit();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels and widthPixels describe the display in its current orientation, so a
        // landscape start stores the two values swapped.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The wallpaper and the Set Picture screen read the size from here.
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", screenWidth).putInt("SCREEN_HEIGHT", screenHeight).apply();

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Either callback opens the customise screen, so the user gets there whether the
                // ad is closed or never shown.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_CustomiseWallpaper.class));
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }
                    @Override
                    public void adClicked(Ad ad) {
                    }
                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_CustomiseWallpaper.class));
                    }
                });

            }
        });

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}
