/*
 * Exercises the crop screen on a generated 200x100 picture, red on the left and blue on the right.
 * It also follows a user's own picture from the gallery pick through cropping into the background
 * screen. openCropper writes the picture to the files directory and starts the cropper with its
 * path in the image-path extra. cropSquare is the shared step for screens that start the cropper
 * themselves, and SetPictureTest reuses it and picture(). The static customBackground and
 * blurProgress outlive a test, so both are reset before each test.
 */
package com.telvotor.GoldClockWallpaper;

import static com.telvotor.GoldClockWallpaper.Screens.click;
import static com.telvotor.GoldClockWallpaper.Screens.start;
import static com.telvotor.GoldClockWallpaper.Screens.started;
import static com.telvotor.GoldClockWallpaper.Screens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_ChooseBackground;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_CropActivity;
import com.telvotor.GoldClockWallpaper.GOLD_activity.GOLD_CustomiseWallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.DefaultImages;

/** The crop screen, and the user's own background through it. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Exact colours, so pixels decoded from the lossless PNG can be compared with assertEquals.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    @Before
    public void fresh() {
        // Cleared so the restore test can check that the picture is rebuilt, not left over from an
        // earlier test.
        DefaultImages.customBackground = null;
        GOLD_ChooseBackground.blurProgress = 0;
    }

    /** A 200x100 picture, red on the left half and blue on the right, as PNG bytes. */
    static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, x < 100 ? RED : BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so decoding gives back exactly RED and
        // BLUE.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the crop screen the activity started: picks the ratio option, then Done. */
    static void cropSquare(Activity caller) {
        // Fails unless the caller's last started activity was the cropper, so a wrong flow is
        // caught here rather than by a later pixel check.
        Intent crop = started(caller, GOLD_CropActivity.class);
        // The cropper is built from the Intent the caller sent, with whatever extras the caller
        // put on it.
        GOLD_CropActivity cropper = start(GOLD_CropActivity.class, crop);
        click(cropper, R.id.lll_1_1);
        click(cropper, R.id.buttonDone);
        // The two activities were built separately, so the result code is handed to the caller by
        // hand; the data Intent is null, so no crop travels in it.
        shadowOf(caller).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        // Runs what the caller posted to the main looper while handling the result.
        Screens.idle();
    }

    private GOLD_CropActivity openCropper() throws Exception {
        File file = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture());
        }
        // The extra carries an absolute file path that the cropper reads the picture from.
        return start(GOLD_CropActivity.class, new Intent().putExtra("image-path", file.getAbsolutePath()));
    }

    @Test
    public void eachRatioHighlightsAloneAndSetsTheFrame() throws Exception {
        GOLD_CropActivity cropper = openCropper();
        // The 200x100 picture is scaled to the 320 px wide screen: 320x160.
        int[] options = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3,
                R.id.lll_4_6, R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
        int[] labels = {R.id.tv_free, R.id.tv_Original, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3,
                R.id.tv_4_6, R.id.tv_6_4, R.id.tv_9_16, R.id.tv_16_9};
        // Frame widths at the fixed 160 px height, truncated: 3:4 gives 160*3/4 = 120, 4:3 gives
        // 213.3 to 213, 4:6 gives 106.7 to 106, 16:9 gives 284.4 to 284; free and original keep
        // the full 320.
        int[] widths = {320, 320, 160, 120, 213, 106, 240, 90, 284};
        int primary = app.getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < options.length; i++) {
            click(cropper, options[i]);
            for (int j = 0; j < labels.length; j++) {
                int color = ((TextView) cropper.findViewById(labels[j])).getCurrentTextColor();
                // Only the chosen option's label may show colorPrimary, so each click must also
                // turn the previous label back to white.
                assertEquals("option " + i + ", label " + j, i == j ? primary : Color.WHITE, color);
            }
            Bitmap crop = cropper.cropView.getCroppedBitmap();
            assertEquals("option " + i, widths[i], crop.getWidth());
            assertEquals("option " + i, 160, crop.getHeight());
        }
    }

    @Test
    public void rotatingTurnsThePicture() throws Exception {
        GOLD_CropActivity cropper = openCropper();
        // One right turn swaps the 320x160 image to 160x320.
        click(cropper, R.id.buttonRotateRight);
        Bitmap turned = cropper.cropView.getCroppedBitmap();
        assertEquals(160, turned.getWidth());
        assertEquals(320, turned.getHeight());
        // Turned clockwise, the red left half is on top.
        assertEquals(RED, turned.getPixel(80, 10));
        assertEquals(BLUE, turned.getPixel(80, 310));
        // Two left turns after one right turn end a quarter turn left of the start, which puts the
        // blue right half on top.
        click(cropper, R.id.buttonRotateLeft);
        click(cropper, R.id.buttonRotateLeft);
        assertEquals(BLUE, cropper.cropView.getCroppedBitmap().getPixel(80, 10));
    }

    @Test
    public void doneReturnsTheCropAndCancelReturnsNothing() throws Exception {
        GOLD_CropActivity cropper = openCropper();
        click(cropper, R.id.lll_16_9);
        click(cropper, R.id.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
        // croppedResult holds the 16:9 crop, 284x160, once Done is clicked.
        assertEquals(284, GOLD_CropActivity.croppedResult.getWidth());
        assertEquals(160, GOLD_CropActivity.croppedResult.getHeight());

        // A second cropper rewrites the same picture file and is cancelled.
        GOLD_CropActivity cancelled = openCropper();
        click(cancelled, R.id.buttonCancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        // A picture that cannot be read closes the screen with nothing to return.
        GOLD_CropActivity unreadable = start(GOLD_CropActivity.class, new Intent().putExtra("image-path", "/gone.png"));
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }

    @Test
    public void ownBackgroundIsPickedCroppedKeptAndRestored() {
        GOLD_ChooseBackground screen = start(GOLD_ChooseBackground.class);
        // Position 0 of the background list is the Gallery entry, shown as a TextView.
        assertEquals("Gallery", ((TextView) screen.backgroundList.getLayoutManager().findViewByPosition(0)).getText().toString());
        tapItem(screen.backgroundList, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Tapping it must start a pick for a result with ACTION_PICK and any image type.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://media/external/images/1");
        // Opening this URI through the content resolver now yields the picture's PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Receiving the pick makes the background screen start the cropper, which cropSquare runs
        // with the square ratio.
        cropSquare(screen);

        // The own picture is stored as background "11", and the same Bitmap object passes from
        // croppedResult to customBackground to the shown view.
        assertEquals("11", app.getSharedPreferences("previewBG", 0).getString("BG", null));
        assertSame(GOLD_CropActivity.croppedResult, DefaultImages.customBackground);
        assertSame(DefaultImages.customBackground, ClockScreensTest.shown(screen.bgImageView));
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString("image_data", "");
        // The picture must also be kept as a non-empty string under image_data in the default
        // preferences.
        assertFalse(saved.isEmpty());

        // A new process knows the picture only from image_data, which the customise screen restores.
        DefaultImages.customBackground = null;
        start(GOLD_CustomiseWallpaper.class);
        // Starting the customise screen alone must rebuild customBackground from image_data; 160
        // is the square's side.
        assertEquals(160, DefaultImages.customBackground.getWidth());
        Bitmap restored = ClockScreensTest.shown(start(GOLD_ChooseBackground.class).bgImageView);
        assertEquals(160, restored.getHeight());
        // The square is the middle of the picture: red on its left, blue on its right.
        assertEquals(Color.red(RED), Color.red(restored.getPixel(20, 80)), 8);
        assertEquals(Color.blue(BLUE), Color.blue(restored.getPixel(140, 80)), 8);
    }
}
