package com.pridevex.fithealthymagazine.customViews.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * @Description : An on/off switch that can be set without its animation
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
