/*
 * Turns Gallery's selection and click callbacks into two small listener interfaces. Selection
 * changes pass straight to OnViewOnTopListener with the position and item view. Clicks pass to
 * OnTopViewClickListener only when the item tapped is the one already selected, and a tap on any
 * other item is dropped here.
 */
package com.pridevex.fithealthymagazine.customViews.my_coros_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * @Description : The cover flow of Home, on a Gallery: the selected item is the cover on top.
 */
public class CoverFlowView extends Gallery {

    public interface OnViewOnTopListener {
        void viewOnTop(int position, View itemView);
    }

    public interface OnTopViewClickListener {
        void onClick(int position, View itemView);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewOnTopListener(final OnViewOnTopListener listener) {
        // Each setter installs a new Gallery listener, which replaces any earlier one.
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.viewOnTop(position, view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnTopViewClickListener(final OnTopViewClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with item 2 selected, a tap on item 3 does nothing here, while a
                // tap on item 2 reaches the listener.
                if (position == getSelectedItemPosition()) {
                    listener.onClick(position, view);
                }
            }
        });
    }
}
