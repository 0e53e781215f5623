package unnamed;

/**
 * Warms the colours: more red, less blue.
 */
public class WarmthFilter extends ImageFilter {

    public WarmthFilter() {
        // A grey channel of 200 gives red 230, green 210 and blue 170.
        super(new float[]{
                1.15f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0
        });
    }
}
