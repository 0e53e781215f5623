/*
 * Drives the background, ticks, hands and clock-position screens under Robolectric, then checks
 * what each stores in shared preferences and what it draws. Each test starts a screen with
 * Screens.start and acts on it with tapItem, touch or click. It then reads back the preference
 * files and the pixels of the preview bitmaps. GOLD_ChooseBackground.blurProgress is static, so
 * screens and tests share it, and it is reset to zero before every test.
 */
package com.telvotor.GoldClockWallpaper;

import static com.telvotor.GoldClockWallpaper.Screens.click;
import static com.telvotor.GoldClockWallpaper.Screens.start;
import static com.telvotor.GoldClockWallpaper.Screens.tapItem;
import static com.telvotor.GoldClockWallpaper.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseClockTicks;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseHands;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ClockPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ClockSizePrefs;

/** Background, blur, ticks, hands, position and size of the clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {

    /**
     * The Robolectric application context; every preference read below goes through it, so it sees
     * what the screens wrote in the same process.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * blurProgress is static, so a value left by the blur test would carry into later tests and
     * change the pixels they compare; the blur test also relies on starting at zero, where the
     * field pixel is still plain.
     */
    @Before
    public void noBlur() {
        GOLD_ChooseBackground.blurProgress = 0;
    }

    /**
     * Casts the drawable to BitmapDrawable, so it throws ClassCastException if the view holds any
     * other drawable; CropTest and SetPictureTest reuse it.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Returns null when the key was never written, so comparing with an expected string also fails
     * when nothing was stored.
     */
    private String pref(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Passes only if the item at position is selected and every other laid-out item is not; it
     * looks up child indices 0 to getChildCount()-1 as adapter positions, so it expects the list
     * to show its items from position 0.
     */
    private static void assertMarked(RecyclerView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("item " + i, i == position, list.getLayoutManager().findViewByPosition(i).isSelected());
        }
    }

    @Test
    public void pickingABackgroundStoresAndShowsIt() {
        GOLD_ChooseBackground screen = start(GOLD_ChooseBackground.class);
        Bitmap before = screen.previewBitmap;
        // Tapping list position 1 must store "3" under previewBG/BG, so list positions and stored
        // background numbers are not the same numbers.
        tapItem(screen.backgroundList, 1);
        assertEquals("3", pref("previewBG", "BG"));
        // watch_bg_3 is a blue disc.
        assertEquals(Color.rgb(20, 40, 120), shown(screen.bgImageView).getPixel(360, 640));
        // The preview must be a new Bitmap object, not the old reference kept.
        assertNotSame(before, screen.previewBitmap);
        assertMarked(screen.backgroundList, 1);
    }

    @Test
    public void theBlurBarBlursTheBackgroundHereAndOnTheOtherScreens() {
        GOLD_ChooseBackground screen = start(GOLD_ChooseBackground.class);
        // Just outside the disc of watch_bg_2 the field is plain until blurred.
        int field = Color.rgb(16, 16, 16);
        // With blur at zero, this pixel has the plain field colour; it is the reference that the
        // blurred pixels below must differ from.
        assertEquals(field, shown(screen.bgImageView).getPixel(360, 275));
        ((SeekBar) screen.findViewById(R.id.seek_blurbg)).setProgress(30);
        // The seek bar writes the static blurProgress itself, which is the value the ticks screen
        // below reads when it starts.
        assertEquals(30, GOLD_ChooseBackground.blurProgress);
        assertNotEquals(field, shown(screen.bgImageView).getPixel(360, 275));

        GOLD_ChooseClockTicks ticks = start(GOLD_ChooseClockTicks.class);
        assertNotEquals(field, shown(ticks.ticksImageView).getPixel(360, 275));
    }

    @Test
    public void pickingTicksStoresAndRedrawsThePreview() {
        GOLD_ChooseClockTicks screen = start(GOLD_ChooseClockTicks.class);
        tapItem(screen.ticksList, 1);
        assertEquals("2", pref("previewTicks", "gold_ticks"));
        // ticks_c2 is a silver ring.
        assertEquals(Color.rgb(192, 192, 192), screen.previewBitmap.getPixel(150, 10));
        assertMarked(screen.ticksList, 1);
    }

    @Test
    public void pickingHandsStoresAndRedrawsThePreview() {
        GOLD_ChooseHands screen = start(GOLD_ChooseHands.class);
        tapItem(screen.recyclerView, 2);
        assertEquals("3", pref("previewHands", "gold_hands"));
        assertEquals(Color.rgb(0, 50, 20), screen.previewBitmap.getPixel(150, 100));
        assertMarked(screen.recyclerView, 2);
    }

    @Test
    public void aSavedPhotoThatIsGoneGivesWayToFirstImage() {
        // A saved photo path whose file does not exist; each screen below must fall back to
        // first_image and still start.
        app.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", "/gone.png").apply();
        int firstImage = Color.rgb(70, 150, 200);
        assertEquals(firstImage, start(GOLD_ChooseBackground.class).previewBitmap.getPixel(100, 100));
        assertEquals(firstImage, start(GOLD_ChooseHands.class).previewBitmap.getPixel(100, 100));
        assertEquals(firstImage, start(GOLD_ChooseClockTicks.class).previewBitmap.getPixel(100, 100));
        // For the position screen the test checks only that it stays open with the missing file.
        assertFalse(start(GOLD_ClockPosition.class).isFinishing());
    }

    @Test
    public void theClockDragsInsideTheScreenResetsToTheCentreAndDoneStoresIt() {
        GOLD_ClockPosition screen = start(GOLD_ClockPosition.class);
        ImageView clock = screen.clockPreview;
        int width = screen.displayMetrics.widthPixels, height = screen.displayMetrics.heightPixels;
        float x = clock.getX(), y = clock.getY();
        // The drag is measured from the DOWN point, so a MOVE to (130, 250) must shift the clock
        // by (30, 50) from where it began.
        touch(clock, MotionEvent.ACTION_DOWN, 100, 200);
        touch(clock, MotionEvent.ACTION_MOVE, 130, 250);
        assertEquals(x + 30, clock.getX(), 0.5f);
        assertEquals(y + 50, clock.getY(), 0.5f);
        // Past the right edge the clock stays where it was.
        touch(clock, MotionEvent.ACTION_MOVE, 100 + width, 250);
        assertEquals(x + 30, clock.getX(), 0.5f);

        click(screen, R.id.btnReset);
        // Reset puts the top-left at half the screen size minus half the clock size in integer
        // division; the 0.5 tolerance covers the float position.
        assertEquals(width / 2 - clock.getWidth() / 2, clock.getX(), 0.5f);
        assertEquals(height / 2 - clock.getHeight() / 2, clock.getY(), 0.5f);
        // A drag of (-10, -10) from the centre, so Done stores a position other than the reset
        // one.
        touch(clock, MotionEvent.ACTION_DOWN, 100, 200);
        touch(clock, MotionEvent.ACTION_MOVE, 90, 190);
        click(screen, R.id.iv_done);
        // Done stores the position truncated to int under X and Y in MY_PREF; the default of -1
        // makes a missing key fail.
        assertEquals((int) clock.getX(), app.getSharedPreferences("MY_PREF", 0).getInt("X", -1));
        assertEquals((int) clock.getY(), app.getSharedPreferences("MY_PREF", 0).getInt("Y", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSizeDialogStoresAndResizesTheClock() {
        GOLD_ClockPosition screen = start(GOLD_ClockPosition.class);
        click(screen, R.id.clocksize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        assertEquals(600, bar.getMax());
        bar.setProgress(200);
        // The size is stored in mypref/speed, ClockSizePrefs reads the same number back, and the
        // preview width follows, all as the bar moves and before OK.
        assertEquals(200, app.getSharedPreferences("mypref", 0).getInt("speed", 0));
        assertEquals(200, ClockSizePrefs.getSize(app));
        assertEquals(200, screen.clockPreview.getLayoutParams().width);
        // Both OK and cancel must dismiss the dialog; only dismissal is checked, since the size
        // was stored already.
        dialog.findViewById(R.id.okbtn).performClick();
        assertFalse(dialog.isShowing());

        click(screen, R.id.clocksize);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.canclebtn).performClick();
        assertFalse(dialog.isShowing());
    }
}
