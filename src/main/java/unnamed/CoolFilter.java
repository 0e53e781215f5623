package unnamed;

/**
 * Cools the colours: more blue, less red.
 */
public class CoolFilter extends ImageFilter {

    public CoolFilter() {
        // A grey channel of 200 gives red 170, green 210 and blue 230.
        super(new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 1.15f, 0, 0,
                0, 0, 0, 1, 0
        });
    }
}
