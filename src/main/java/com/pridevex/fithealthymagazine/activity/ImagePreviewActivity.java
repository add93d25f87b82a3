/*
 * Shows a list of image paths full screen in a ViewPager, one page per path, opened at a chosen
 * index. The list arrives as a serializable extra under K.mObject, and the start index as an int
 * extra under K.mObject2, which defaults to 0. Each page is a new ImageView that the activity's
 * single ImageLoader fills, and the pager removes it again when it destroys the page. Analytics
 * reporting and the exit animation on back follow the same pattern as the other activities.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * @Description : The preview pages of an issue, full screen, opened at the one tapped
 */
public class ImagePreviewActivity extends AppCompatActivity {

    Activity mActivity;
    ImageLoader il;
    /**
     * Set once in onCreate and read by the adapter for the page count and each page's path, so the
     * K.mObject extra must be present before the pager asks for its count.
     */
    ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        mActivity = this;
        il = new ImageLoader(mActivity);
        images = (ArrayList<String>) getIntent().getSerializableExtra(K.mObject);

        ViewPager vpPreview = findViewById(R.id.vpPreview);
        vpPreview.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                il.DisplayImage(images.get(position), imageView);
                // The view has to be added to the container before it is returned, and destroyItem
                // later removes that same object.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter, so the index refers to pages that exist, and ViewPager
        // clamps an index outside the list into range.
        vpPreview.setCurrentItem(getIntent().getIntExtra(K.mObject2, 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().trackScreenView(getLocalClassName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }
}
