/*
 * Shows a bottom-sheet dialog with one text field and passes the entered text to the caller's
 * InputListener. The sheet closes after a confirm with text, after the close button, or when
 * swiped fully down. An empty confirm keeps it open and shows a toast. The listener hears only a
 * confirm, so closing without input tells the caller nothing.
 */
package app.support;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

public abstract class BottomSheetHelper {

  public static void showInputSheet(Activity activity, InputListener listener) {
    View bottomSheetView = activity.getLayoutInflater().inflate(LayoutRes.bottom_sheet_input, null);
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, StyleRes.BottomSheetDialogTheme);
    bottomSheetDialog.setContentView(bottomSheetView);
    // The behavior is read from the content view's parent, which exists only after setContentView,
    // so these two steps cannot swap.
    BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
        // A swipe that hides the sheet also dismisses the dialog.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
          bottomSheetDialog.dismiss();
        }
      }

      @Override
      public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
      }
    });
    EditText editText = bottomSheetView.findViewById(IdRes.input_text);
    bottomSheetView.findViewById(IdRes.confirm_button)
        .setOnClickListener((view) -> {
          if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(activity, StringRes.empty_input_message, Toast.LENGTH_SHORT).show();
          } else {
            listener.onInput(editText.getText().toString());
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetDialog.dismiss();
          }
        });
    bottomSheetView.findViewById(IdRes.close_button)
        .setOnClickListener((view) -> {
          behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
          bottomSheetDialog.dismiss();
        });
    // The state is set to expanded before show so that the sheet opens at full height.
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    bottomSheetDialog.show();
  }

  public static interface InputListener {

    void onInput(String input);
  }
}
