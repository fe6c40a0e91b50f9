/*
 * Stand-in for TedImagePicker's picker screen (see builder.TedImagePicker): an invisible activity
 * that opens the system's picker for images (several allowed) and hands the picked URIs to the
 * listener the builder was given. Declared in the app's manifest, as the library's manifest would
 * declare its own screen.
 */
package gun0912.tedimagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

public class TedImagePickerActivity extends Activity {
    private static final String EXTRA_REQUEST = "tedimagepicker.request";
    private static final String EXTRA_MAX_COUNT = "tedimagepicker.maxCount";
    private static final String EXTRA_MAX_COUNT_MESSAGE = "tedimagepicker.maxCountMessage";
    private static final int REQUEST_PICK = 1;

    private static final Map<Integer, OnMultiSelectedListener> listeners = new HashMap<>();
    private static int nextRequest;

    public static Intent intent(Context context, int maxCount, String maxCountMessage, OnMultiSelectedListener listener) {
        int request;
        synchronized (listeners) {
            request = ++nextRequest;
            listeners.put(request, listener);
        }
        return new Intent(context, TedImagePickerActivity.class)
                .putExtra(EXTRA_REQUEST, request)
                .putExtra(EXTRA_MAX_COUNT, maxCount)
                .putExtra(EXTRA_MAX_COUNT_MESSAGE, maxCountMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        OnMultiSelectedListener listener;
        synchronized (listeners) {
            listener = listeners.remove(getIntent().getIntExtra(EXTRA_REQUEST, 0));
        }
        if (resultCode == RESULT_OK && data != null && listener != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
            // The library's gallery refuses a pick past the maximum and shows the message then,
            // but the system picker here takes any number, so the message comes afterwards and
            // only the first maxCount URIs are kept; five picked with a maximum of three pass on
            // the first three.
            if (uris.size() > maxCount) {
                String message = getIntent().getStringExtra(EXTRA_MAX_COUNT_MESSAGE);
                if (!TextUtils.isEmpty(message)) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                uris = new ArrayList<>(uris.subList(0, Math.max(maxCount, 0)));
            }
            if (!uris.isEmpty()) listener.onSelected(uris);
        }
        finish();
    }
}
