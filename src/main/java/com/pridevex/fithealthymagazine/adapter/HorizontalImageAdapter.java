/*
 * Feeds one issue's image paths to a Gallery strip, one ImageView per path. The list is taken once
 * in the constructor from MyIssue.getImageList, which builds a new list, so later changes to the
 * issue's JSON do not show here. Each getView makes a new ImageView instead of reusing
 * convertView, with a width that wraps the image and a height that fills the strip.
 */
package com.pridevex.fithealthymagazine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;

import java.util.ArrayList;

/**
 * @Description : Adapter for the preview strip of an issue
 */
public class HorizontalImageAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<String> images;
    private ImageLoader il;

    public HorizontalImageAdapter(Activity mActivity, MyIssue issue) {
        this.mActivity = mActivity;
        images = issue.getImageList();
        il = new ImageLoader(mActivity);
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    /**
     * Using the position as the id is stable, because the list cannot change after construction.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mActivity);
        // Gallery.LayoutParams is the type a Gallery parent expects for its children.
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
        // With the height fixed to the strip, adjustViewBounds lets the width follow the image's
        // aspect ratio.
        imageView.setAdjustViewBounds(true);
        il.DisplayImage(images.get(position), imageView);
        return imageView;
    }
}
