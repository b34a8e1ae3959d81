/*
 * Background thread that downloads the image whose URL is the "image" field of a JSON object and
 * saves it under external storage as the recipeId plus ".jpg". After a complete copy it records
 * the file path through ApiUrls.cache.updateImagePath. Every outcome, whether a finished copy,
 * unmounted storage or an exception, ends by posting fetchDetailRunnable to the activity's handler
 * exactly once. The early return after a finished copy is what keeps the final post from running a
 * second time.
 */
package com.norriro;

import android.os.Environment;

import com.norriro.api.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class ImageDownloadThread extends Thread {
    private ContentActivity ca;
    private final JSONObject dataObj;

    ImageDownloadThread(ContentActivity activity, JSONObject obj) {
        this.ca = activity;
        this.dataObj = obj;
    }

    public final void run() {
        InputStream instream = null;
        FileOutputStream outstream = null;
        try {
            // getString throws when "image" is missing, which jumps to the catch block and skips
            // the download.
            instream = ((HttpURLConnection) new URL(this.dataObj.getString("image")).openConnection()).getInputStream();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // imagePath is assigned before any bytes are written, so it stays set on the
                // activity even if the copy fails later.
                this.ca.imagePath = Environment.getExternalStorageDirectory() + "/sxtxcache/" + this.ca.recipeId + ".jpg";
                File imageFile = new File(this.ca.imagePath);
                if (!imageFile.exists()) {
                    // The directory is created only when the file is absent; an existing file is
                    // simply overwritten by the stream below.
                    imageFile.getParentFile().mkdir();
                }
                outstream = new FileOutputStream(imageFile);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while (true) {
                    int len = instream.read(buffer);
                    if (len != -1) {
                        outstream.write(buffer, 0, len);
                    } else {
                        outstream.flush();
                        outstream.close();
                        ApiUrls.cache.updateImagePath(this.ca.recipeId, this.ca.imagePath);
                        instream.close();
                        this.ca.handler.post(this.ca.fetchDetailRunnable);
                        return;
                    }
                }
            }
            instream.close();
        } catch (Exception e) {
            // A failed read or write still closes both streams.
            try {
                if (outstream != null) outstream.close();
                if (instream != null) instream.close();
            } catch (Exception closeFailed) {
            }
        }
        this.ca.handler.post(this.ca.fetchDetailRunnable);
    }
}
