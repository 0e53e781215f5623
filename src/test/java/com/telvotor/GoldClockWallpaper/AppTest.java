/*
 * Robolectric tests that start the main screen and the customise hub, press their buttons through
 * the Screens helpers, and check the intents, dialogs, toasts and preferences that follow. Each
 * test starts its activity afresh, and launch also checks that the package's launcher intent names
 * GOLD_MainActivity. The storage tests drive the permission flow by calling
 * onRequestPermissionsResult with chosen grant results, and the preview test relies on Set Picture
 * being pressed first in the same hub.
 */
package com.telvotor.GoldClockWallpaper;

import static com.telvotor.GoldClockWallpaper.Screens.click;
import static com.telvotor.GoldClockWallpaper.Screens.start;
import static com.telvotor.GoldClockWallpaper.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_MyWallpaper;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseClockTicks;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseHands;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ClockPosition;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_CustomiseWallpaper;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_MainActivity;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the customise hub. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric's application, which supplies resources, preferences, system services and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two permissions Set Picture must request; the assertion on the request compares their
     * order too.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private GOLD_MainActivity launch() {
        // Resolving the launcher intent checks the manifest as well, so the test fails if another
        // activity is the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GOLD_MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(GOLD_MainActivity.class, launcher);
    }

    @Test
    public void openTheAppShowsItsControlsAndKeepsTheScreenSize() {
        GOLD_MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.more).getVisibility());
        assertEquals(View.VISIBLE, main.bannerLayout.getVisibility());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Besides the static fields, the size must be saved under MY_PREF; the default 0 makes a
        // missing key fail the comparison.
        assertEquals(width, GOLD_MainActivity.screenWidth);
        assertEquals(height, GOLD_MainActivity.screenHeight);
        SharedPreferences prefs = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        assertEquals(width, prefs.getInt("SCREEN_WIDTH", 0));
        assertEquals(height, prefs.getInt("SCREEN_HEIGHT", 0));
    }

    @Test
    public void withoutANetworkTheBannerIsGone() {
        // With no active network, the banner must be GONE, not just INVISIBLE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().bannerLayout.getVisibility());
    }

    @Test
    public void startOpensTheCustomiseScreen() {
        GOLD_MainActivity main = launch();
        click(main, R.id.start);
        started(main, GOLD_CustomiseWallpaper.class);
    }

    @Test
    public void shareSendsTheStoreLink() {
        GOLD_MainActivity main = launch();
        click(main, R.id.more);
        // The share button should start a plain-text ACTION_SEND whose text holds the app name and
        // the store link for this package.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.getString(R.string.app_name)));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.telvotor.GoldClockWallpaper"));
    }

    @Test
    public void theHubOpensEachScreenAndBackCloses() {
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        int[] buttons = {R.id.btnSetBackground, R.id.btnSetClockBack, R.id.btnSetClockHands, R.id.btnSetClockPosition};
        Class<?>[] screens = {GOLD_ChooseBackground.class, GOLD_ChooseClockTicks.class, GOLD_ChooseHands.class, GOLD_ClockPosition.class};
        // Each button is clicked in turn, the started intent is checked for the matching screen,
        // and that screen is then started from the same intent to show it opens without finishing
        // at once.
        for (int i = 0; i < buttons.length; i++) {
            click(hub, buttons[i]);
            Intent intent = started(hub, screens[i]);
            // The cast is needed because screens holds Class<?> while start takes an Activity
            // class.
            @SuppressWarnings("unchecked")
            android.app.Activity screen = start((Class<android.app.Activity>) screens[i], intent);
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
        // Back is checked after the loop, so the hub must outlast all four launches first.
        click(hub, R.id.iv_back);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void setPictureAsksForStorageAndOpensWhenGranted() {
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        click(hub, R.id.btnSetPicture);
        // The click should request both storage permissions rather than open the screen straight
        // away.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(STORAGE), java.util.Arrays.asList(request.requestedPermissions));
        // Granting on the shadow application and then calling the result callback mirrors the
        // system after the user accepts.
        shadowOf(app).grantPermissions(STORAGE);
        hub.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        started(hub, GOLD_SetPicture.class);
    }

    @Test
    public void setPictureExplainsFirstWhereAndroidWantsARationale() {
        // A rationale wanted for the write permission alone is enough for the hub to show its
        // explanation before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        click(hub, R.id.btnSetPicture);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_have_to), shadowOf(rationale).getTitle().toString());
        assertEquals(null, shadowOf(hub).getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run before the request is checked.
        Screens.idle();
        assertNotNull(shadowOf(hub).getLastRequestedPermission());
    }

    @Test
    public void setPictureDeniedForGoodExplainsAndOpensNothing() {
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        click(hub, R.id.btnSetPicture);
        int code = shadowOf(hub).getLastRequestedPermission().requestCode;
        // With both denied, the hub must show its explanation dialog, and the loop below drains
        // every started intent, allowing only those with no explicit component.
        hub.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_have_to), shadowOf(dialog).getTitle().toString());
        Intent next;
        while ((next = shadowOf(hub).getNextStartedActivity()) != null) {
            assertEquals(null, next.getComponent());
        }
    }

    @Test
    public void livePreviewWantsAPictureFirst() {
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        click(hub, R.id.btnLivePreview);
        // Without Set Picture first, the preview button only shows this toast and starts nothing.
        assertEquals("Set Picture First", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void livePreviewAfterSetPictureOpensTheWallpaperWithTheDefaultPosition() {
        GOLD_CustomiseWallpaper hub = start(GOLD_CustomiseWallpaper.class);
        click(hub, R.id.btnSetPicture);
        // This discards whatever Set Picture started, so the next intent read is the preview's.
        shadowOf(hub).getNextStartedActivity();
        click(hub, R.id.btnLivePreview);
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, GOLD_MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Opening the preview also stores type "0" in the activity preferences and the default
        // clock position 120, 400 under MY_PREF.
        assertEquals("0", app.getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", null));
        SharedPreferences position = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        assertEquals(120, position.getInt("X", 0));
        assertEquals(400, position.getInt("Y", 0));
    }
}
