package unnamed;

/**
 * Leaves the picture as it is.
 */
public class OriginalFilter extends ImageFilter {
}
