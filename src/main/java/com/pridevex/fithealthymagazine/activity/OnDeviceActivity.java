/*
 * Shows the user's issues on two swipeable pages: issues with a matching PDF in the app's files
 * directory, and purchased issues. A two-button radio group stays in step with the pager. Both
 * page lists are built as index lists over the issue list from App.user. They are exposed through
 * the MaganizeRefreshInterface getters and rebuilt on refreshMaganizeList. When the pager
 * instantiates the first page's fragment, that fragment supplies a deSelector, and setSelected
 * records whether items are selected. Back presses on the first tab clear that selection before
 * leaving the screen.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.fragment.OnDeviceFragment;
import com.pridevex.fithealthymagazine.fragment.OnPurchaseFragment;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;

public class OnDeviceActivity extends AppCompatActivity implements View.OnClickListener, OnDeviceFragment.MaganizeRefreshInterface {

    private RadioGroup rgTop;

    private ViewPager vpOnDeviceViewPager;

    Activity mActivity;
    int idFirstRadioButton, idSecondRadioButton;
    ArrayList<Integer> onDevicePositions, purchasedPositions;
    /**
     * Read once when the activity object is built, so every refresh rescans this same list object;
     * the integers in both position lists are indexes into it.
     */
    ArrayList<MyIssue> issueArrayList = App.user.getIssueList();
    /**
     * Changed only through setSelected and read by onBackPressed to decide between deselecting and
     * leaving.
     */
    boolean isSelected;
    /**
     * Stays null until the pager instantiates page 0, because only instantiateItem assigns it.
     */
    deSelector deselector;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_device);
        mActivity = this;
        onDevicePositions = new ArrayList<>();
        purchasedPositions = new ArrayList<>();
        // Must run after both lists exist, since it clears them, and before the adapter is set, so
        // the pages find filled lists.
        refreshMaganizeStatusAndFillPositions();
        vpOnDeviceViewPager = findViewById(R.id.vpOnDeviceViewPager);
        rgTop = findViewById(R.id.rgTop);
        for (int i = 0; i < rgTop.getChildCount(); i++) {
            TF.setTextTF(mActivity, "proximanova_regular.otf", rgTop.getChildAt(i));
        }
        // Assumes the group has at least two children: the first is the on-device tab and the
        // second the purchased tab. Their ids are cached for syncing with the pager and for
        // onBackPressed.
        idFirstRadioButton = rgTop.getChildAt(0).getId();
        idSecondRadioButton = rgTop.getChildAt(1).getId();
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        findViewById(R.id.ivback).setOnClickListener(this);

        vpOnDeviceViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


        //switch the page when the other tab is selected
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only btPurchased maps to page 1; any other checked id, including the first
                // button, shows page 0.
                if (i == R.id.btPurchased) {
                    vpOnDeviceViewPager.setCurrentItem(1);
                } else {
                    vpOnDeviceViewPager.setCurrentItem(0);
                }
            }
        });
        vpOnDeviceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Syncs only once a scroll settles, so the tab reflects the final page. Checking
                // it re-enters onCheckedChanged, which just selects the page already shown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //listening on completion of scroll.
                    if (vpOnDeviceViewPager.getCurrentItem() == 0) {
                        rgTop.check(idFirstRadioButton);
                    } else {
                        rgTop.check(idSecondRadioButton);
                    }
                }
            }
        });
        // The initial check fires the listener, showing page 0 and giving onBackPressed a checked
        // tab to compare against.
        rgTop.check(idFirstRadioButton);
    }

    //to track user from background to foreground state and vice-versa
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        private final int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 and 1 would yield null, but getCount keeps the pager to those
            // two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OnDeviceFragment();
                    break;
                case 1:
                    fragment = new OnPurchaseFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //every page passes through here, made by getItem or restored by the fragment manager: take the interface from the fragment
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof OnDeviceFragment) {
                deselector = ((OnDeviceFragment) fragment).getDeselectorInterface();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // Every position other than 0 gets the purchase title.
            if (position == 0) {
                title = "On Device";
            } else {
                title = "On Purchase";
            }
            return title;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // report the screen view to analytics
        App.getInstance().trackScreenView(getLocalClassName());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                onBackPressed();
                break;
        }
    }


    /**
     * Rebuilds the same list objects in place, so lists handed out earlier by the getters see the
     * new contents.
     */
    @Override
    public void refreshMaganizeList() {
        //will recalculate the positions of the Maganizes
        refreshMaganizeStatusAndFillPositions();
    }

    /**
     * Returns the live field rather than a copy, so a later refresh changes what the caller holds.
     */
    @Override
    public ArrayList<Integer> getOnDeviceMaganizesPositions() {
        return onDevicePositions;
    }

    @Override
    public ArrayList<Integer> getPurchsedMagazinesPositions() {
        return purchasedPositions;
    }


    @Override
    public void setSelected(boolean isSelected) {
        // Records the selection state of the on-device page for the back handling below.
        this.isSelected = isSelected;

    }


    /**
     * function to fill positions and maintain status of maganize on if it belongs to on device or on purchase item
     */
    public void refreshMaganizeStatusAndFillPositions() {
        // Clearing first keeps repeated refreshes from duplicating entries. An issue can land in
        // both lists: a purchased issue at index 3 that is also downloaded adds 3 to each.
        purchasedPositions.clear();
        onDevicePositions.clear();
        for (int i = 0; i < issueArrayList.size(); i++) {
            MyIssue item = issueArrayList.get(i);
            if (item.isPurchased()) {
                purchasedPositions.add(i);

            }
            // Each call re-lists the files directory, so the work grows with issues times files.
            if (IsFileDownloaded(item.getIssueID())) {
                onDevicePositions.add(i);
            }
        }

    }

    /**
     * function to check if issue is Downloaded
     *
     * @param idCheck issueID to check if issue/file with that id is present on the device
     * @return true if present else false
     */
    private boolean IsFileDownloaded(int idCheck) {

        boolean found = false;
        String name;
        String id;
        File[] files = this.getFilesDir().listFiles();
        if (files.length > 0) {
            for (File f : files) {
                name = f.getName();

                // The filter is a substring test for "pdf" or "PDF" anywhere in the name, not just
                // the extension. The stripped name must then equal the ID's decimal text: ID 42
                // matches a name that strips to "42". The first match stops the scan.
                if (name.contains("pdf") || name.contains("PDF")) {
                    id = FormManager.stripExtension(f.getName());
                    if (id.equals(idCheck + "")) {
                        found = true;
                        break;
                    }

                }
            }
        }
        return found;
    }

    /**
     * overriding the back function and letting the user unselect only the checked items and when there are no
     * selected items then exit
     */
    @Override
    public void onBackPressed() {
        // On the on-device tab with items selected, back only clears the selection and stays;
        // otherwise it leaves.
        if (rgTop.getCheckedRadioButtonId() == idFirstRadioButton) {//On device is clicked
            if (!isSelected) {
                //none of the items is selected lets exit.
                super.onBackPressed();
                // Runs after super.onBackPressed so the exit transition applies to the closing
                // screen.
                FormManager.animateExit(mActivity);
            } else {
                //if items are selected then deselect them
                deselector.deselectAll();
            }
        } else {
            //on purchase section is open
            super.onBackPressed();
            // The purchase tab has no selection handling, so back always leaves here.
            FormManager.animateExit(mActivity);
        }


    }
}
