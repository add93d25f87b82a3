/*
 * Robolectric scenarios for issue downloads. Buying an issue starts DownloadService, which the
 * test runs itself until DownloadManager reports nothing running, then it checks where the PDF
 * lands and that the reader opens it. The tests also check that a second download is refused while
 * one runs and that the 100 progress report is sent once, after the whole file is written. A
 * failed download or copy must leave no file. Timing relies on polling with sleeps plus idling the
 * main looper, because the download works on other threads.
 */
package com.pridevex.fithealthymagazine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.pridevex.fithealthymagazine.activity.SelectedItemActivity;
import com.pridevex.fithealthymagazine.service.DownloadService;
import com.pridevex.fithealthymagazine.utility.DownloadManager;
import com.pridevex.fithealthymagazine.utility.FormManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // Polls for at most 250 rounds of 20 ms, about five seconds, and idles the main looper
        // each round so that posted updates run; the assertion fails the test if a download is
        // still running.
        for (int n = 0; DownloadManager.isAnyRunning() && n < 250; n++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(DownloadManager.isAnyRunning());
        Thread.sleep(600); // the progress thread posts its last check after its 200 ms sleep
        // Two seconds of looper time let the delayed final messages run before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aBoughtIssueDownloadsAndOpensInTheReader() throws Exception {
        signUp();
        SelectedItemActivity d = detail(1);
        bought(d, "issue_103", "tok1");
        click(d, R.id.btSubscribe);
        // The progress bar is visible as soon as the download begins.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlProgressbar).getVisibility());
        runDownload();
        File pdf = new File(app.getFilesDir(), "103.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        // The TMO folder is empty once the download ends, so nothing is left there.
        assertEquals(0, new File(app.getFilesDir(), "TMO").list().length);
        // The same button now reads View, and a second click opens the reader.
        assertEquals("View", text(d, R.id.btSubscribe));
        click(d, R.id.btSubscribe);
        TextView reader = (TextView) ((android.view.ViewGroup) next(MuPDFActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        // The reader's content shows the file name and its byte count, which ties it to the
        // downloaded file.
        assertEquals("103.pdf (" + pdf.length() + " bytes)", reader.getText().toString());
    }

    @Test
    public void oneDownloadRunsAtATime() throws Exception {
        signUp();
        SelectedItemActivity d = detail(1);
        DownloadManager.DownloadFile(d, Device.webService.baseUrl() + "media/pdf/103.pdf", "103.pdf");
        DownloadManager.DownloadFile(d, Device.webService.baseUrl() + "media/pdf/102.pdf", "102.pdf");
        // The second request is refused with a toast while the first is still running.
        assertEquals("Another magazine is downloading. Please, wait a moment.", toast());
        runDownload();
        // Only the first download's service was started, and 102.pdf never appears.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new File(app.getFilesDir(), "102.pdf").exists());
    }

    @Test
    public void completionIsSentOnceTheWholePdfIsInPlace() throws Exception {
        File pdf = new File(app.getFilesDir(), "103.pdf");
        List<Long> sizeAtCompletion = new CopyOnWriteArrayList<>();
        // The service is started directly with the file name, source address and a receiver,
        // without any activity.
        Intent i = new Intent(app, DownloadService.class).putExtra("file", "103.pdf")
                .putExtra("url", Device.webService.baseUrl() + "media/pdf/103.pdf")
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // With a null handler, ResultReceiver calls this on the sending thread, so
                        // the size is read at the moment 100 is reported; CopyOnWriteArrayList
                        // lets the test thread read what that thread adds.
                        if (resultData.getInt("progress") == 100) sizeAtCompletion.add(pdf.length());
                    }
                });
        Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
        // Waits up to about five seconds for the first completion report.
        for (int n = 0; sizeAtCompletion.isEmpty() && n < 250; n++) Thread.sleep(20);
        // Another 200 ms gives a duplicate report time to arrive, which the single-element
        // assertion would catch.
        Thread.sleep(200);
        assertTrue(pdf.length() > 0);
        // There must be exactly one report, and the file must already have had its final length
        // when it came.
        assertEquals(Collections.singletonList(pdf.length()), sizeAtCompletion);
    }

    @Test
    public void aFailedDownloadOrCopyLeavesNoPdf() throws Exception {
        signUp();
        // The file 999.pdf is requested from the service; after the run, no PDF of that name may
        // remain.
        DownloadManager.DownloadFile(detail(1), Device.webService.baseUrl() + "media/pdf/999.pdf", "999.pdf");
        runDownload();
        assertFalse(new File(app.getFilesDir(), "999.pdf").exists());
        File copy = new File(app.getFilesDir(), "copy.pdf");
        try {
            // Copying from a file that does not exist must throw IOException and must not create
            // the target.
            FormManager.copyFile(new File(app.getFilesDir(), "none.pdf"), copy);
            fail();
        } catch (IOException expected) {
        }
        assertFalse(copy.exists());
    }
}
