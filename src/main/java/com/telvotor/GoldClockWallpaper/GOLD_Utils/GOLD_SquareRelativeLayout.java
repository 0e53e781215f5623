package com.telvotor.GoldClockWallpaper.GOLD_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GOLD_SquareRelativeLayout extends RelativeLayout
{
    public GOLD_SquareRelativeLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    // the width spec is used for both dimensions to keep the layout square
    public void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt1);
    }
}
