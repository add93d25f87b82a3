/*
 * One selectable tag. Its id, text, text size and font are fixed at construction, and the
 * selection flag, which starts false, is the only field that changes.
 */
package com.pridevex.fithealthymagazine.customViews.tagView;

public class Tag {

    private int id;
    private String text;
    private float tagTextSize;
    private String font;
    private boolean isSelected;

    public Tag(int id, String text, float tagTextSize, String font) {
        this.id = id;
        this.text = text;
        this.tagTextSize = tagTextSize;
        this.font = font;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public float getTagTextSize() {
        return tagTextSize;
    }

    public String getFont() {
        return font;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * TagView calls this from its check box listener to keep the flag matching the box.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
