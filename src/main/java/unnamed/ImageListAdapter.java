/*
 * Shows a list of drawable ids as fixed-width pictures in a RecyclerView and marks at most one
 * selected position. Subclasses build their id list with numbered and may insert entries or add
 * view types. setSelectedPosition redraws the old and new items, and onBindViewHolder paints the
 * marking from selectedPosition.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.GoldClockWallpaper.R;

import java.util.ArrayList;

/**
 * A list of drawables, one picture an item; the chosen item is marked selected, with the primary
 * colour behind it.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.Holder> {

    private final Context context;
    /**
     * Protected so a subclass can insert entries before the list is shown; position p binds
     * images.get(p).
     */
    protected final ArrayList<Integer> images;
    private int selectedPosition = -1;

    public ImageListAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * The drawables named prefix + n + suffix, from n = first on, for as long as they exist.
     */
    public static ArrayList<Integer> numbered(Context context, String prefix, String suffix, int first) {
        ArrayList<Integer> images = new ArrayList<>();
        // The loop has no bound of its own and stops at the first name getIdentifier cannot find,
        // so a gap ends the list. With first = 1 and drawables numbered 1, 2 and 4, only 1 and 2
        // are returned.
        for (int n = first; ; n++) {
            int id = context.getResources().getIdentifier(prefix + n + suffix, "drawable", context.getPackageName());
            if (id == 0) {
                return images;
            }
            images.add(id);
        }
    }

    public void setSelectedPosition(int position) {
        // The old and new positions are both redrawn so the marking moves from one item to the
        // other.
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 88 dp in pixels, so at density 2.0 every item is 176 pixels wide whatever the picture's
        // shape, and FIT_CENTER fits the picture inside that box.
        int width = (int) (88 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(8, 8, 8, 8);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(images.get(position));
        view.setSelected(position == selectedPosition);
        // Set on every bind because RecyclerView reuses views, and a recycled item would otherwise
        // keep another position's background.
        view.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
