package com.calvirio.eng.Utils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/** Pictures on the device. */
public class PhotoUtil {
    public static final int MAX_RECENT = 30;

    /** Content URIs of the newest pictures in the device gallery, newest first. */
    public static ArrayList<String> getRecentPhotos(Activity activity) {
        ArrayList<String> uris = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        try (Cursor c = activity.getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null) {
                return uris;
            }
            int idColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (c.moveToNext() && uris.size() < MAX_RECENT) {
                uris.add(ContentUris.withAppendedId(collection, c.getLong(idColumn)).toString());
            }
        } catch (SecurityException e) {
            // no permission to read the gallery: no pictures
        }
        return uris;
    }
}
