package unnamed;

import android.graphics.ColorMatrix;

/**
 * Brightens the picture: each channel is multiplied by 1 + brightness, so 0 leaves it as it is
 * and 1 doubles it.
 */
public class BrightnessFilter extends ImageFilter {

    public BrightnessFilter(float brightness) {
        super(scale(1 + brightness));
    }

    private static float[] scale(float factor) {
        ColorMatrix matrix = new ColorMatrix();
        // With brightness 0.2 the factor is 1.2, so a channel of 100 becomes 120.
        matrix.setScale(factor, factor, factor, 1);
        return matrix.getArray();
    }
}
