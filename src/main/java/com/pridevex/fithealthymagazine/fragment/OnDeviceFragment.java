/*
 * Shows the downloaded issues in a grid whose item positions come from the host activity, and
 * passes the adapter's tap, long-press and delete events back through MaganizeRefreshInterface.
 * The activity owns the lists and the selection flag. The fragment rebuilds its adapter after a
 * change, so the grid shows what the activity returns at that moment. A deletion removes the PDF,
 * has the activity recompute its lists, clears selection and then refills the grid.
 */
package com.pridevex.fithealthymagazine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.activity.deSelector;
import com.pridevex.fithealthymagazine.adapter.OnDeviceAdapter;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description : The downloaded issues: a tap opens the reader, a long press shows delete
 */
public class OnDeviceFragment extends Fragment implements OnDeviceAdapter.onClickEvent {

    /**
     * Implemented by the host activity, which keeps the issue positions for both tabs and the
     * selection flag that a long press sets.
     */
    public interface MaganizeRefreshInterface {
        void refreshMaganizeList();

        ArrayList<Integer> getOnDeviceMaganizesPositions();

        ArrayList<Integer> getPurchsedMagazinesPositions();

        void setSelected(boolean isSelected);
    }

    MaganizeRefreshInterface refreshInterface;
    GridView gvOnDevice;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface fails here with a ClassCastException,
        // before onCreateView reads positions from it.
        refreshInterface = (MaganizeRefreshInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_device, container, false);
        gvOnDevice = view.findViewById(R.id.gvOnDevice);
        fillGrid();
        return view;
    }

    private void fillGrid() {
        // Builds a fresh adapter each time, so positions are re-read from the activity; false
        // selects the on-device mode (OnPurchaseFragment passes true), and this fragment receives
        // the adapter's events.
        gvOnDevice.setAdapter(new OnDeviceAdapter(getActivity(), refreshInterface.getOnDeviceMaganizesPositions(), false, this));
    }

    /**
     * the interface the activity keeps for the page it creates or gets back restored; it is only called once the grid shows
     */
    public deSelector getDeselectorInterface() {
        return new deSelector() {
            @Override
            public void deselectAll() {
                refreshInterface.setSelected(false);
                fillGrid();
            }
        };
    }

    @Override
    public void OnClicked(MyIssue issue) {
        K.openPdf(getActivity(), issue.getIssueID());
    }

    @Override
    public void OnDeleteFileClick(MyIssue issue) {
        // The file is the issue ID plus .pdf in the app's files directory. The list refresh must
        // run before fillGrid so that the new positions no longer include the deleted issue.
        FormManager.delete(new File(getActivity().getFilesDir(), issue.getIssueID() + ".pdf"));
        refreshInterface.refreshMaganizeList();
        refreshInterface.setSelected(false);
        fillGrid();
    }

    @Override
    public void OnLongClick() {
        // Only the activity's flag changes here; the grid is not rebuilt until deselectAll or a
        // delete.
        refreshInterface.setSelected(true);
    }
}
