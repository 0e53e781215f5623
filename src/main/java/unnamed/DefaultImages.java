package unnamed;

import android.graphics.Bitmap;

/**
 * The user's own cropped background, shared by the screens and the wallpaper while the process
 * lives; GOLD_CustomiseWallpaper restores it from the saved "image_data".
 */
public class DefaultImages {

    /**
     * Null until something sets it.
     */
    public static Bitmap customBackground;
}
