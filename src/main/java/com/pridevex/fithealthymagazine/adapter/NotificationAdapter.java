/*
 * Lists the user's notifications, giving expired ones a grey background and sending taps to a
 * screen chosen by each notification's redirect ID. The list is fetched from App.user once, in the
 * constructor. Each getView call inflates a fresh row, sets its background and texts, and attaches
 * a click handler that captures that row's item and position. A tap on an expired notification
 * only shows a toast.
 */
package com.pridevex.fithealthymagazine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.activity.SelectedItemActivity;
import com.pridevex.fithealthymagazine.activity.SubscriptionActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.NotificationModel;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.TF;

import java.util.ArrayList;

/**
 * @Description : Adapter for the notification list
 */
public class NotificationAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater l_Inflater;
    private ArrayList<NotificationModel> data;

    public NotificationAdapter(Activity activity) {
        mActivity = activity;
        l_Inflater = LayoutInflater.from(mActivity);
        // getCount and getItem read this list, so rows show whatever it holds when the list view
        // asks for them.
        data = App.user.getNotificationsList();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final NotificationModel item = (NotificationModel) getItem(position);

        // convertView is ignored, so each call builds a new row. With a null parent, the layout
        // parameters declared on the row's root are not applied.
        View view = (l_Inflater.inflate(R.layout.row_notification, null));

        LinearLayout llNotification = view.findViewById(R.id.llNotification);
        LinearLayout rootNotification = view.findViewById(R.id.rootNotification);

        // The background is the only visual sign of expiry: light grey when expired, white
        // otherwise.
        if (item.isExpired()) {
            rootNotification.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            rootNotification.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        llNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expiry is checked when the user taps, on the item captured when the row was
                // bound.
                if (item.isExpired()) {
                    Toast.makeText(mActivity, "Notification has expired", Toast.LENGTH_LONG).show();
                } else {

                    // A redirect ID of 0 closes this screen with a back press, and -1 opens the
                    // subscription screen. Any other value opens the selected-item screen.
                    if (item.getRedirectID() == 0) {
                        mActivity.onBackPressed();
                    } else if (item.getRedirectID() == -1) {
                        Intent i = new Intent(mActivity, SubscriptionActivity.class);
                        mActivity.startActivity(i);
                        FormManager.animateStart(mActivity);
                    } else {
                        Intent i = new Intent(mActivity, SelectedItemActivity.class);
                        // The extra holds this row's position in the notification list, not the
                        // redirect ID.
                        i.putExtra(K.mObject2, position);
                        mActivity.startActivity(i);
                        FormManager.animateStart(mActivity);
                    }
                }
            }
        });

        TextView tvNotificationText = view.findViewById(R.id.tvNotificationText);
        TextView tvOfferText        = view.findViewById(R.id.tvOfferText);
        // The texts are set after the click handler, but every row is newly inflated, so their
        // order does not matter.
        tvNotificationText.setText(item.getNotificationText());
        tvOfferText.setText(item.getOfferText());

        TF.setTextTF(mActivity, "proximanova_regular.otf", tvNotificationText);
        TF.setTextTF(mActivity, "proximanova_regular.otf", tvOfferText);

        return view;
    }
}
