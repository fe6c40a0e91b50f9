/*
 * Both upload overloads build a form field map with the member number and hand it to start, which
 * adds the common request parameters, snapshots the Uri list and queues one job on a shared
 * single-thread executor. The job sends each Uri in turn through uploadOne, which reads the whole
 * file into memory, picks a name and MIME type, and posts the fields plus a "file" part to the
 * place or trip-content endpoint. A null from uploadOne ends the job, so photos before it stay
 * stored and reported while later ones are never sent. With a single worker thread, batches from
 * any FileUploader run one after another.
 */
package com.calvirio.eng.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.calvirio.eng.Network.Response.FileUploadData;
import com.calvirio.eng.api.service.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.user.UserSession;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Uploads picked photos one by one as multipart requests: to a place of the member's, or to a
 * content of a trip card. Each stored photo is reported with onFileUploaded, then onComplete once
 * all are in; the first failure stops the batch with onFailure. Callbacks run on the UI thread.
 */
public class FileUploader {

    public interface UploadCallback {
        void onFileUploaded(FileUploadData data);

        void onComplete();

        void onFailure();
    }

    /** The upload endpoints: form fields plus one "file" part each. */
    public interface UploadService {
        @Multipart
        @POST("api/FileUploader/uploadPlacePhoto")
        Call<FileUploadData> uploadPlacePhoto(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

        @Multipart
        @POST("api/FileUploader/uploadContentPhoto")
        Call<FileUploadData> uploadContentPhoto(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);
    }

    /**
     * Shared by every instance; its one thread makes a new batch wait until earlier ones finish.
     */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();
    /**
     * Media type of each plain form field part.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final Activity activity;

    public FileUploader(Activity activity) {
        this.activity = activity;
    }

    /** Photos of the member's place placeId. */
    public void upload(String placeId, ArrayList<Uri> uris, UploadCallback callback) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("place_id", placeId);
        fields.put("member_no", UserSession.INSTANCE.getMemberNo());
        // false selects the place endpoint in uploadOne.
        start(fields, uris, callback, false);
    }

    /** Photos of content contentId on the trip card onTripSeq. */
    public void upload(String onTripSeq, String contentId, ArrayList<Uri> uris, UploadCallback callback) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("card_id", onTripSeq);
        fields.put("content_id", contentId);
        fields.put("member_no", UserSession.INSTANCE.getMemberNo());
        // true selects the trip-content endpoint in uploadOne.
        start(fields, uris, callback, true);
    }

    private void start(Map<String, String> fields, List<Uri> uris, UploadCallback callback, boolean tripContent) {
        // Common keys only fill what the map lacks, so the fields set above keep their values.
        RequestHelper.addCommonParams(activity, fields);
        // Copied so changes the caller makes to its list after this call do not alter the batch
        // being uploaded.
        List<Uri> batch = new ArrayList<>(uris);
        UploadService service = ServiceFactory.create(UploadService.class, 60);
        UPLOADS.execute(() -> {
            for (Uri uri : batch) {
                FileUploadData uploaded = uploadOne(service, fields, uri, tripContent);
                if (uploaded == null) {
                    // Posted to the UI thread; the return skips the remaining Uris and onComplete.
                    activity.runOnUiThread(callback::onFailure);
                    return;
                }
                activity.runOnUiThread(() -> callback.onFileUploaded(uploaded));
            }
            // Reached only when every Uri was stored; an empty list comes straight here.
            activity.runOnUiThread(callback::onComplete);
        });
    }

    private FileUploadData uploadOne(UploadService service, Map<String, String> fields, Uri uri, boolean tripContent) {
        try {
            ContentResolver resolver = activity.getContentResolver();
            String name = displayName(resolver, uri);
            String type = resolver.getType(uri);
            // The type falls back from the resolver's answer to a guess from the name, then to
            // image/jpeg; e.g. a name "a.png" with no resolver type is sent as image/png.
            if (TextUtils.isEmpty(type)) {
                type = URLConnection.guessContentTypeFromName(name);
            }
            if (TextUtils.isEmpty(type)) {
                type = "image/jpeg";
            }
            // The whole file is held in memory before sending, so memory use grows with the
            // photo's size.
            RequestBody content = RequestBody.create(MediaType.parse(type), readAll(resolver, uri));
            MultipartBody.Part file = MultipartBody.Part.createFormData("file", name, content);
            Map<String, RequestBody> parts = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // A field whose value is null, such as a missing place id, is left out instead of
                // being sent empty.
                if (field.getValue() != null) {
                    parts.put(field.getKey(), RequestBody.create(TEXT, field.getValue()));
                }
            }
            Call<FileUploadData> call = tripContent
                    ? service.uploadContentPhoto(parts, file)
                    : service.uploadPlacePhoto(parts, file);
            Response<FileUploadData> response = call.execute();
            FileUploadData data = response.body();
            // Success needs an HTTP 2xx status, a parsed body and result "Y"; anything else falls
            // through to null.
            if (response.isSuccessful() && data != null && "Y".equals(data.result)) {
                return data;
            }
        } catch (IOException | RuntimeException e) {
            // reported to the caller as a failed upload
        }
        return null;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        // Only content Uris are queried for a display name; other schemes, and a failed or empty
        // query, use the path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // fall back to the path
            }
        }
        String last = uri.getLastPathSegment();
        // E.g. a Uri ending in /DCIM/a.jpg gives "a.jpg"; a Uri with no last segment is named
        // photo.jpg.
        return TextUtils.isEmpty(last) ? "photo.jpg" : last;
    }

    private static byte[] readAll(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            // A null stream becomes an IOException so uploadOne reports a failed upload.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
