package unnamed;

import android.graphics.ColorMatrix;

/**
 * Changes the colour saturation: 0 gives greys, 1 leaves the picture as it is, more makes it vivid.
 */
public class SaturationFilter extends ImageFilter {

    public SaturationFilter(float saturation) {
        super(saturate(saturation));
    }

    private static float[] saturate(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // ImageFilter reads only the colour rows, so alpha stays whatever the saturation.
        matrix.setSaturation(saturation);
        return matrix.getArray();
    }
}
