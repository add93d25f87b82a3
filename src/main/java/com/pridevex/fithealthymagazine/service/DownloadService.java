/*
 * Downloads one file per start request on a background thread into a scratch folder under the
 * app's files directory, then copies it up into the files directory. Progress goes back through
 * the ResultReceiver passed in the intent as UPDATE_PROGRESS results carrying a "progress" int: at
 * most 99 while bytes arrive, then a final 100 whether or not the download worked. The fields hold
 * the current download's streams and counters and are written by the worker thread, which stops
 * the service after the final report.
 */
package com.pridevex.fithealthymagazine.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.pridevex.fithealthymagazine.utility.FormManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Result code that DownloadManager's receiver checks to recognise progress reports.
     */
    public static final int UPDATE_PROGRESS = 8344;
    File cacheFile;
    InputStream is;
    FileOutputStream outStream;
    /**
     * Counters for the percentage; totalsize comes from the response's Content-Length, which
     * HttpURLConnection gives as -1 when the server sends none.
     */
    int totalsize, downloadedSize = 0;
    float per = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String urlToDownload = intent.getStringExtra("url");
            final String filename = intent.getStringExtra("file");
            // Extras put in by DownloadManager.DownloadFile; the receiver gets every progress
            // report.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");

            final File filesDir = getFilesDir();
            // Temporary download folder, emptied before each download
            File cacheDir = new File(filesDir.getAbsolutePath() + "/TMO");
            // Emptying the folder first removes leftovers of an earlier, possibly interrupted
            // download before the new file is written.
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                for (File f : files) {
                    f.delete();
                }
            } else {
                cacheDir.mkdir();
            }
            cacheFile = new File(cacheDir.getPath() + "/" + filename);

            // Network and file I/O run on their own thread because onStartCommand is called on the
            // main thread.
            new Thread(new Runnable() {
                public void run() {
                    boolean downloaded = false;
                    try {
                        URL url = new URL(urlToDownload);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.connect();

                        totalsize = urlConnection.getContentLength();

                        is = urlConnection.getInputStream();
                        outStream = new FileOutputStream(cacheFile);
                        // Each read writes whatever arrived, up to 1 MB, and sends one progress
                        // report.
                        byte[] buff = new byte[1024 * 1024];
                        int len;
                        while ((len = is.read(buff)) > 0) {
                            outStream.write(buff, 0, len);
                            downloadedSize += len;

                            // Example: 3,000,000 of 4,000,000 bytes gives 75; the cap at 99 below
                            // keeps 100 for the report sent after the file has been copied.
                            per = (((float) downloadedSize) / totalsize) * 100;

                            Bundle resultData = new Bundle();
                            resultData.putInt("progress", Math.min((int) per, 99));

                            receiver.send(UPDATE_PROGRESS, resultData);
                        }
                        // Set only when the read loop ends without an exception, so a partial file
                        // is never copied out.
                        downloaded = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Copies the scratch file to filesDir/filename through FormManager.copyFile,
                    // then passes the scratch file to FormManager.delete.
                    if (downloaded) try {
                        File destinationFile = new File(filesDir.getAbsolutePath() + "/" + filename);
                        FormManager.copyFile(cacheFile, destinationFile);
                        FormManager.delete(cacheFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 100 is sent after a failure too, and the receiver treats 100 as the end of
                    // the download.
                    Bundle resultData = new Bundle();
                    resultData.putInt("progress", 100);
                    receiver.send(UPDATE_PROGRESS, resultData);

                    stopSelf();
                }
            }).start();
            // START_STICKY lets the system restart the service after it is killed; such a restart
            // can bring a null intent, which the check above skips.
            return START_STICKY;
        }

        return flags;
    }

}
