/*
 * Tests the picture helpers directly, without screens: the blur, the colour and neighbourhood
 * filters, and GOLD_TouchImageView's matrix save and restore. halves builds a sharp vertical edge
 * at x = 10, so results can be read on either side of it. applied runs a filter over a flat 4x4
 * bitmap and returns one pixel. The expected numbers are the outputs the filters must give for
 * those inputs.
 */
package com.telvotor.GoldClockWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.telvotor.GoldClockWallpaper.GOLD_Utils.GOLD_TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BlurHelper;
import unnamed.BrightnessFilter;
import unnamed.ContrastFilter;
import unnamed.CoolFilter;
import unnamed.CurveFilter;
import unnamed.ImageFilter;
import unnamed.InvertFilter;
import unnamed.OriginalFilter;
import unnamed.SaturationFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.VignetteFilter;
import unnamed.WarmthFilter;

/** The rules under the picture jobs: blur, the filters, and the photo view's saved placement. */
@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {

    /** 20x20: the left half dark grey, the right half the given colour. */
    private static Bitmap halves(int right) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 60, 60));
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        return bitmap;
    }

    /**
     * A flat colour makes the result the same wherever it is read; (1, 1) is off the border.
     */
    private static int applied(ImageFilter filter, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return filter.apply(bitmap).getPixel(1, 1);
    }

    @Test
    public void blurMixesAcrossEdgesOnlyWithinItsRadius() {
        // With radius 2, pixels more than 2 from the edge at x = 10 keep their colour, so x = 2
        // and x = 17 are unchanged; x = 9 must land strictly between grey 60 and white 255.
        Bitmap blurred = BlurHelper.blur(halves(Color.WHITE), 2);
        assertEquals(20, blurred.getWidth());
        assertEquals(Color.rgb(60, 60, 60), blurred.getPixel(2, 10));
        assertEquals(Color.WHITE, blurred.getPixel(17, 10));
        int edge = Color.red(blurred.getPixel(9, 10));
        assertTrue(String.valueOf(edge), edge > 60 && edge < 255);
    }

    @Test
    public void eachColourFilterDoesWhatItsNameSays() {
        int colour = Color.rgb(100, 150, 200);
        assertEquals(colour, applied(new ImageFilter(), colour));
        assertEquals(colour, applied(new OriginalFilter(), colour));
        // Invert maps each channel c to 255 - c: 100, 150, 200 becomes 155, 105, 55.
        assertEquals(Color.rgb(155, 105, 55), applied(new InvertFilter(), colour));
        assertEquals(Color.rgb(86, 161, 236), applied(new ContrastFilter(), colour));
        // The result matches each channel doubled and clamped: 100 to 200, 150 and 200 to 255.
        assertEquals(Color.rgb(200, 255, 255), applied(new BrightnessFilter(1.0f), colour));
        // A grey has no colour to remove, so saturation 0 must leave it unchanged.
        assertEquals(Color.rgb(150, 150, 150), applied(new SaturationFilter(0), Color.rgb(150, 150, 150)));
        int vivid = applied(new SaturationFilter(3.0f), colour);
        // The input's blue exceeds its red by exactly 100, so more than 100 shows the channels
        // were spread apart.
        assertTrue(Color.blue(vivid) - Color.red(vivid) > 100);
        int sepia = applied(new SepiaFilter(), colour);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        assertTrue(Color.red(applied(new WarmthFilter(), colour)) > 100 && Color.blue(applied(new WarmthFilter(), colour)) < 200);
        assertTrue(Color.red(applied(new CoolFilter(), colour)) < 100 && Color.blue(applied(new CoolFilter(), colour)) > 200);
        // Alpha stays.
        assertEquals(0x80, Color.alpha(applied(new InvertFilter(), Color.argb(0x80, 10, 20, 30))));
    }

    @Test
    public void theCurveCarriesBlackAndWhiteToItsTwoColours() {
        CurveFilter curve = new CurveFilter(0.0f, 0.26f, 0.8f, 1.0f, 1.0f, 0.25f);
        assertEquals(Color.rgb(0, 66, 204), applied(curve, Color.BLACK));
        assertEquals(Color.rgb(255, 255, 64), applied(curve, Color.WHITE));
    }

    @Test
    public void vignetteDarkensTheCornersAndSharpenTheEdges() {
        // 21x21 so that (10, 10) is the exact centre.
        Bitmap grey = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(200, 200, 200));
        Bitmap vignette = new VignetteFilter().apply(grey);
        assertTrue(Color.red(vignette.getPixel(10, 10)) > 195);
        assertTrue(Color.red(vignette.getPixel(0, 0)) < 100);

        Bitmap sharp = new SharpenFilter().apply(halves(Color.rgb(120, 120, 120)));
        // Across the 60 to 120 edge, the dark side must drop to 0 and the bright side rise to 180,
        // while x = 3, away from the edge, stays 60.
        assertEquals(0, Color.red(sharp.getPixel(9, 10)));
        assertEquals(180, Color.red(sharp.getPixel(10, 10)));
        assertEquals(60, Color.red(sharp.getPixel(3, 10)));
    }

    @Test
    public void thePhotoPlacementSavesAndRestoresAndEmptyLeavesIt() {
        GOLD_TouchImageView view = new GOLD_TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(halves(Color.WHITE));
        view.layout(0, 0, 100, 100);
        Matrix placed = new Matrix();
        placed.setScale(2, 3);
        placed.postTranslate(-40, 25);
        // The string holds the nine values in row order, as Matrix.getValues gives them: scales 2
        // and 3 on the diagonal, translations -40 and 25 in the last column, matching setScale
        // then postTranslate.
        view.restoreMatrix("2,0,-40,0,3,25,0,0,1");
        assertEquals(placed, view.getImageMatrix());
        String saved = view.saveMatrix();
        // An empty string must leave the current matrix as it is.
        view.restoreMatrix("");
        assertEquals(placed, view.getImageMatrix());
        view.reset();
        assertTrue(view.getImageMatrix().isIdentity());
        // The string from saveMatrix must restore the same nine values after reset cleared them.
        view.restoreMatrix(saved);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertArrayEquals(new float[]{2, 0, -40, 0, 3, 25, 0, 0, 1}, values, 0.001f);
    }
}
