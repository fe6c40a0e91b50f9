package com.calvirio.eng.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Files of items saved for offline use. Each item's pictures are downloaded into a folder named
 * after its id in the app's files folder, one file per picture named after everything after the
 * last "/" of its URL ("<files>/<id>/<name>"), the name the saving screens give it.
 */
public class CouponHelper {

    /** The local copy of a saved item's picture (it may not exist). */
    public static File getImageFile(Context context, String id, String url) {
        File root = context.getFilesDir();
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        File file = new File(new File(root, id == null ? "" : id), name);
        // An id or name that leads out of the files folder gets a file that never exists.
        return isInside(root, file) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)
                ? file : new File(root, ".none");
    }

    public static File getContentImageFile(Context context, String contentId, String url) {
        return getImageFile(context, contentId, url);
    }

    /** Deletes the saved item's folder with all its files. */
    public static boolean deleteCouponFiles(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        File root = context.getFilesDir();
        File dir = new File(root, id);
        if (!isInside(root, dir) || dir.equals(root)) {
            return false;
        }
        return deleteRecursively(dir);
    }

    public static boolean deleteContent(Context context, String contentId) {
        return deleteCouponFiles(context, contentId);
    }

    public static boolean deleteSavedContent(Context context, String contentId) {
        return deleteCouponFiles(context, contentId);
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return !file.exists() || file.delete();
    }

    private static boolean isInside(File root, File file) {
        try {
            String rootPath = root.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(rootPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
