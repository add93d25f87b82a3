/*
 * Shows a chosen subset of the user's issues as rows, each with the issue name and a cover image.
 * The constructor looks up each index from the position list in App.user's issue list once and
 * keeps the matching MyIssue objects in a parallel list. getItemId returns the original index
 * rather than the row number, so a click handler can map a row back to the full issue list. Rows
 * are reused through convertView.
 */
package com.pridevex.fithealthymagazine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;
import com.pridevex.fithealthymagazine.utility.TF;

import java.util.ArrayList;

public class FilterResultAdapter extends BaseAdapter {

    private Context context;

    LayoutInflater inflater;
    ImageLoader il;


    ArrayList<MyIssue> issueArrayList;
    ArrayList<Integer> posIntegerArrayList;

    public FilterResultAdapter(Context context, ArrayList<Integer> posIntegerArrayList) {
        this.context = context;
        // The cast requires an Activity; passing any other Context throws ClassCastException here.
        this.inflater = ((Activity)context).getLayoutInflater();
        il = new ImageLoader(context);

        issueArrayList = new ArrayList<>();

        ArrayList<MyIssue> issues = App.user.getIssueList();
        // Every index must lie within the issue list, or get throws IndexOutOfBoundsException.
        // Duplicate indexes give duplicate rows; for example, positions [4, 1] gives issue 4 in
        // row 0 and issue 1 in row 1.
        for (Integer p: posIntegerArrayList) {
            issueArrayList.add(issues.get(p));
        }

        this.posIntegerArrayList = posIntegerArrayList;
    }

    public int getCount() {
        return issueArrayList.size();
    }

    public Object getItem(int position) {
        return issueArrayList.get(position);
    }

    public long getItemId(int position) {
        // With positions [4, 1], row 0 has id 4, which is its index in App.user's issue list.
        return posIntegerArrayList.get(position);
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A new row is inflated only when none is passed in for reuse. Text, font and image are
        // set below on every call, so a reused row shows no stale content.
        if (row == null) {
            row = inflater.inflate(R.layout.row_filter_result, parent, false);
        }

        TextView tvIssueMonthYear = row.findViewById(R.id.tvIssueMonthYear);
        ImageView ivCover = row.findViewById(R.id.ivCover);

        final MyIssue item = (MyIssue) getItem(position);

        tvIssueMonthYear.setText(item.getIssueName());

        TF.setTextTF(context, "proximanova_regular.otf", tvIssueMonthYear);

        il.DisplayImage(item.getDefaultIssueImagePath(), ivCover);
        return row;
    }
}
