/*
 * Scales each pixel's red, green and blue by a factor that falls with its squared distance from
 * the picture's centre.
 */
package unnamed;

/**
 * Darkens the picture towards its corners; the centre stays.
 */
public class VignetteFilter extends ImageFilter {

    @Override
    protected void filter(int[] pixels, int width, int height) {
        float centreX = width / 2f, centreY = height / 2f;
        float farthest = centreX * centreX + centreY * centreY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float dx = x + 0.5f - centreX, dy = y + 0.5f - centreY;
                // farthest is the squared distance from the centre to a corner, so keep is 1 at
                // the centre and about 1 - 0.7 = 0.3 at the corners.
                float keep = 1 - 0.7f * (dx * dx + dy * dy) / farthest;
                int p = pixels[i];
                pixels[i] = rgb(p, (p >> 16 & 0xff) * keep, (p >> 8 & 0xff) * keep, (p & 0xff) * keep);
            }
        }
    }
}
