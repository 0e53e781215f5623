package unnamed;

import android.graphics.Bitmap;

/**
 * A filter over a picture's pixels. This one leaves the picture as it is; each subclass changes
 * the pixels as its name says.
 */
public class ImageFilter {

    // A 4x5 colour matrix the filter applies, or null.
    private final float[] colorMatrix;

    public ImageFilter() {
        this(null);
    }

    protected ImageFilter(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public Bitmap apply(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        // The whole picture as ARGB ints, row after row, which filter changes in place.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filter(pixels, width, height);
        // A new bitmap, so the source is left as it is.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Changes the pixels, rows of the given width, in place.
     */
    protected void filter(int[] pixels, int width, int height) {
        if (colorMatrix != null) {
            applyMatrix(pixels, colorMatrix);
        }
    }

    /**
     * Applies a 4x5 colour matrix, laid out as android.graphics.ColorMatrix lays it out, to the
     * red, green and blue of every pixel; alpha stays.
     */
    private static void applyMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
            // Column 3 of each row, the alpha input, is never read, so alpha can't mix into the
            // colours.
            pixels[i] = rgb(p, m[0] * r + m[1] * g + m[2] * b + m[4],
                    m[5] * r + m[6] * g + m[7] * b + m[9],
                    m[10] * r + m[11] * g + m[12] * b + m[14]);
        }
    }

    /**
     * The pixel with the given red, green and blue, each clamped to 0..255, and the alpha of p.
     */
    protected static int rgb(int p, float r, float g, float b) {
        // Keeps the alpha byte of p.
        return p & 0xff000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float value) {
        // Rounds, then clamps: 300.4 gives 255, -3 gives 0 and 127.5 gives 128.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
