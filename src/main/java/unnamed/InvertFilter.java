package unnamed;

/**
 * Inverts the colours, as a negative.
 */
public class InvertFilter extends ImageFilter {

    public InvertFilter() {
        // Each channel becomes 255 minus itself: 0 becomes 255 and 200 becomes 55.
        super(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        });
    }
}
