/*
 * Shows remote images in ImageViews. A hit in the shared in-memory map is shown at once; a miss
 * clears the view and starts an AsyncTask. That task reads the file cache or downloads into it,
 * decodes the bitmap, stores it in memory and sets it only if the view still wants that address.
 * The view's tag holds the wanted address, so a reused view ignores a load that finished for an
 * earlier address.
 */
package com.pridevex.fithealthymagazine.image_processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description : Loads an image from its address into an ImageView, through a memory and a file cache.
 */
public class ImageLoader {

    /**
     * Static, so every ImageLoader instance shares the same bitmaps, keyed by address.
     */
    private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(String url, ImageView imageView) {
        // Set first, including on a cache hit, so a load still running for this view's previous
        // address sees the mismatch in onPostExecute and leaves the view alone.
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
            new LoadImage(url, imageView).execute();
        }
    }

    class LoadImage extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        LoadImage(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The cache file is named by the address's hashCode, so a later load of the same
            // address skips the network and only decodes the file.
            File file = new File(cacheDir, String.valueOf(url.hashCode()));
            try {
                if (!file.exists()) {
                    InputStream in = new URL(url).openStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buff = new byte[8192];
                    int len;
                    while ((len = in.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                    out.close();
                    in.close();
                }
                return BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
                // On any failure the file is removed, so a partly written download is not decoded
                // as a cached image next time; the null result leaves the view empty.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
                // The bitmap is cached even when the view has moved on, so the next DisplayImage
                // for that address is a hit.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
