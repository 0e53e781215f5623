/*
 * Acts as the hub screen of the wallpaper setup. onCreate loads the layout, shows the banner only
 * when a network is up, restores any saved custom picture into DefaultImages, and opens the
 * "com.myAppName" preferences before initViews wires every button to onClick. onClick sends each
 * button to its setup screen; some go behind an interstitial ad that opens the target whether or
 * not the ad shows. The Set Picture button goes through the storage permission request, and
 * onRequestPermissionsResult opens GOLD_SetPicture when access comes back. The flags "firstRun"
 * and "firstRun1" record whether the picture and clock position buttons were used, and the live
 * preview checks both before opening the system wallpaper picker.
 */
package com.telvotor.GoldClockWallpaper.GOLD_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_MyWallpaper;
import com.telvotor.GoldClockWallpaper.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.DefaultImages;

public class GOLD_CustomiseWallpaper extends Activity implements View.OnClickListener{

    /**
     * Both storage permissions are requested together, so onRequestPermissionsResult expects two
     * results in this same order: read first, write second.
     */
    public static String[] storagePermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * The same request code is used by both request paths and is compared in
     * onRequestPermissionsResult to match the reply to this request.
     */
    public static int permissionRequestCode;
    public SharedPreferences.Editor editor;
    public ImageView backgroundButton;
    public ImageView backButton;
    public ImageView clockBackButton;
    public ImageView clockHandsButton;
    public ImageView pictureButton;
    public ImageView clockPositionButton;
    public ImageView livePreviewButton;
    public LinearLayout bannerLayout;
    /**
     * Stays null until onCreate assigns it, so onClick relies on onCreate having run first; it
     * holds the "firstRun" and "firstRun1" flags.
     */
    public SharedPreferences preferences =null;
    /**
     * Receives this activity's back, resume and pause events below so the ad can follow the screen
     * lifecycle.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    /**
     * These accessors let the inner dialog listener build the same request as
     * checkStoragePermission.
     */
    public static String[] getStoragePermissions() {
        return storagePermissions;
    }

    public static int getPermissionRequestCode() {
        return permissionRequestCode;
    }

    /**
     * Looks up each button by id and registers this activity as its click listener; it must run
     * after setContentView, or findViewById returns null.
     */
    @SuppressLint("WrongViewCast")
    public final void initViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
        backgroundButton = findViewById(R.id.btnSetBackground);
        backgroundButton.setOnClickListener(this);
        clockBackButton = findViewById(R.id.btnSetClockBack);
        clockBackButton.setOnClickListener(this);
        clockHandsButton = findViewById(R.id.btnSetClockHands);
        clockHandsButton.setOnClickListener(this);
        pictureButton = findViewById(R.id.btnSetPicture);
        pictureButton.setOnClickListener(this);
        livePreviewButton = findViewById(R.id.btnLivePreview);
        livePreviewButton.setOnClickListener(this);
        clockPositionButton = findViewById(R.id.btnSetClockPosition);
        clockPositionButton.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null;
     * a network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo
                netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    /**
     * When the system says a rationale should be shown for either permission, a dialog explains it
     * and its OK button sends the request through PermissionClickListener; otherwise the request
     * goes out at once. Both paths end in onRequestPermissionsResult.
     */
    public final void checkStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_have_to));
            builder.setPositiveButton("Ok",new PermissionClickListener());
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
        }
    }
    /**
     * Lets the ad object handle the back press before the default behaviour finishes the activity.
     */
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        Intent detailIntent = null;
        Intent detailIntent1 = null;

        // The background and clock-back buttons show an interstitial first. The target screen
        // opens from adHidden after the user closes the ad, or from adNotDisplayed when none could
        // be shown, so the user reaches it either way.
        switch (v.getId()) {
            case R.id.btnSetBackground:
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_ChooseBackground.class));
                    }
                    @Override
                    public void adDisplayed(Ad ad) {
                    }
                    @Override
                    public void adClicked(Ad ad) {
                    }
                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_ChooseBackground.class));

                    }
                });

                break;
            case R.id.btnSetClockBack:
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_ChooseClockTicks.class));
                    }
                    @Override
                    public void adDisplayed(Ad ad) {
                    }
                    @Override
                    public void adClicked(Ad ad) {
                    }
                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startActivity(new Intent(getApplicationContext(), GOLD_ChooseClockTicks.class));
                    }
                });
                break;
            case R.id.btnSetClockHands:
                startActivity(new Intent(this, GOLD_ChooseHands.class));

                break;
            case R.id.btnSetPicture:
                // The flag is cleared as soon as the request is sent, before its result arrives,
                // so the live preview gate opens once this button has been pressed, whatever the
                // permission result.
                checkStoragePermission();
                editor = preferences.edit();
                editor.putBoolean("firstRun", false);
                editor.commit();

                break;
            case R.id.btnSetClockPosition:
                // Marks the clock position as visited before opening its screen, so the live
                // preview keeps the stored position instead of writing the default.
                editor = preferences.edit();
                editor.putBoolean("firstRun1", false);
                editor.commit();
                startActivity(new Intent(this, GOLD_ClockPosition.class));

                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.btnLivePreview:
                // Both flags default to true, meaning not yet done. For example, with the picture
                // set but the position screen never opened, firstRun is false and firstRun1 is
                // true, so the else branch writes the default position before launching; with the
                // picture never set, only a toast appears.
                if(!preferences.getBoolean("firstRun",true)){

                    if(!preferences.getBoolean("firstRun1",true)){
                        try {
                            // From API 16 the picker can open straight on this app's wallpaper
                            // service. If no activity handles that, the generic live wallpaper
                            // chooser is tried, and a failure there only prints its trace.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                detailIntent1 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                try {
                                    detailIntent1.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(GOLD_CustomiseWallpaper.this, GOLD_MyWallpaper.class));
                                    // "type" = "0" is written to the "activity" preferences before
                                    // each launch path.
                                    getSharedPreferences("activity",MODE_PRIVATE).edit().putString("type","0").apply();
                                    startActivity(detailIntent1);
                                    detailIntent = detailIntent1;
                                } catch (ActivityNotFoundException anf) {
                                    detailIntent = detailIntent1;
                                    try {
                                        detailIntent= new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                        getSharedPreferences("activity",MODE_PRIVATE).edit().putString("type","0").apply();
                                        startActivity(detailIntent);
                                    } catch (ActivityNotFoundException anf2) {
                                        anf2.printStackTrace();
                                    }
                                }
                            } else {
                                detailIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                getSharedPreferences("activity",MODE_PRIVATE).edit().putString("type","0").apply();
                                startActivity(detailIntent);
                            }
                        } catch (ActivityNotFoundException anf ) {
                            // manually launch the live wallpaper picker
                            detailIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            getSharedPreferences("activity",MODE_PRIVATE).edit().putString("type","0").apply();
                            startActivity(detailIntent);
                        }

                    }else {
                        // clock position never set: store the default position
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("X", 120).apply();
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("Y", 400).apply();

                        // Runs the same launch sequence as the branch above, after the default
                        // position has been stored.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                detailIntent1 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                try {
                                    detailIntent1.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(GOLD_CustomiseWallpaper.this, GOLD_MyWallpaper.class));
                                    getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                    startActivity(detailIntent1);
                                    detailIntent = detailIntent1;
                                } catch (ActivityNotFoundException anf) {
                                    detailIntent = detailIntent1;
                                    try {
                                        detailIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                        startActivity(detailIntent);
                                    } catch (ActivityNotFoundException anf2) {
                                        anf2.printStackTrace();
                                    }
                                }
                            } else {
                                detailIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                startActivity(detailIntent);
                            }
                        } catch (ActivityNotFoundException anf) {
                            // manually launch the live wallpaper picker
                            detailIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                            startActivity(detailIntent);
                        }

                    }
                }else {
                    // Shown while "firstRun" is still true, that is, while the Set Picture button
                    // has never been pressed.
                    Toast.makeText(GOLD_CustomiseWallpaper.this, "Set Picture First", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_activity_customise_wallpaper);
        bannerLayout = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);

        } else {
            bannerLayout.setVisibility(View.GONE);

        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string means no picture has been saved. Base64.decode throws
        // IllegalArgumentException on malformed input. decodeByteArray returns null for bytes that
        // are not an image, so DefaultImages.customBackground can end up null.
        String image_data = prefs.getString("image_data", "");
        if (!image_data.equalsIgnoreCase("")) {
            // decode Base64 string to bitmap
            byte[] temp = Base64.decode(image_data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            // Kept in a static field so the bitmap outlives this activity instance.
            DefaultImages.customBackground = bitmap;

        }



        // Must be assigned before any click reaches onClick, which reads and edits these flags.
        preferences = getSharedPreferences("com.myAppName", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = getSharedPreferences("mypref",Context.MODE_PRIVATE);
        // Only checks are made here on API 23 and up; the actual request is made when Set Picture
        // is pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // Called after setContentView so findViewById can find the buttons.
        initViews();


    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * This dialog button handler sends the same storage request as checkStoragePermission, through
     * the static accessors.
     */
    public class PermissionClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(GOLD_CustomiseWallpaper.this, getStoragePermissions(), getPermissionRequestCode());
        }
    }
    /**
     * For example, results [GRANTED, DENIED] take the first branch, because one denial is enough,
     * so GOLD_SetPicture opens only when both are granted. The dialog appears only when the system
     * would show no rationale for either permission, as after the user chose not to be asked
     * again. A result array of any other length, such as an empty one from a cancelled request,
     * matches neither branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_have_to));
                    builder.setPositiveButton("Ok",new CancelClickListener());
                    builder.create().show();
                }
            } else if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                Intent i = new Intent(GOLD_CustomiseWallpaper.this, GOLD_SetPicture.class);
                startActivity(i);
            }
        }
    }
    /**
     * Closes the dialog and does nothing more; no new request is made.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Forwards resume and pause to the ad object after the base class handles them.
     */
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
