package unnamed;

/**
 * A tone curve in colour: each pixel's brightness is carried along the line from the shadow colour
 * (its black) to the highlight colour (its white), each colour given as red, green, blue from 0 to 1.
 */
public class CurveFilter extends ImageFilter {

    private final float[] shadow, highlight;

    public CurveFilter(float shadowRed, float shadowGreen, float shadowBlue,
                       float highlightRed, float highlightGreen, float highlightBlue) {
        shadow = new float[]{shadowRed, shadowGreen, shadowBlue};
        highlight = new float[]{highlightRed, highlightGreen, highlightBlue};
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma weights, so light runs from 0 for black to 1 for white.
            float light = (0.299f * (p >> 16 & 0xff) + 0.587f * (p >> 8 & 0xff) + 0.114f * (p & 0xff)) / 255;
            pixels[i] = rgb(p, tone(0, light), tone(1, light), tone(2, light));
        }
    }

    private float tone(int channel, float light) {
        // With shadow 0 and highlight 1, light 0.5 gives 127.5, which rgb rounds to 128.
        return 255 * (shadow[channel] + (highlight[channel] - shadow[channel]) * light);
    }
}
