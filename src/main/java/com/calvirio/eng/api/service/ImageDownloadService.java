package com.calvirio.eng.api.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads an image (any URL) for offline use and saves it under the app's files folder.
 */
public interface ImageDownloadService {

    static ImageDownloadService getInstance() {
        return ServiceFactory.create(ImageDownloadService.class);
    }

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);

    /**
     * Writes the body to relPath under the app's files folder, making the folders it needs. A null
     * body (an error response) or a path leaving the files folder throws IOException.
     */
    static void saveFile(Context context, String relPath, ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("no body to save for " + relPath);
        }
        File filesDir = context.getFilesDir();
        File target = new File(filesDir, relPath);
        if (!target.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
            throw new IOException("outside the files folder: " + relPath);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            body.close();
        }
    }
}
