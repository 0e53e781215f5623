package unnamed;

import android.content.Context;

/**
 * The clock's size in pixels, kept in preferences; 0 means none was chosen.
 */
public class ClockSizePrefs {

    public static int getSize(Context context) {
        // saveSize and getSize must use the same "SpeedPrefs" file and "speed" key.
        return context.getSharedPreferences("SpeedPrefs", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void saveSize(Context context, int size) {
        context.getSharedPreferences("SpeedPrefs", Context.MODE_PRIVATE).edit().putInt("speed", size).apply();
    }
}
