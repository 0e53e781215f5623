package unnamed;

import android.content.Context;

import com.telvotor.GoldClockWallpaper.R;

/**
 * The background list: position 0 is the gallery entry, position p shows watch_bg_(p+2), as
 * GOLD_ChooseBackground stores "BG" = p+2.
 */
public class BackgroundAdapter extends ImageListAdapter {

    public BackgroundAdapter(Context context) {
        super(context, numbered(context, "watch_bg_", "", 3));
        images.add(0, R.drawable.gold_gallery);
    }
}
