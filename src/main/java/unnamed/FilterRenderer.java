/*
 * Holds a source picture and a filter, which starts as the unchanged filter; render returns the
 * filter applied to the source, so setSource must come first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders a source picture through a filter.
 */
public class FilterRenderer {

    private Bitmap source;
    private ImageFilter filter = new OriginalFilter();

    public FilterRenderer(Context context) {
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap render() {
        return filter.apply(source);
    }
}
