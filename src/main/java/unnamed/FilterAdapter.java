/*
 * Lists the filter names as text items in a RecyclerView and tracks one selected position. A tap
 * moves the selection, redraws the old and new items, and passes the new and old positions to the
 * listener given at construction. The adapter only reports the choice; building and applying a
 * filter is left to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.R;

/**
 * The filter list: an item for each of the 20 filters GOLD_SetPicture builds, in its order. A tap
 * marks the item and tells the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    /**
     * Positions index this array, so its order and length decide which position each tap reports
     * and how many items the list has.
     */
    private static final String[] NAMES = {
            "Normal", "Contrast", "Invert", "Sepia", "Bright", "Vignette", "Vivid", "Blur", "Sharpen", "Warm",
            "Cool", "Curve 1", "Curve 2", "Curve 3", "Curve 4", "Curve 5", "Curve 6", "Curve 7", "Curve 8", "Original"
    };

    private final Context context;
    private final OnFilterSelectedListener listener;
    /**
     * -1 means nothing is chosen yet, and it is what the listener receives as the previous
     * position on the first tap.
     */
    private int selectedPosition = -1;

    public FilterAdapter(Context context, OnFilterSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Each item is as wide as its name plus the padding and as tall as the list.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(NAMES[position]);
        view.setSelected(position == selectedPosition);
        // Both the selected state and the background are set on every bind because RecyclerView
        // reuses views, and a recycled view would otherwise keep another position's marking.
        view.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previous = selectedPosition;
                // The position is read from the holder at click time rather than from the bound
                // position, which can be out of date once items move.
                selectedPosition = holder.getAdapterPosition();
                // The old and new items are both redrawn so the marking moves from one to the
                // other; tapping the marked item again redraws the same position twice.
                notifyItemChanged(previous);
                notifyItemChanged(selectedPosition);
                listener.onFilterSelected(v, selectedPosition, previous);
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView view) {
            super(view);
        }
    }
}
