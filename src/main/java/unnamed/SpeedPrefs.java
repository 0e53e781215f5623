package unnamed;

import android.content.Context;

/**
 * The clock's size in pixels, kept in preferences; 0 means none was chosen.
 */
public class SpeedPrefs {

    public static int getSpeed(Context context) {
        return context.getSharedPreferences("SpeedPrefs", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void saveSpeed(Context context, int speed) {
        context.getSharedPreferences("SpeedPrefs", Context.MODE_PRIVATE).edit().putInt("speed", speed).apply();
    }
}
