package unnamed;

import android.content.Context;

/**
 * The ticks list: position p shows ticks_c(p+1).
 */
public class TicksAdapter extends ImageListAdapter {

    public TicksAdapter(Context context) {
        // Starts at ticks_c1 and stops at the first missing number.
        super(context, numbered(context, "ticks_c", "", 1));
    }
}
