package unnamed;

/**
 * Sharpens the picture: each pixel is pushed away from the mean of its four neighbours; the edge
 * pixels stay.
 */
public class SharpenFilter extends ImageFilter {

    @Override
    protected void filter(int[] pixels, int width, int height) {
        // Reads come from a copy, so already-sharpened pixels don't feed their neighbours.
        int[] in = pixels.clone();
        float[] c = new float[3];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                for (int shift = 16, k = 0; k < 3; shift -= 8, k++) {
                    // Five times the pixel less its four neighbours, so a flat area stays: all 100
                    // gives 100.
                    c[k] = 5 * (in[i] >> shift & 0xff) - (in[i - 1] >> shift & 0xff) - (in[i + 1] >> shift & 0xff)
                            - (in[i - width] >> shift & 0xff) - (in[i + width] >> shift & 0xff);
                }
                pixels[i] = rgb(in[i], c[0], c[1], c[2]);
            }
        }
    }
}
