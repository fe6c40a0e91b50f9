package com.calvirio.eng.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.calvirio.eng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a picture as a JPEG file into a folder, makes it visible to the gallery and tells the
 * user how it went.
 */
public class ImageSaver {

    /** Returns the written file, or null when it could not be written. */
    public static File saveBitmap(Activity activity, Bitmap bitmap, File dir, String name) {
        File file = null;
        boolean saved = false;
        if (bitmap != null && dir != null && name != null && !name.trim().isEmpty()) {
            // Only the last path part of the name is used, so the file stays inside dir.
            file = new File(dir, new File(name.trim()).getName());
            if (dir.isDirectory() || dir.mkdirs()) {
                try (OutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException | SecurityException e) {
                    saved = false;
                }
            }
        }
        if (saved) {
            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        } else if (file != null) {
            file.delete();
        }
        Toast.makeText(activity, saved ? R.string.utils_image_saved : R.string.utils_image_save_failed,
                Toast.LENGTH_SHORT).show();
        return saved ? file : null;
    }
}
