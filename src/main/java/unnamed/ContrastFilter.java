package unnamed;

/**
 * Raises the contrast: each channel moves half again as far from the middle grey.
 */
public class ContrastFilter extends ImageFilter {

    public ContrastFilter() {
        // -64 is 128 - 1.5 * 128, so 128 stays and 200 becomes 236.
        super(new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0
        });
    }
}
