/*
 * Two ways to get a usable path from a URI another app hands over. The static getPath reads the
 * path straight from a file URI, or from the _data column of a content URI. The instance getPath
 * copies the content into the cache folder and returns the copy's path. Both return null on
 * failure.
 */
package com.sysafen.viewer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Turns a URI handed in by another app into a file path.
 */
public class PathUtil {
    private Context context;

    public PathUtil(Context context) {
        this.context = context;
    }

    /**
     * A file:// URI gives its path, a content:// URI the provider's _data column; null when
     * neither is there.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                // A null cursor, or a provider without _data, gives -1, which skips to the null
                // return.
                int column = cursor == null ? -1 : cursor.getColumnIndex("_data");
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Copies what the URI opens into the cache folder, named by the URI's last segment, and
     * returns the copy's path; null when it can't be read.
     */
    public String getPath(Uri uri) {
        // Named by the last path segment, so URIs ending in the same segment share one cache file
        // and the later copy replaces the earlier.
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure in opening or copying, including a null stream from the resolver, gives
            // null.
            return null;
        }
    }
}
