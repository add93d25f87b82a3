/*
 * Shows a grid of filter results whose integer positions arrive as a list in the intent extra
 * K.mObject. The same list feeds FilterResultAdapter and the item-click handler, so grid cell i
 * stands for positions.get(i). Tapping a cell opens SelectedItemActivity with that stored value.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.adapter.FilterResultAdapter;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

public class FilterResultActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    private TextView tvTitle;
    private GridView gvFilterResult;
    FilterResultAdapter adapter;
    ArrayList<Integer> positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);

        mActivity=this;
        tvTitle = findViewById(R.id.tvTitle);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvTitle);
        findViewById(R.id.ivback).setOnClickListener(this);

        // The caller must put an ArrayList<Integer> under K.mObject; the cast is unchecked, so a
        // list of another element type fails only when an element is read.
        positions= (ArrayList<Integer>) getIntent().getSerializableExtra(K.mObject);

        gvFilterResult=findViewById(R.id.gvFilterResult);

        adapter=new FilterResultAdapter(mActivity,positions);
        gvFilterResult.setAdapter(adapter);

        gvFilterResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent nextIntent=new Intent(mActivity,SelectedItemActivity.class);
                // Passes the stored value rather than the grid index: with positions [4, 9],
                // tapping the second cell sends 9.
                nextIntent.putExtra(K.mObject,positions.get(position));
                startActivity(nextIntent);
                FormManager.animateStart(mActivity);
            }
        });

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivback:
                finish();
                FormManager.animateExit(mActivity);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back also plays the exit animation that the back icon uses.
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }
}
