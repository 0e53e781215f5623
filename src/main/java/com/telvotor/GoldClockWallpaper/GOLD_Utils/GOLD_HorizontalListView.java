package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal template list: a framework Gallery, an AdapterView that scrolls sideways and
 * reports taps to its OnItemClickListener.
 */
public class GOLD_HorizontalListView extends Gallery
{
    /**
     * Inflating the view from layout XML calls this two-argument constructor.
     */
    public GOLD_HorizontalListView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }
}
