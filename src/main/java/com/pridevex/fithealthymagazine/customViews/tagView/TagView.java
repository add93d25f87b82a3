/*
 * A LinearLayout of check boxes, one per tag added, each styled from its Tag. The tags list keeps
 * them in the order they were added. Each box writes its checked state back into its Tag, so
 * getTags reports the current selections without reading the views.
 */
package com.pridevex.fithealthymagazine.customViews.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pridevex.fithealthymagazine.utility.TF;

import java.util.ArrayList;

/**
 * @Description : Tags the user selects by tapping, each a check box
 */
public class TagView extends LinearLayout {

    private ArrayList<Tag> tags = new ArrayList<>();

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(final Tag tag) {
        // Duplicates are not checked: adding the same Tag twice gives two boxes bound to one flag.
        tags.add(tag);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setText(tag.getText());
        checkBox.setTextSize(tag.getTagTextSize());
        TF.setTextTF(getContext(), tag.getFont(), checkBox);
        // The initial state is set before the listener is attached, so it does not trigger the
        // listener.
        checkBox.setChecked(tag.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tag.setSelected(isChecked);
            }
        });
        addView(checkBox);
    }

    public ArrayList<Tag> getTags() {
        // Returns the live list, not a copy.
        return tags;
    }
}
