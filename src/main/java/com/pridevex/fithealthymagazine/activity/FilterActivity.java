/*
 * Builds a filter screen where the user picks one option from a fixed top group, a year, a month
 * and any number of tags, then sends those choices in an issue-filter API call. Year and month
 * radio buttons are created at runtime from the user's year list and a twelve-month list. They
 * share one checked-state text colour list and get a rounded background selector each. onCreate
 * must build that colour list before FillYear and FillMonths run, and FillYear must run first
 * because FillMonths copies the first year button's label. On submit, the checked month's short
 * name is turned into a full month name, with the raw label sent if that conversion throws.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.tagView.Tag;
import com.pridevex.fithealthymagazine.customViews.tagView.TagView;
import com.pridevex.fithealthymagazine.dataModels.MyTag;
import com.pridevex.fithealthymagazine.dataModels.MyYear;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener {

    /**
     * The activity itself, kept as the context passed to the helper utilities.
     */
    Activity mActivity;
    private TextView tvTitle;
    TagView tvFilterTag;
    private RadioGroup rgTop;
    RadioGroup rgYear;
    RadioGroup rgMonth;
    Calendar cal;
    /**
     * Short month names such as "Mar" in the default locale, used both to label month buttons and
     * to parse the checked label back in onClick.
     */
    SimpleDateFormat month_short = new SimpleDateFormat("MMM");
    /**
     * Full month names such as "March", the form sent to the filter API when the short label
     * parses.
     */
    SimpleDateFormat month_full = new SimpleDateFormat("MMMM");
    Date date = null;
    /**
     * Text colours shared by every generated year and month button; it is assigned in onCreate
     * before FillYear and FillMonths read it.
     */
    ColorStateList list;
    private TextView tvSelectYearTitle, tvMonthTitle;
    private TextView tvButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        mActivity=this;

        cal= Calendar.getInstance();

        tvTitle = findViewById(R.id.tvTitle);
        rgTop = findViewById(R.id.rgTop);
        tvButton = findViewById(R.id.tvButton);
        tvFilterTag = findViewById(R.id.tvFilterTag);
        rgYear=findViewById(R.id.rgYear);
        rgMonth=findViewById(R.id.rgMonth);

        tvSelectYearTitle=findViewById(R.id.tvSelectYearTitle);
        tvMonthTitle=findViewById(R.id.tvMonthTitle);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvSelectYearTitle);
        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvMonthTitle);

        // A ColorStateList takes the first state set that matches, and the empty set matches
        // everything, so the checked entry must come first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // default
        };

        int[] colors = new int[]{
                FormManager.getColor(mActivity, R.color.secondary_text_colour),
                FormManager.getColor(mActivity, android.R.color.black)
        };

        list = new ColorStateList(states, colors);

        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.tvButton).setOnClickListener(this);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvTitle);
        TF.setTextTF(this, "proximanova_semibold.otf", tvButton);

        // The top-group buttons come from the layout, so only their font is set here; their tags
        // are read as the first filter value.
        for (int i = 0; i < rgTop.getChildCount(); i++) {
            TF.setTextTF(mActivity, "proximanova_regular.otf", rgTop.getChildAt(i));
        }

        // One tag per entry of the user's tag list, keyed by tag ID; getTagIds later collects the
        // selected ones.
        for (MyTag k : App.user.getTagList()) {
            tvFilterTag.addTag(new Tag(k.getTagID(), k.getTagName(), 14.0f, "proximanova_regular.otf"));
        }


        // FillMonths reads child 0 of rgYear for its first label, so the year buttons must exist
        // before it runs.
        FillYear();
        FillMonths();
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
    public void OnCancelListener(int code) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivback:
                finish();
                FormManager.animateExit(mActivity);
                break;
            case R.id.tvButton:
                try {
                    // For example, a checked "Mar" parses to a date in March, and the lines below
                    // reformat it as "March".
                    date = month_short.parse(((RadioButton)rgMonth.findViewById(rgMonth.getCheckedRadioButtonId())).getText().toString());
                    Calendar selectedMonth = Calendar.getInstance();
                    selectedMonth.setTime(date);
                    // Arguments are the checked top button's view tag, the checked year's text,
                    // the full month name and the comma-joined selected tag IDs.
                    API.callAPI(mActivity, new API.getIssueByFilter(rgTop.findViewById(rgTop.getCheckedRadioButtonId()).getTag().toString(),((RadioButton)rgYear.findViewById(rgYear.getCheckedRadioButtonId())).getText().toString(),month_full.format(selectedMonth.getTime()),getTagIds()),false);
                } catch (Exception e) {
                    // Runs when the month conversion above throws; it sends the checked month
                    // button's text unchanged.
                    API.callAPI(mActivity, new API.getIssueByFilter(rgTop.findViewById(rgTop.getCheckedRadioButtonId()).getTag().toString(),((RadioButton)rgYear.findViewById(rgYear.getCheckedRadioButtonId())).getText().toString(),((RadioButton)rgMonth.findViewById(rgMonth.getCheckedRadioButtonId())).getText().toString(),getTagIds()),false);
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back also plays the same exit animation as the back icon.
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }


    /**
     * Adds one radio button per year in the user's year list and checks the first one if the list
     * produced any.
     */
    public void FillYear(){
        // One LayoutParams instance is reused for every button, giving each a 5px right margin.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 5, 0);
        for (MyYear s : App.user.getYearList()) {
            RadioButton tv=new RadioButton(this);
            tv.setGravity(Gravity.CENTER);
            // An empty StateListDrawable as the button drawable hides the radio circle, so only
            // text and background show.
            tv.setButtonDrawable(new StateListDrawable());
            TF.setTextTF(mActivity, "proximanova_regular.otf", tv);
            tv.setTextSize(14.0f);
            // getSelector returns a new drawable on each call, so each button keeps its own
            // checked state.
            tv.setBackgroundDrawable(getSelector());
            tv.setPadding(25, 20, 25, 20);
            tv.setTextColor(list);
            tv.setText(s.getYear());

            rgYear.addView(tv, params);
        }
        // Guards an empty year list, where there is no child to check.
        if(rgYear.getChildCount()>0){
            rgYear.check(rgYear.getChildAt(0).getId());
        }
    }

    /**
     * Fills the month group with a first button that reuses the first year button's label,
     * followed by twelve short month names, then checks that first button.
     */
    public void FillMonths(){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 5, 0);

        RadioButton tv=new RadioButton(this);
        tv.setGravity(Gravity.CENTER);
        tv.setButtonDrawable(new StateListDrawable());
        TF.setTextTF(mActivity, "proximanova_regular.otf", tv);
        tv.setTextSize(14.0f);
        tv.setBackgroundDrawable(getSelector());
        tv.setPadding(25, 20, 25, 20);
        tv.setTextColor(list);
        tv.setText(((RadioButton)rgYear.getChildAt(0)).getText().toString());
        rgMonth.addView(tv, params);

        ArrayList<String> months = new ArrayList<String>();
        // Day 1 is set before each month so the date never rolls over: on the 31st, setting
        // February would give 31 Feb, which becomes 3 Mar and yields a second "Mar" label.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            months.add(month_short.format(cal.getTime()));
        }

        for (String s : months) {
            RadioButton tv2=new RadioButton(this);
            tv2.setGravity(Gravity.CENTER);
            tv2.setButtonDrawable(new StateListDrawable());
            TF.setTextTF(mActivity, "proximanova_regular.otf", tv2);
            tv2.setTextSize(14.0f);
            tv2.setBackgroundDrawable(getSelector());
            tv2.setPadding(25, 20, 25, 20);
            tv2.setTextColor(list);
            tv2.setText(s);
            rgMonth.addView(tv2, params);
        }
        // The default selection is therefore the first button, the one labelled from the year
        // list.
        rgMonth.check(rgMonth.getChildAt(0).getId());


    }
    /**
     * Builds a rounded background that is white when unchecked and secondary_bg_colour when
     * checked.
     */
    private Drawable getSelector() {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable gd_normal = new GradientDrawable();
        gd_normal.setColor(Color.parseColor("#FFFFFF"));
        gd_normal.setCornerRadius(100);

        GradientDrawable gd_press = new GradientDrawable();
        gd_press.setColor(FormManager.getColor(mActivity, R.color.secondary_bg_colour));
        gd_press.setCornerRadius(100);

        // The checked state is added before the empty catch-all set, which would otherwise match
        // first.
        states.addState(new int[]{android.R.attr.state_checked}, gd_press);
        states.addState(new int[]{}, gd_normal);

        return states;
    }
    /**
     * Joins the IDs of selected tags with commas: selected IDs 3 and 7 give "3,7," and then "3,7";
     * with no selection the result is an empty string.
     */
    public String getTagIds(){
        String tagIds = "";
        for (Tag t : tvFilterTag.getTags()) {
            if (t.isSelected()) {
                tagIds += t.getId() + ",";
            }
        }
        // Removes only the trailing comma, and only when at least one ID was added.
        if (tagIds.length()>0) {
            tagIds = tagIds.substring(0, tagIds.lastIndexOf(','));
        }
        return tagIds;
    }
}
