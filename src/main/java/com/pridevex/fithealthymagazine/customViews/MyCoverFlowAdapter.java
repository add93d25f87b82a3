/*
 * Shows the cover of each issue in App.user's issue list, reading the list on every call, so it
 * follows setMagazine once the view is told to redraw. Each cover is a new ImageView sized to the
 * static HomePageActivity.width and height and stretched with FIT_XY. The ImageLoader is made on
 * the first getView from the parent's context, because this adapter is never given a context.
 */
package com.pridevex.fithealthymagazine.customViews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pridevex.fithealthymagazine.activity.HomePageActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;

/**
 * @Description : The covers of the issue list, sized by HomePageActivity.width and height
 */
public class MyCoverFlowAdapter extends BaseAdapter {

    private ImageLoader il;

    public int getCount() {
        return App.user.getIssueList().size();
    }

    public Object getItem(int position) {
        return App.user.getIssueList().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Created once, from the first parent's context, and reused for every later cover.
        if (il == null) {
            il = new ImageLoader(parent.getContext());
        }
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new Gallery.LayoutParams(HomePageActivity.width, HomePageActivity.height));
        // FIT_XY stretches each image to the fixed cover size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        il.DisplayImage(App.user.getIssueList().get(position).getDefaultIssueImagePath(), imageView);
        return imageView;
    }
}
