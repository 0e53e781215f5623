package unnamed;

import android.content.Context;

/**
 * The hands list: position p shows hands_(p+1)_custom.
 */
public class HandsAdapter extends ImageListAdapter {

    public HandsAdapter(Context context) {
        // Starts at hands_1_custom and stops at the first missing number.
        super(context, numbered(context, "hands_", "_custom", 1));
    }
}
