/*
 * Adapts a list of Template objects for an AdapterView, each item an ImageView showing the
 * template's drawable, with the position used as the item id.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each template's picture in the template list.
 */
public class TemplateAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Template> templates;

    public TemplateAdapter(Context context, ArrayList<Template> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise a new one is made, and
        // adjustViewBounds lets its size follow the picture's proportions.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setImageResource(templates.get(position).getResId());
        return view;
    }
}
