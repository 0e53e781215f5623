package unnamed;

import android.graphics.Bitmap;

/**
 * Softens the picture with a blur.
 */
public class BlurFilter extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        // Radius 4, so each pixel averages a 9 by 9 box.
        return BlurHelper.blur(source, 4);
    }
}
