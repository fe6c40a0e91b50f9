/*
 * Stand-in for TedImagePicker's TedImagePickerBaseBuilder (see TedImagePicker): the picker's
 * settings and the call that starts it.
 */
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.content.Intent;

import gun0912.tedimagepicker.TedImagePickerActivity;
import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

public class TedImagePickerBaseBuilder<B extends TedImagePickerBaseBuilder<B>> {
    private final Context context;
    private int maxCount = Integer.MAX_VALUE;
    private String maxCountMessage;

    TedImagePickerBaseBuilder(Context context) {
        this.context = context;
    }

    /** At most maxCount pictures; picking more shows maxCountMessage and keeps the first ones. */
    @SuppressWarnings("unchecked")
    public B max(int maxCount, String maxCountMessage) {
        this.maxCount = maxCount;
        this.maxCountMessage = maxCountMessage;
        return (B) this;
    }

    /** The listener gets the picked pictures' URIs; it is not called when the user cancels. */
    public void startMultiImage(OnMultiSelectedListener listener) {
        Intent intent = TedImagePickerActivity.intent(context, maxCount, maxCountMessage, listener);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
