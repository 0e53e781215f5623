package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotor.GoldClockWallpaper.R;

/**
 * The background list: position 0 is the gallery entry, position p shows watch_bg_(p+2), as
 * GOLD_ChooseBackground stores "BG" = p+2.
 */
public class BackgroundAdapter extends ImageListAdapter {

    /**
     * Any value other than 0, which is the type of the picture items.
     */
    private static final int GALLERY = 1;

    public BackgroundAdapter(Context context) {
        super(context, numbered(context, "watch_bg_", "", 3));
        // The tile goes in front and shifts every picture one place, so position 1 shows
        // watch_bg_3.
        images.add(0, R.drawable.gold_gallery);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? GALLERY : 0;
    }

    /** The gallery entry is its tile with the word "Gallery" on it; the others are pictures. */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType != GALLERY) {
            return holder;
        }
        TextView gallery = new TextView(parent.getContext());
        // The tile takes the same size as a picture item.
        gallery.setLayoutParams(holder.itemView.getLayoutParams());
        gallery.setBackgroundResource(R.drawable.gold_gallery);
        gallery.setGravity(Gravity.CENTER);
        gallery.setTextColor(Color.BLACK);
        gallery.setText("Gallery");
        return new Holder(gallery);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The gallery holder holds a TextView, and the picture binding casts its view to
        // ImageView.
        if (position != 0) {
            super.onBindViewHolder(holder, position);
        }
    }
}
