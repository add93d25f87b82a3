/*
 * Lists the subscription plans from App.user, showing price, description, value, type name and a
 * subscribe or unsubscribe button. Rows are reused, and each row's child views are kept in a
 * ViewHolder stored as the view's tag. What the button does depends on both the user-wide
 * App.user.isSubscribe() and the plan in that row. A subscribed user is sent to the Play Store
 * account page, either directly for a plan marked as subscribed or after a confirmation dialog for
 * any other plan. A user without a subscription and with an email triggers the subscribeInterface
 * callback; without an email, the user is sent to the profile screen.
 */
package com.pridevex.fithealthymagazine.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.MySubscription;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.TF;

import java.util.ArrayList;

/**
 * @Description : Adapter for the subscription list
 */
public class SubscriptionListAdapter extends BaseAdapter {

    private LayoutInflater l_Inflater;
    ArrayList<MySubscription> items;
    Context context;
    /**
     * The holder is static, shared by all instances and reassigned on every getView call. It is
     * only valid for the row being bound at that moment, so the listeners below capture item
     * rather than holder.
     */
    private static ViewHolder holder;
    SubscribeInterface subscribeInterface;

    /**
     * Constructor for SubscriptionListAdapter
     *
     * @param context
     * @param subscribeInterface
     */
    public SubscriptionListAdapter(Activity context, SubscribeInterface subscribeInterface) {
        this.context = context;
        l_Inflater = LayoutInflater.from(context);
        // The list is read once here; refillData replaces it.
        items = App.user.getSubscriptionList();
        this.subscribeInterface = subscribeInterface;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void refillData() {
        // This only swaps the list reference. The list view is not told about it, so the caller
        // must call notifyDataSetChanged for the rows to redraw.
        this.items = App.user.getSubscriptionList();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its child views are looked up once and stored on the tag. A
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = l_Inflater.inflate(R.layout.row_subscription, null);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvMonthYear = convertView.findViewById(R.id.tvMonthYear);
            holder.tvSubscription = convertView.findViewById(R.id.tvSubscription);
            holder.tvMoney = convertView.findViewById(R.id.tvMoney);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.btSubscribe = convertView.findViewById(R.id.btSubscribe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MySubscription item = items.get(position);
        // String concatenation turns each value into text, so a null value would be shown as the
        // word "null".
        holder.tvMoney.setText("" + item.getPrice());
        holder.tvDescription.setText("" + item.getAndroidDescription());
        holder.tvTime.setText("" + item.getValue());
        holder.tvMonthYear.setText("" + item.getSubscriptionTypeName());
        // Only plans marked as subscribed get the red Unsubscribe label. The other branch sets the
        // text only.
        if (item.isSubscribe()) {
            holder.btSubscribe.setText("Unsubscribe");
            holder.btSubscribe.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.btSubscribe.setText("Subscribe");
        }

        // A new listener is attached on every bind so that it refers to this row's item, even when
        // the row view is reused.
        holder.btSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user-wide subscription flag is checked first. Only after that does the row's
                // own flag choose between opening the account page directly and asking first.
                if (App.user.isSubscribe()) {
                    if (item.isSubscribe()) {
                        UnsubscribePlayIntent();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("Vegan Living")
                                .setMessage("If you’re looking to change your subscription you’ll need to unsubscribe first! Would you like to learn how to unsubscribe?")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UnsubscribePlayIntent();
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                } else {
                    // Subscribing requires an email on the user's profile. Without one, the user
                    // is sent to the profile screen and no callback is made.
                    if (FormManager.isNotNullOrEmpty(App.user.getEmailId())) {
                        subscribeInterface.clickedOnSubscribe(item);
                    } else {
                        K.gotoProfile(context);
                    }
                }
            }
        });

        // Fonts are applied on every bind, to both new and reused rows.
        TF.setTextTF(context, "proximanova_bold.otf", holder.tvTime);
        TF.setTextTF(context, "proximanova_regular.otf", holder.tvMonthYear);
        TF.setTextTF(context, "proximanova_semibold.otf", holder.tvMoney);
        TF.setTextTF(context, "proximanova_regular.otf", holder.tvDescription);
        TF.setTextTF(context, "proximanova_regular.otf", holder.tvSubscription);
        TF.setTextTF(context, "proximanova_semibold.otf", holder.btSubscribe);

        return convertView;
    }

    /**
     * Start intent to my accounts
     */
    private void UnsubscribePlayIntent() {
        // Opens the Play Store account page with ACTION_VIEW in whatever app handles the URL.
        // Nothing is cancelled inside this app; the toast asks the user to cancel by hand.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account"));
        context.startActivity(browserIntent);
        Toast.makeText(context, "Please, Manually cancel your subscription", Toast.LENGTH_LONG).show();
    }

    /**
     * Interface subscribe
     */
    public interface SubscribeInterface {
        /**
         * Called only when the user has no subscription and has an email.
         */
        void clickedOnSubscribe(MySubscription obj);
    }

    /**
     * Holds a row's child views so that findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        private TextView tvTime;
        private TextView tvMonthYear;
        private TextView tvSubscription;
        private TextView tvMoney;
        private TextView tvDescription;
        private Button btSubscribe;
    }
}
