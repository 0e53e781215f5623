/*
 * Drives the Set Picture screen end to end. It covers the masked photo view and its gestures,
 * templates, filters, mirroring, and photos brought in from the gallery or camera through the
 * cropper. Each test acts on a started screen, then checks what the photo view draws and the files
 * whose paths go to MY_PREF. It also checks what a newly started screen restores from them.
 * AsyncTasks run at once on the calling thread, and blurProgress is reset because it is static.
 * The gallery and camera tests reuse CropTest's picture and cropSquare, so their colours come from
 * its red-left, blue-right square.
 */
package com.telvotor.GoldClockWallpaper;

import static com.telvotor.GoldClockWallpaper.ClockScreensTest.shown;
import static com.telvotor.GoldClockWallpaper.Screens.click;
import static com.telvotor.GoldClockWallpaper.Screens.start;
import static com.telvotor.GoldClockWallpaper.Screens.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_TouchImageView;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_SetPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.time.Duration;

import unnamed.ImageStorage;

/** The Set Picture screen. */
@RunWith(RobolectricTestRunner.class)
public class SetPictureTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds what the screen saves and the tests read back: myImage, myImageOriginal,
     * myImageFilter, filterPosition and MIRRORED.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    /**
     * The first_image colour at the sampled points; ClockScreensTest uses the same value.
     */
    private static final int FIRST_IMAGE = Color.rgb(70, 150, 200);

    @Before
    public void tasksRunInTurn() {
        // The screen's AsyncTasks run in order as they are started; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GOLD_ChooseBackground.blurProgress = 0;
    }

    private static GOLD_TouchImageView photo(Activity screen) {
        return screen.findViewById(R.id.imgRDS);
    }

    /** What the photo view shows: the picture through its matrix, cut to the mask. */
    private static Bitmap drawn(View view) {
        // Drawing the view rather than reading its drawable puts the matrix and mask into the
        // result, so masked-out pixels read as alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * One event with pointers 0 and 1, both at y = 150, at the given x values; unlike
     * Screens.touch it does not idle the looper afterwards.
     */
    private static void twoFingers(View view, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].y = 150;
        }
        coords[0].x = x0;
        coords[1].x = x1;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void thePhotoIsMaskedUnderTheClockMovesZoomsAndIsSavedAndRestored() {
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        GOLD_TouchImageView photo = photo(screen);
        // The view is 300 px wide, so (150, 150) is its centre, and (5, 5) is a corner the mask
        // leaves transparent.
        assertEquals(300, photo.getWidth());
        Bitmap shown = drawn(photo);
        assertEquals(FIRST_IMAGE, shown.getPixel(150, 150));
        assertEquals(0, Color.alpha(shown.getPixel(5, 5)));
        Bitmap clock = shown((ImageView) screen.findViewById(R.id.imgPreview));
        assertEquals(Color.rgb(212, 175, 55), clock.getPixel(150, 10));
        assertEquals(Color.rgb(40, 20, 0), clock.getPixel(150, 100));

        touch(photo, MotionEvent.ACTION_DOWN, 150, 150);
        touch(photo, MotionEvent.ACTION_MOVE, 170, 160);
        // A one-finger drag by (20, 10) must become a pure translation of (20, 10), with the scale
        // still 1.
        assertArrayEquals(new float[]{1, 0, 20, 0, 1, 10, 0, 0, 1}, values(photo.getImageMatrix()), 0.01f);
        // The second finger goes down with pointer index 1 shifted into the action's index bits,
        // the fingers 100 apart at x = 100 and 200.
        twoFingers(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200);
        // Moving them to 50 and 250 makes the gap 200, twice the first 100, so the scale must
        // become 2 on both axes.
        twoFingers(photo, MotionEvent.ACTION_MOVE, 50, 250);
        float[] placed = values(photo.getImageMatrix());
        assertEquals(2, placed[Matrix.MSCALE_X], 0.01f);
        assertEquals(2, placed[Matrix.MSCALE_Y], 0.01f);

        // Done must save a 300-px-wide image under myImage whose corner stays transparent in the
        // file.
        click(screen, R.id.iv_done);
        assertTrue(screen.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(prefs.getString("myImage", null));
        assertEquals(300, saved.getWidth());
        assertEquals(FIRST_IMAGE, saved.getPixel(150, 150));
        assertEquals(0, Color.alpha(saved.getPixel(5, 5)));

        // A new screen must come back with the same matrix, scale 2 included.
        assertArrayEquals(placed, values(photo(start(GOLD_SetPicture.class)).getImageMatrix()), 0.01f);

        // An original that is gone gives way to first_image.
        prefs.edit().putString("myImageOriginal", "/gone.png").apply();
        assertEquals(FIRST_IMAGE, drawn(photo(start(GOLD_SetPicture.class))).getPixel(150, 150));
    }

    @Test
    public void aTemplateReplacesThePhotoAndIsSavedAsTheOriginal() {
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        // The background button must show the template panel and hide the filter panel.
        click(screen, R.id.imgbackground);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lltemplete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeFilterHolder).getVisibility());
        View list = screen.findViewById(R.id.templetelist);
        // The list's selected item view, whose centre is then tapped with DOWN and UP through the
        // list.
        View first = ((android.widget.AdapterView<?>) list).getSelectedView();
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        int template = Color.rgb(230, 120, 120);
        assertEquals(template, drawn(photo(screen)).getPixel(150, 150));
        // The template is written to a file and stored as myImageOriginal, so it is what later
        // screens load.
        assertEquals(template, BitmapFactory.decodeFile(prefs.getString("myImageOriginal", null)).getPixel(0, 0));
    }

    @Test
    public void aFilterIsAppliedAndRemembered() {
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        View panel = screen.findViewById(R.id.relativeFilterHolder);
        click(screen, R.id.imgFilters);
        // Advancing the main looper by a second lets the panel's delayed work finish before it is
        // checked as visible at translation 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, panel.getTranslationY(), 0.01f);
        RecyclerView filters = screen.findViewById(R.id.recyclerFilter);
        assertEquals(20, filters.getAdapter().getItemCount());
        // Clicked directly rather than touched, then the looper is idled so the posted work runs.
        filters.getLayoutManager().findViewByPosition(2).performClick();
        Screens.idle();
        assertEquals(2, prefs.getInt("filterPosition", -1));
        // Filter 2 inverts the colours.
        int inverted = Color.rgb(185, 105, 55);
        // first_image inverted: 70, 150, 200 becomes 185, 105, 55, each channel 255 minus the
        // original.
        assertEquals(inverted, drawn(photo(screen)).getPixel(150, 150));
        click(screen, R.id.iv_done);
        // Done writes the filtered picture under myImageFilter, and a new screen shows it filtered
        // again.
        assertEquals(inverted, BitmapFactory.decodeFile(prefs.getString("myImageFilter", null)).getPixel(150, 150));
        assertEquals(inverted, drawn(photo(start(GOLD_SetPicture.class))).getPixel(150, 150));
    }

    @Test
    public void mirrorFlipsThePhotoAndIsRemembered() {
        byte[] picture = CropTest.picture();
        // The 200x100 picture is saved and set as the original before the screen starts, so it
        // loads that instead of first_image.
        prefs.edit().putString("myImageOriginal", ImageStorage.save(BitmapFactory.decodeByteArray(picture, 0, picture.length), app, "userImage.png")).apply();
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        // (60, 90) lies on the red half as shown; mirroring swaps left and right, so the same
        // point must turn blue.
        assertEquals(Color.RED, drawn(photo(screen)).getPixel(60, 90));
        click(screen, R.id.imgMirror);
        assertEquals(Color.BLUE, drawn(photo(screen)).getPixel(60, 90));
        // MIRRORED is stored at once, before Done.
        assertTrue(prefs.getBoolean("MIRRORED", false));
        click(screen, R.id.iv_done);
        assertEquals(Color.BLUE, drawn(photo(start(GOLD_SetPicture.class))).getPixel(60, 90));
    }

    /** The cropped square of the 200x100 picture: red left, blue right; shown, and saved as the original. */
    private void assertOwnPhotoPlaced(GOLD_SetPicture screen) {
        Bitmap shown = drawn(photo(screen));
        assertEquals(Color.RED, shown.getPixel(60, 150));
        assertEquals(Color.BLUE, shown.getPixel(100, 150));
        Bitmap original = BitmapFactory.decodeFile(prefs.getString("myImageOriginal", null));
        // The stored original is the 160x160 crop, not the 200x100 source.
        assertEquals(160, original.getWidth());
        assertEquals(160, original.getHeight());
    }

    @Test
    public void aGalleryPictureIsCopiedCroppedAndPlaced() {
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        click(screen, R.id.imgGallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/2");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(CropTest.picture()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The pick makes the screen start the cropper, which is run with the square ratio as in
        // CropTest.
        CropTest.cropSquare(screen);
        assertOwnPhotoPlaced(screen);
    }

    @Test
    public void aCameraPhotoIsTakenThroughTheFileProviderCroppedAndPlaced() throws Exception {
        GOLD_SetPicture screen = start(GOLD_SetPicture.class);
        click(screen, R.id.imgCamera);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must belong to the app's provider authority, so the screen can read back
        // the file the camera writes.
        assertEquals("com.telvotor.GoldClockWallpaper.provider", output.getAuthority());
        // The camera writes its photo where the URI points.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(CropTest.picture());
        }
        // A camera result carries no data Intent, so the photo can only come back through the
        // output URI.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        CropTest.cropSquare(screen);
        assertOwnPhotoPlaced(screen);
    }
}
