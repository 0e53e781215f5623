package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures as PNG files in the app's files.
 */
public class ImageStorage {

    /**
     * Writes the picture under the given name and gives its path, or null when it can't be written.
     */
    public static String save(Bitmap bitmap, Context context, String name) {
        // Saving under the same name again overwrites the earlier file.
        File file = new File(context.getFilesDir(), name);
        // try-with-resources closes the stream even when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
