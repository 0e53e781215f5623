package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a picture on its pixels with a box blur, across the rows and then down the columns, so it
 * runs on every host.
 */
public class BlurHelper {

    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass writes the picture transposed, so the second pass blurs the columns and
        // writes them back upright.
        blurRows(pixels, transposed, width, height, radius);
        blurRows(transposed, pixels, height, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages every pixel of each row with the radius pixels on either side, the edge pixels
     * standing in past the ends, and writes the rows as columns so the next pass blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // At radius 4 each average covers 9 pixels.
        int window = 2 * radius + 1;
        int[] sum = new int[4];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            java.util.Arrays.fill(sum, 0);
            // Primes the window for x = 0, with the first pixel repeated for the places before the
            // row start.
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                // The channels are averaged separately and packed back as ARGB.
                out[x * height + y] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | sum[3] / window;
                // Slides the window right: the entering pixel is added and the leaving one
                // dropped, both clamped to the row.
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
