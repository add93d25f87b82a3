package com.pridevex.fithealthymagazine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.pridevex.fithealthymagazine.activity.SelectedItemActivity;
import com.pridevex.fithealthymagazine.service.DownloadService;
import com.pridevex.fithealthymagazine.utility.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Device;

import static com.pridevex.fithealthymagazine.IssueDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends Scenario {

    /** runs the DownloadService the app started, as the device would, until the download ends */
    void runDownload() throws Exception {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()).getComponent() == null) ;
        Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
        for (int n = 0; DownloadManager.isAnyRunning() && n < 250; n++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(DownloadManager.isAnyRunning());
        Thread.sleep(600); // the progress thread posts its last check after its 200 ms sleep
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aBoughtIssueDownloadsAndOpensInTheReader() throws Exception {
        signUp();
        SelectedItemActivity d = detail(1);
        bought(d, "issue_103", "tok1");
        click(d, R.id.btSubscribe);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlProgressbar).getVisibility());
        runDownload();
        File pdf = new File(app.getFilesDir(), "103.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        assertEquals(0, new File(app.getFilesDir(), "TMO").list().length);
        assertEquals("View", text(d, R.id.btSubscribe));
        click(d, R.id.btSubscribe);
        TextView reader = (TextView) ((android.view.ViewGroup) next(MuPDFActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("103.pdf (" + pdf.length() + " bytes)", reader.getText().toString());
    }

    @Test
    public void oneDownloadRunsAtATime() throws Exception {
        signUp();
        SelectedItemActivity d = detail(1);
        DownloadManager.DownloadFile(d, Device.webService.baseUrl() + "media/pdf/103.pdf", "103.pdf");
        DownloadManager.DownloadFile(d, Device.webService.baseUrl() + "media/pdf/102.pdf", "102.pdf");
        assertEquals("Another magazine is downloading. Please, wait a moment.", toast());
        runDownload();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new File(app.getFilesDir(), "102.pdf").exists());
    }
}
