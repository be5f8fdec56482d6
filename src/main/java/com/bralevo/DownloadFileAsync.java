/*
 * Background task that saves the resource at the URL passed to execute into the cache directory,
 * under a file name taken from the constructor's URL.
 */
package com.bralevo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadFileAsync extends AsyncTask<String, Void, Void> {
    private final File file;

    public DownloadFileAsync(Context context, String url) {
        file = new File(context.getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
    }

    @Override
    protected Void doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.w("DownloadFileAsync", "download failed: " + urls[0], e);
        }
        return null;
    }
}
