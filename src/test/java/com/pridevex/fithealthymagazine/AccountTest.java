package com.pridevex.fithealthymagazine;

import android.widget.Button;

import com.pridevex.fithealthymagazine.activity.HomePageActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.my_coros_2.CoverFlowView;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends Scenario {

    @Test
    public void firstRunSignsUpAndReachesHomeWithTheIssues() throws Exception {
        HomePageActivity home = signUp();
        assertTrue(Device.webService.user(EMAIL).getBoolean("SignedIn"));
        CoverFlowView coverflow = home.findViewById(R.id.coverflow_view);
        assertEquals(4, coverflow.getAdapter().getCount());
        assertEquals(0, coverflow.getSelectedItemPosition());
        // the newest issue, not bought, no subscription: the lowest plan's price per month
        assertEquals("Subscribe For $ 4.17", ((Button) home.findViewById(R.id.tvButton)).getText().toString());
        assertEquals(App.user.getUserId(), Device.webService.user(EMAIL).getString("UserID"));
    }
}
