/*
 * Stand-in for TedImagePicker (gun0912.ted:tedimagepicker), which no registry here serves. The
 * library shows its own gallery screen; this stand-in lets the user pick the pictures in the
 * system's document picker instead (TedImagePickerActivity). Only the members the app calls.
 */
package gun0912.tedimagepicker.builder;

import android.content.Context;

public class TedImagePicker {
    private TedImagePicker() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends TedImagePickerBaseBuilder<Builder> {
        Builder(Context context) {
            super(context);
        }
    }
}
