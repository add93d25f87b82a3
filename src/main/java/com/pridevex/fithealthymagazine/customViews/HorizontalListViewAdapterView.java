package com.pridevex.fithealthymagazine.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * @Description : A horizontal strip of adapter views, on a Gallery
 */
public class HorizontalListViewAdapterView extends Gallery {

    public HorizontalListViewAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
