/*
 * Drives the live wallpaper's engine under Robolectric, handing it a surface holder whose canvas
 * paints into a bitmap so each drawn frame can be read back pixel by pixel. Before each test, the
 * saved photo is made through the activities and the background, ticks, hands, speed and position
 * preferences are written. Each test then creates an engine, triggers a draw with onSurfaceChanged
 * and samples pixels. Hands are checked by turning the clock time into angles and sampling at set
 * radii around the clock centre. Redraw timing is checked by counting lockCanvas calls while the
 * paused main looper advances.
 */
package com.telvotor.GoldClockWallpaper;

import static com.telvotor.GoldClockWallpaper.Screens.click;
import static com.telvotor.GoldClockWallpaper.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;

import com.android.internal.view.BaseSurfaceHolder;
import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_MyWallpaper;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_MainActivity;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_SetPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

import unnamed.DefaultImages;

/** The live wallpaper, started as the wallpaper host starts it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The host's part: a surface whose canvas draws into a bitmap. */
    static class BitmapSurface extends BaseSurfaceHolder {
        /**
         * Every lockCanvas wraps this same bitmap, so each draw overwrites the last and the tests
         * always read the latest frame.
         */
        final Bitmap frame;
        /**
         * Counts lockCanvas calls, which the tests use as the number of draws.
         */
        int frames;

        BitmapSurface(int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override public Canvas lockCanvas() { frames++; return new Canvas(frame); }
        /**
         * Nothing needs posting, since the canvas has already drawn straight into the bitmap.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    @Before
    public void chooseTheClock() {
        // blurProgress is static and the last test sets it to 30, so it is put back to 0 before
        // each test.
        GOLD_ChooseBackground.blurProgress = 0;
        // Background work of AsyncTasks runs at once on the calling thread, so the activities'
        // saving finishes before start and click return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start(GOLD_MainActivity.class);
        // The photo is saved masked by Set Picture.
        click(start(GOLD_SetPicture.class), R.id.iv_done);
        // These writes follow the activities, so these are the values in place when the engine
        // draws, whatever the activities stored.
        app.getSharedPreferences("previewBG", 0).edit().putString("BG", "3").apply();
        app.getSharedPreferences("previewTicks", 0).edit().putString("gold_ticks", "2").apply();
        app.getSharedPreferences("previewHands", 0).edit().putString("gold_hands", "3").apply();
        app.getSharedPreferences("mypref", 0).edit().putInt("speed", 200).apply();
        app.getSharedPreferences("MY_PREF", 0).edit().putInt("X", 40).putInt("Y", 100).apply();
    }

    /**
     * Shortest way round the circle: 350 and 10 give |340| % 360 = 340, then min(340, 20) = 20.
     */
    private static double distance(double a, double b) {
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    /** How far, in degrees, the angle is from the nearest hand. */
    private static double clearance(double angle, double[] hands) {
        return Math.min(distance(angle, hands[0]), Math.min(distance(angle, hands[1]), distance(angle, hands[2])));
    }

    /**
     * Angle 0 is twelve o'clock and grows clockwise; sin gives the x offset and y is subtracted
     * because screen y grows downward, so angle 90 at radius 60 reads pixel (200, 200).
     */
    private static int at(Bitmap frame, double angle, double radius) {
        double a = Math.toRadians(angle);
        return frame.getPixel((int) Math.round(140 + radius * Math.sin(a)), (int) Math.round(200 - radius * Math.cos(a)));
    }

    /**
     * Each colour channel may differ by up to 48 and alpha is not compared.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 48);
        assertEquals(message, Color.green(expected), Color.green(actual), 48);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 48);
    }

    /** The engine the host creates, drawing into the given surface. */
    private static GOLD_MyWallpaper.ClockEngine engine(BitmapSurface surface) {
        GOLD_MyWallpaper service = Robolectric.setupService(GOLD_MyWallpaper.class);
        GOLD_MyWallpaper.ClockEngine engine = (GOLD_MyWallpaper.ClockEngine) service.onCreateEngine();
        // The engine's own holder is replaced, so a canvas locked through it draws into the test
        // bitmap.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", surface);
        return engine;
    }

    @Test
    public void theOwnBackgroundIsDrawn() {
        Bitmap own = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        own.eraseColor(Color.RED);
        DefaultImages.customBackground = own;
        app.getSharedPreferences("previewBG", 0).edit().putString("BG", "11").apply();
        BitmapSurface surface = new BitmapSurface(GOLD_MainActivity.screenWidth, GOLD_MainActivity.screenHeight);
        // onSurfaceChanged is what makes the engine draw a frame here.
        engine(surface).onSurfaceChanged(surface, PixelFormat.RGBA_8888, surface.frame.getWidth(), surface.frame.getHeight());
        assertEquals(Color.RED, surface.frame.getPixel(300, 235));
    }

    @Test
    public void aSavedPhotoThatIsGoneGivesWayToFirstImage() {
        // The path names no existing file; the expected pixel is the same blue the next test
        // expects from background 3.
        app.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", "/gone.png").apply();
        BitmapSurface surface = new BitmapSurface(GOLD_MainActivity.screenWidth, GOLD_MainActivity.screenHeight);
        engine(surface).onSurfaceChanged(surface, PixelFormat.RGBA_8888, surface.frame.getWidth(), surface.frame.getHeight());
        assertEquals(Color.rgb(20, 40, 120), surface.frame.getPixel(300, 235));
    }

    @Test
    public void theEngineDrawsTheChosenClockAtTheCurrentTimeEachSecond() {
        BitmapSurface surface = new BitmapSurface(GOLD_MainActivity.screenWidth, GOLD_MainActivity.screenHeight);
        GOLD_MyWallpaper.ClockEngine engine = engine(surface);

        Calendar before, after;
        // The draw is repeated until it starts and ends within one wall-clock second, so the time
        // read afterwards is the one the engine drew.
        do {
            before = Calendar.getInstance();
            engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, surface.frame.getWidth(), surface.frame.getHeight());
            after = Calendar.getInstance();
        } while (before.get(Calendar.SECOND) != after.get(Calendar.SECOND));
        Bitmap frame = surface.frame;

        // watch_bg_3's blue disc, scaled to the screen, outside the clock.
        assertEquals(Color.rgb(20, 40, 120), frame.getPixel(300, 235));
        // The 200 px clock centred at (140, 200): hands of hands set 3 at the current time.
        double[] angles = {(after.get(Calendar.HOUR) * 30 + after.get(Calendar.MINUTE) * .5) % 360,
                after.get(Calendar.MINUTE) * 6, after.get(Calendar.SECOND) * 6};
        // Hour hand: 30 degrees per hour plus 0.5 per minute, with HOUR from 0 to 11, so 3:20
        // gives 90 + 10 = 100; minutes and seconds move 6 degrees each.
        int[] colours = {Color.rgb(0, 50, 20), Color.rgb(30, 120, 60), Color.rgb(200, 0, 120)};
        // Each radius is reached by that hand and the ones drawn after it only.
        double[] radii = {30, 60, 78};
        for (int hand = 0; hand < 3; hand++) {
            boolean covered = false;
            // A hand within 15 degrees of one drawn after it may be painted over, so its colour is
            // not checked.
            for (int later = hand + 1; later < 3; later++) {
                covered |= distance(angles[hand], angles[later]) < 15;
            }
            if (!covered) {
                assertNear(colours[hand], at(frame, angles[hand], radii[hand]));
            }
        }
        // Away from every hand: the saved photo inside the silver ring of ticks_c2.
        double free = 45;
        // Tries 45, 135, 225 and 315 and keeps the one farthest from every hand; a tie keeps the
        // earlier candidate.
        for (double candidate = 45; candidate < 360; candidate += 90) {
            if (clearance(candidate, angles) > clearance(free, angles)) {
                free = candidate;
            }
        }
        assertNear(Color.rgb(70, 150, 200), at(frame, free, 60));
        // Radius 60 falls inside the ring on the photo, and 93 lands on the ring itself.
        assertNear(Color.rgb(192, 192, 192), at(frame, free, 93));

        // Shown, it draws again each second; hidden, it stops.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        // Runs only what is due now, so the count starts after the first redraw.
        shadowOf(Looper.getMainLooper()).idle();
        int frames = surface.frames;
        // Each redraw waits for the next wall-clock second, at most a second away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time must yield at least three more frames.
        assertTrue(surface.frames >= frames + 3);
        engine.onVisibilityChanged(false);
        frames = surface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(frames, surface.frames);

        // With the background blurred, the field above the disc takes on its colour.
        int field = frame.getPixel(160, 90);
        GOLD_ChooseBackground.blurProgress = 30;
        // Drawn directly, not through the looper, so one new frame shows the blur's effect.
        engine.draw();
        assertNotEquals(field, frame.getPixel(160, 90));
    }
}
