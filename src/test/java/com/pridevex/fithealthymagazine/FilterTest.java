/*
 * Robolectric scenarios for the filter screen, opened from the home page's filter button after
 * sign-up. Selections are made by clicking children of the option groups by index. The tests read
 * back the result grid and the issue detail it opens, and a filter with no match must only show a
 * toast. The last test sets the screen's private Calendar to 31 January by reflection and rebuilds
 * the month list to check all twelve names.
 */
package com.pridevex.fithealthymagazine;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.activity.*;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends Scenario {

    FilterActivity filter() {
        click(signUp(), R.id.ibFilter);
        return next(FilterActivity.class);
    }

    /**
     * Clicks the i-th child of a group; in rgMonth the last test skips child 0 and reads Jan to
     * Dec at 1 to 12, so 6 is Jun.
     */
    static void pick(FilterActivity f, int group, int i) {
        ((ViewGroup) f.findViewById(group)).getChildAt(i).performClick();
    }

    @Test
    public void yearAndTagNarrowToOneIssueThatOpens() {
        FilterActivity f = filter();
        pick(f, R.id.rgYear, 1); // 2026
        pick(f, R.id.tvFilterTag, 2); // Wellness
        click(f, R.id.tvButton);
        GridView grid = next(FilterResultActivity.class).findViewById(R.id.gvFilterResult);
        // Exactly one issue is from that year with that tag, and its grid row and detail page show
        // the same date.
        assertEquals(1, grid.getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("December 2026", ((TextView) row.findViewById(R.id.tvIssueMonthYear)).getText().toString());
        grid.performItemClick(row, 0, 0);
        assertEquals("December 2026", text(next(SelectedItemActivity.class), R.id.tvIssuReleseDate));
    }

    @Test
    public void monthIsSentByFullNameAndNoMatchOnlyToasts() {
        FilterActivity f = filter();
        pick(f, R.id.rgTop, 1); // Purchased: a new reader owns nothing
        click(f, R.id.tvButton);
        assertEquals("No issue matches this filter.", toast());
        // Nothing matches for a reader who owns nothing, so no screen opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The test returns to the first top option before choosing a month, so only the month
        // narrows the list.
        pick(f, R.id.rgTop, 0);
        pick(f, R.id.rgMonth, 6); // Jun
        click(f, R.id.tvButton);
        GridView grid = next(FilterResultActivity.class).findViewById(R.id.gvFilterResult);
        assertEquals(1, grid.getCount());
        // A null row view is enough for the click; the detail shows the full month name.
        grid.performItemClick(null, 0, 0);
        assertEquals("June 2026", text(next(SelectedItemActivity.class), R.id.tvIssuReleseDate));
    }

    @Test
    public void allTwelveMonthsAreListedOnTheLastDayOfAMonth() throws Exception {
        FilterActivity f = filter();
        // cal is private, so reflection puts in a calendar set to 31 January 2026 before
        // FillMonths runs again on an emptied group.
        Field cal = FilterActivity.class.getDeclaredField("cal");
        cal.setAccessible(true);
        Calendar jan31 = Calendar.getInstance();
        jan31.set(2026, Calendar.JANUARY, 31);
        cal.set(f, jan31);
        RadioGroup months = f.findViewById(R.id.rgMonth);
        months.removeAllViews();
        // On the 31st, a lenient Calendar rolls a month without 31 days into the next one
        // (February 31 becomes March 3). A list built by setting months on this date could
        // therefore repeat one name and lose another, and the assertion requires all twelve in
        // order.
        f.FillMonths();
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < months.getChildCount(); i++) names.append(((TextView) months.getChildAt(i)).getText()).append(' ');
        assertEquals("Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec ", names.toString());
    }
}
