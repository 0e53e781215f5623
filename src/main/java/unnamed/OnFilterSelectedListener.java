package unnamed;

import android.view.View;

/**
 * Hears which filter of the filter list was tapped, and which was chosen before (-1 for none).
 */
public interface OnFilterSelectedListener {

    /**
     * position is the tapped item's place in FilterAdapter's order.
     */
    void onFilterSelected(View view, int position, int previouslySelected);
}
