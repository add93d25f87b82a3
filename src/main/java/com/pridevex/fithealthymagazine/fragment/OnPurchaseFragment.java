package com.pridevex.fithealthymagazine.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.adapter.OnDeviceAdapter;

/**
 * @Description : The purchased issues: a tap opens the detail
 */
public class OnPurchaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_device, container, false);
        GridView gvOnDevice = view.findViewById(R.id.gvOnDevice);
        OnDeviceFragment.MaganizeRefreshInterface refreshInterface = (OnDeviceFragment.MaganizeRefreshInterface) getActivity();
        gvOnDevice.setAdapter(new OnDeviceAdapter(getActivity(), refreshInterface.getPurchsedMagazinesPositions(), true, null));
        return view;
    }
}
