/*
 * Checks the two tabs of OnDeviceActivity: tab 0 lists PDFs found in the app's files folder and
 * tab 1 lists the issues bought. A downloaded cover opens the PDF reader, and a long press selects
 * it for deletion. Back then either clears that selection or, when nothing is selected, closes the
 * screen. The detail helpers come from IssueDetailTest.
 */
package com.pridevex.fithealthymagazine;

import android.view.View;
import android.widget.*;

import com.artifex.mupdflib.MuPDFActivity;
import com.pridevex.fithealthymagazine.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static com.pridevex.fithealthymagazine.IssueDetailTest.*;
import static org.junit.Assert.*;

public class OnDeviceTest extends Scenario {

    static GridView grid(OnDeviceActivity od, int tab) {
        // The tab index is the fragment's position in the fragment manager; each tab's fragment
        // holds a GridView with id gvOnDevice.
        return od.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.gvOnDevice);
    }

    static View cell(OnDeviceActivity od, int tab, int id) {
        // Reads a view from the first grid cell; getChildAt needs the grid laid out, which setup
        // and idle provide.
        return grid(od, tab).getChildAt(0).findViewById(id);
    }

    static OnDeviceActivity onDevice() {
        OnDeviceActivity od = Robolectric.buildActivity(OnDeviceActivity.class).setup().get();
        idle();
        return od;
    }

    @Test
    public void aDownloadedIssueOpensAndADeleteSelectionIsUndoneByBackOrRemovesThePdf() throws Exception {
        signUp();
        File pdf = new File(app.getFilesDir(), "103.pdf");
        // An issue counts as downloaded when a file named by its id, here 103.pdf, is in the files
        // folder.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        OnDeviceActivity od = onDevice();
        // Issue 103 is the June 2026 issue.
        assertEquals("June 2026", ((TextView) cell(od, 0, R.id.tvTitle)).getText().toString());
        cell(od, 0, R.id.ivCover).performClick();
        // The reader is started with the file's path as the intent data.
        assertEquals(pdf.getAbsolutePath(), next(MuPDFActivity.class).getIntent().getData().getPath());
        cell(od, 0, R.id.ivCover).performLongClick();
        assertEquals(View.VISIBLE, cell(od, 0, R.id.btnDeletePdf).getVisibility());
        od.onBackPressed();
        idle();
        // The first back press clears the delete selection instead of finishing.
        assertFalse(od.isFinishing());
        assertNotEquals(View.VISIBLE, cell(od, 0, R.id.btnDeletePdf).getVisibility());
        cell(od, 0, R.id.ivCover).performLongClick();
        cell(od, 0, R.id.btnDeletePdf).performClick();
        idle();
        assertFalse(pdf.exists());
        // Deleting removes both the file and its cell from the grid.
        assertEquals(0, grid(od, 0).getCount());
        od.onBackPressed();
        // With no selection left, back closes the screen.
        assertTrue(od.isFinishing());
    }

    @Test
    public void theBoughtIssueIsOnThePurchasedTabAndOpensItsDetail() {
        signUp();
        // Buying issue 103 through its detail screen puts it on the purchased tab.
        bought(detail(1), "issue_103", "tok1");
        OnDeviceActivity od = onDevice();
        assertEquals(1, grid(od, 1).getCount());
        cell(od, 1, R.id.ivCover).performClick();
        SelectedItemActivity d = next(SelectedItemActivity.class);
        assertEquals("June 2026", text(d, R.id.tvIssuReleseDate));
        // A bought issue offers Download in place of Subscribe.
        assertEquals("Download", text(d, R.id.btSubscribe));
    }

    @Test
    public void backStillUndoesASelectionAfterTheScreenIsRecreated() throws Exception {
        signUp();
        Files.write(new File(app.getFilesDir(), "103.pdf").toPath(), "%PDF-1.4".getBytes());
        // recreate destroys and rebuilds the activity as a configuration change would, so the back
        // handling is checked on the rebuilt instance.
        OnDeviceActivity od = Robolectric.buildActivity(OnDeviceActivity.class).setup().recreate().get();
        idle();
        cell(od, 0, R.id.ivCover).performLongClick();
        od.onBackPressed();
        idle();
        assertFalse(od.isFinishing());
        assertNotEquals(View.VISIBLE, cell(od, 0, R.id.btnDeletePdf).getVisibility());
    }
}
