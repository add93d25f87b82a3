/*
 * Starts DownloadService for one magazine at a time and keeps its state in static fields that
 * other code can poll. DownloadFile stores the activity, URL and name, passes them to the service
 * with a DownloadReceiver, and sets isRunning so further calls only show a toast. The receiver
 * stores each progress value; on 100 it broadcasts a completion intent through the stored activity
 * and clears the fields so a new download can start.
 */
package com.pridevex.fithealthymagazine.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.pridevex.fithealthymagazine.service.DownloadService;

import java.io.File;

public class DownloadManager {

    static int progressStatus = 0;
    static boolean isRunning = false;
    static Activity mActivity;
    static String url;
    static String fileName;

    public static void DownloadFile(Activity activity, String magazineUrl, String magazineName) {
        if (!isRunning) {
            url = magazineUrl;
            mActivity = activity;
            fileName = magazineName;

            Intent downLoadservice = new Intent(mActivity, DownloadService.class);
            downLoadservice.putExtra("url", url);
            downLoadservice.putExtra("file", magazineName);
            // new Handler() binds to the calling thread's Looper, so DownloadFile must be called
            // from a thread that has one, such as the UI thread, and results arrive there.
            DownloadReceiver mReceiver = new DownloadReceiver(new Handler());
            downLoadservice.putExtra("receiver", mReceiver);
            mActivity.startService(downLoadservice);

            isRunning = true;
        } else {
            // Uses the activity stored by the running download, not the one passed to this call.
            Toast.makeText(mActivity, "Another magazine is downloading. Please, wait a moment.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The parameter shadows the static field; the TMO folder is the same one DownloadService
     * clears and writes into, and files are deleted on a separate thread.
     */
    public static void deleteTmpDownloadFiles(Activity mActivity) {
        new Thread(new Runnable() {
            public void run() {
                final File filesDir = mActivity.getFilesDir();
                File cacheDir = new File(filesDir.getAbsolutePath() + "/TMO");
                if (cacheDir.exists()) {
                    File[] files = cacheDir.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }).start();
    }
    /**
     * Last percentage received: 0 at first, then it keeps its value, 100 after a finished
     * download, until the next report.
     */
    public static int getProgress() {
        return progressStatus;
    }

    public static String getFileName() {
        return fileName;
    }

    public static boolean isAnyRunning() {
        return isRunning;
    }

    @SuppressLint("ParcelCreator")
    private static class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                progressStatus = resultData.getInt("progress");
                // Only the final report carries 100, because the service caps earlier ones at 99.
                if (progressStatus == 100) {
                    try {
                        // Any exception from the broadcast is swallowed so that the reset below
                        // still runs.
                        Intent i = new Intent(K.DOWNLOAD_COMPLETE_INTENT_FILTER);
                        mActivity.sendBroadcast(i);
                    } catch (Exception ex) {
                    }
                    isRunning = false;
                    url = "";
                    mActivity = null;
                    fileName = "";
                }
            }
        }
    }

}
