package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GOLD_SquareRelativeLayout extends RelativeLayout
{
    public GOLD_SquareRelativeLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    // the width spec is used for both dimensions to keep the layout square
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
