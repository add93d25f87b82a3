/*
 * Shows a grid of issues, chosen by indexes into App.user's issue list, with a cover image and a
 * title for each. It works in two modes. In purchase mode, tapping a cover opens
 * SelectedItemActivity with the issue's original index. Otherwise, taps, long presses and presses
 * on the delete button are passed to the onClickEvent listener given by the caller. The superclass
 * receives the positions list, so its count follows that list, while getItem returns the MyIssue
 * at the same row from the parallel list built here.
 */
package com.pridevex.fithealthymagazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.activity.SelectedItemActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;
import com.pridevex.fithealthymagazine.utility.K;

import java.util.ArrayList;

/**
 * @Description : Adapter class for On Device grid.
 */
public class OnDeviceAdapter extends ArrayAdapter {

    private ArrayList<MyIssue> items;
    private Context context;
    ImageLoader il;
    onClickEvent myOnClickEventHandler;

    ArrayList<Integer> positions;

    boolean fromPurchase;

    /**
     * Constructor for this class
     *
     * @param context
     * @param positions
     * @param fromPurchase
     * @param onClickEventListener
     */
    public OnDeviceAdapter(Context context, ArrayList<Integer> positions, boolean fromPurchase, onClickEvent onClickEventListener) {
        // A layout resource of 0 is passed because getView inflates its own layout. ArrayAdapter's
        // count comes from positions, which matches the size of items as it is built below.
        super(context, 0, positions);

        this.context = context;

        this.positions = positions;

        this.items = new ArrayList<>();
        ArrayList<MyIssue> issueArrayList = App.user.getIssueList();
        // Each index must be within the issue list, or get throws IndexOutOfBoundsException.
        for (Integer p: positions) {
            this.items.add(issueArrayList.get(p));
        }

        il = new ImageLoader(this.context);
        this.fromPurchase = fromPurchase;
        myOnClickEventHandler = onClickEventListener;
    }

    /**
     * Overrides ArrayAdapter's getItem, which would otherwise return the Integer index, so callers
     * get the MyIssue instead.
     */
    public Object getItem(int i) {
        return items.get(i);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored, so every rebind creates a new row. A delete button revealed by a
        // long press goes back to invisible when the row is rebuilt.
        view = inflater.inflate(R.layout.row_on_device_item, parent, false);

        TextView txtOnDeviceGridViewText    = view.findViewById(R.id.tvTitle);
        ImageView ivOnDeviceGridViewImage   = view.findViewById(R.id.ivCover);
        final Button btnDeletePdf           =view.findViewById(R.id.btnDeletePdf);

        // The button is hidden by default and becomes visible only after a long press in
        // non-purchase mode.
        btnDeletePdf.setVisibility(View.INVISIBLE);

        final MyIssue item = items.get(position);
        txtOnDeviceGridViewText.setText(item.getIssueName());

        il.DisplayImage(item.getDefaultIssueImagePath(), ivOnDeviceGridViewImage);

        if (fromPurchase) {
            // GONE means the button takes no space. No long-press listener is attached in this
            // branch, so the button can never appear.
            btnDeletePdf.setVisibility(View.GONE);
            ivOnDeviceGridViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextIntent = new Intent(context, SelectedItemActivity.class);
                    // Sends the issue's index in App.user's issue list, taken from positions, not
                    // the grid row number.
                    nextIntent.putExtra(K.mObject, positions.get(position));
                    context.startActivity(nextIntent);
                }
            });
        } else {
            ivOnDeviceGridViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOnClickEventHandler.OnClicked(item);
                }
            });
            ivOnDeviceGridViewImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Shows this row's delete button, then notifies the listener. Returning true
                    // marks the long press as handled, so the click listener does not also fire.
                    if (btnDeletePdf.getVisibility() != View.VISIBLE) {
                        btnDeletePdf.setVisibility(View.VISIBLE);
                    }
                    myOnClickEventHandler.OnLongClick();
                    return true;
                }
            });

            btnDeletePdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the issue to the listener. The adapter does not remove the row
                    // itself.
                    myOnClickEventHandler.OnDeleteFileClick(item);
                }
            });
        }
        return view;
    }

    /**
     * Callbacks used only in non-purchase mode. They are called without a null check, so a
     * listener must be supplied when fromPurchase is false.
     */
    public interface onClickEvent{
        void OnClicked(MyIssue issue);
        void OnDeleteFileClick(MyIssue issue);
        void OnLongClick();
    }
}
