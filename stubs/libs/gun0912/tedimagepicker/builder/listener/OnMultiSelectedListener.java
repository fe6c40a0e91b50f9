/*
 * Stand-in for TedImagePicker's OnMultiSelectedListener (see TedImagePicker).
 */
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

import java.util.List;

public interface OnMultiSelectedListener {
    void onSelected(List<Uri> uriList);
}
