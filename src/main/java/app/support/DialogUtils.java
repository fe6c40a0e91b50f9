/*
 * Builds and shows the app's AlertDialogs: message, confirm, choice and exit dialogs, plus a toast
 * and a mail chooser. The static pair currentActivityHash and currentMessage records the dialog
 * last shown. Each dialog method returns early when the same activity hash and message are already
 * recorded, and every button and cancel handler clears the pair through resetActive. So the same
 * message can come up again only after the earlier one has been answered. Apart from
 * showIndexedChoiceDialog, the dialog builders post their work with runOnUiThread.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.lang.reflect.Constructor;

import res.StringRes;

@SuppressWarnings({"deprecation", "rawtypes", "unused"})
public abstract class DialogUtils {

  // These are the parameter types (Context, int) that createBuilder uses to find the themed
  // AlertDialog.Builder constructor.
  public static final Class[] builderArgTypes = {Context.class, Integer.TYPE};

  public interface Action {

    void perform();
  }

  public interface ChoiceListener {

    void onChoose(int index);
  }

  // Together with currentActivityHash this records the dialog on screen; "" and -1 mean that none
  // is recorded, which is the state clearActive restores.
  public static String currentMessage = "";
  public static int currentActivityHash = -1;

  public static View.OnClickListener tagClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      v.getTag();
    }
  };

  public static boolean isSameDialog(int hash, String msg) {
    // TextUtils.equals counts two nulls as equal, so a null message that has been recorded also
    // counts as a repeat.
    return currentActivityHash == hash && TextUtils.equals(currentMessage, msg);
  }

  public static int setActiveHash(int hash) {
    // setActiveHash and setActiveMessage return their argument unchanged, so each can be used
    // inline.
    currentActivityHash = hash;
    return hash;
  }

  public static String setActiveMessage(String msg) {
    currentMessage = msg;
    return msg;
  }

  public static void resetActive() {
    clearActive();
  }

  public static boolean isDuplicateDialog(int hash, String msg) {
    return isSameDialog(hash, msg);
  }

  public static AlertDialog.Builder createBuilder(Activity act) {
    // Builder(Context, int) is looked up by reflection and given theme value 3
    final Constructor constructor = ReflectUtil
        .getConstructorOrNull(AlertDialog.Builder.class, builderArgTypes);
    // When the lookup gives null, the one-argument builder is used instead, and it takes the
    // dialog theme from the activity.
    if (null != constructor) {
      return (AlertDialog.Builder) ReflectUtil
          .newInstanceOrNull(constructor, act, 3);
    } else {
      return new AlertDialog.Builder(act);
    }
  }

  public static void clearActive() {
    currentMessage = "";
    currentActivityHash = -1;
  }

  public static void showExitDialog(final Activity act, final int msgId) {
    act.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The duplicate check and the recording both run inside the posted Runnable on the UI
        // thread, so two posts of the same exit message show one dialog.
        int hash = act.hashCode();
        if (isDuplicateDialog(hash, act.getString(msgId))) {
          return;
        }
        setActiveHash(hash);
        setActiveMessage(act.getString(msgId));

        AlertDialog.Builder builder = createBuilder(act);
        builder.setMessage(msgId);
        builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            resetActive();
            // This finishes this activity and the ones below it in the task with the same
            // affinity, and then ends the process; nothing after System.exit runs.
            ActivityCompat.finishAffinity(act);
            System.exit(0);
          }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            resetActive();
          }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first press of the search key so it never reaches the
            // dialog; repeats and all other keys go through. The other dialogs use the same
            // listener.
            return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
          }
        });
        // Back cannot close this dialog, so OK is the only way out.
        builder.setCancelable(false);
        if (!act.isFinishing()) {
          Dialog dialog = builder.create();
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
      }
    });
  }

  public static void showIndexedChoiceDialog(final Activity act,
      final String info,
      final Object choices,
      int selected,
      final ChoiceListener listener) {
    int hash = act.hashCode();
    // This uses the same duplicate rule, keyed on the title, but it checks and records on the
    // calling thread. Nothing in this method posts to the UI thread, so the caller must already be
    // on it.
    if (isSameDialog(hash, info)) {
      return;
    }
    currentActivityHash = hash;
    currentMessage = info;

    AlertDialog.Builder builder = createBuilder(act);
    if (!TextUtils.isEmpty(info)) {
      builder.setTitle(info);
    }
    // The choices may be a ListAdapter or an array, and selected is the checked row, with -1
    // checking none. Any other type adds no rows.
    if (choices instanceof ListAdapter) {
      builder.setSingleChoiceItems((ListAdapter) choices, selected,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              // A tap on a row clears the record, reports the row index and closes the dialog
              // straight away, so no OK button is needed.
              resetActive();
              if (null != listener) {
                listener.onChoose(item);
              }
              dialog.dismiss();
            }
          });
    } else if (choices instanceof CharSequence[]) {
      builder.setSingleChoiceItems((CharSequence[]) choices, selected,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              resetActive();
              if (null != listener) {
                listener.onChoose(item);
              }
              dialog.dismiss();
            }
          });
    } else if (choices instanceof String[]) {
      builder.setSingleChoiceItems((String[]) choices, selected,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              resetActive();
              if (null != listener) {
                listener.onChoose(item);
              }
              dialog.dismiss();
            }
          });
    }

    // The dialog is cancelable, so back lands here and the listener hears -1. A touch outside does
    // not, because setCanceledOnTouchOutside is false.
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        resetActive();
        if (null != listener) {
          listener.onChoose(-1);
        }
        dialog.dismiss();
      }
    });
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
      }
    });
    builder.setCancelable(true);
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  public static void showChoiceDialog(Activity act, String info, Object choices, ChoiceListener listener) {
    showIndexedChoiceDialog(act, info, choices, -1, listener);
  }

  public static void showTextChoiceDialog(final Activity act, final String info,
      final CharSequence[] choices, ChoiceListener listener) {
    showChoiceDialog(act, info, choices, listener);
  }

  public static void showMessageDialog(final Activity act, final String msg) {
    showMessageDialogWithTitle(act, "", msg);
  }

  public static void showMessageDialogWithTitle(final Activity act, final String title,
      final String msg) {
    act.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int hash = act.hashCode();
        if (isDuplicateDialog(hash, msg)) {
          return;
        }
        setActiveHash(hash);
        setActiveMessage(msg);

        AlertDialog.Builder builder = createBuilder(act);
        // A title that is null or empty is skipped here, while showConfirmDialog and
        // showCallbackDialog skip only a null one.
        if (!TextUtils.isEmpty(title)) {
          builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            resetActive();
            // Besides closing the dialog, OK finishes the activity with RESULT_OK, so showError
            // and showMaintenance both end the screen.
            act.setResult(Activity.RESULT_OK);
            act.finish();
          }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            resetActive();
          }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
          }
        });
        builder.setCancelable(false);
        if (!act.isFinishing()) {
          Dialog dialog = builder.create();
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
      }
    });
  }

  public static void showMessageResDialog(Activity act, int msgId) {
    // The message is resolved on the calling thread before the dialog is posted.
    showSimpleCallbackDialog(act, act.getString(msgId), null);
  }

  public static void showMessageResCallbackDialog(final Activity act, final int msgId,
      final Action callback) {
    showSimpleCallbackDialog(act, act.getString(msgId), callback);
  }

  public static void showSimpleDialog(final Activity act, String msg) {
    showSimpleCallbackDialog(act, msg, null);
  }

  public static void showConfirmDialog(final Activity act, final String title, final String msg,
      final String textPositiveButton, final String textNegativeButton,
      final Action callback_for_positive_button_click,
      final Action callback_for_negative_button_click) {
    act.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int hash = act.hashCode();
        if (isDuplicateDialog(hash, msg)) {
          return;
        }
        setActiveHash(hash);
        setActiveMessage(msg);

        AlertDialog.Builder builder = createBuilder(act);
        // Only null skips the title, so an empty string is still set as the title.
        if (null != title) {
          builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(textPositiveButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // Each button clears the record before running its action and dismisses afterwards, so
            // an action may show a dialog with the same message again.
            resetActive();
            if (null != callback_for_positive_button_click) {
              callback_for_positive_button_click.perform();
            }
            dialog.dismiss();
          }
        });
        builder.setNegativeButton(textNegativeButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            resetActive();
            if (null != callback_for_negative_button_click) {
              callback_for_negative_button_click.perform();
            }
            dialog.dismiss();
          }
        });
        // setCancelable is not called, so the dialog stays cancelable and back runs the negative
        // action just as the negative button does. Here the action runs before the record is
        // cleared.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            if (null != callback_for_negative_button_click) {
              callback_for_negative_button_click.perform();
            }
            resetActive();
          }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
              KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
          }
        });
        if (!act.isFinishing()) {
          Dialog dialog = builder.create();
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
      }
    });
  }

  public static void showCallbackDialog(final Activity act,
      final String title,
      final String msg, final Action callback) {
    act.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int hash = act.hashCode();
        if (isDuplicateDialog(hash, msg)) {
          return;
        }
        setActiveHash(hash);
        setActiveMessage(msg);

        AlertDialog.Builder builder = createBuilder(act);
        // showSimpleCallbackDialog passes "" rather than null, so an empty title is set.
        if (null != title) {
          builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            resetActive();
            if (null != callback) {
              callback.perform();
            }
            dialog.dismiss();
          }
        });
        // Back reaches this handler and runs the same callback as OK, so the callback runs however
        // the dialog is closed; a touch outside is ignored.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            resetActive();
            if (null != callback) {
              callback.perform();
            }
            dialog.dismiss();
          }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
              KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
          }
        });
        if (!act.isFinishing()) {
          Dialog dialog = builder.create();
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
      }
    });
  }

  public static void showSimpleCallbackDialog(Activity act, String msg, Action callback) {
    showCallbackDialog(act, "", msg, callback);
  }

  // The names below are the ones other screens call. Each hands on to the one form above that
  // shows the same dialog.

  /** Two buttons; the first text and action go to the positive button. */
  public static void showConfirm(Activity act, String title, String msg, String textPositiveButton,
      String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  /** Two buttons labelled OK and Cancel. */
  public static void showConfirm(Activity act, String title, String msg, Action positive,
      Action negative) {
    // The labels come from the app's ok string and the platform's cancel string.
    showConfirmDialog(act, title, msg, act.getString(StringRes.ok),
        act.getString(android.R.string.cancel), positive, negative);
  }

  public static void showTwoButtonDialog(Activity act, String title, String msg,
      String textPositiveButton, String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  public static void showDialog(Activity act, String title, String msg,
      String textPositiveButton, String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  public static void showErrorDialog(Activity act, String title, String msg,
      String textPositiveButton, String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  public static void showRetryDialog(Activity act, String title, String msg,
      String textPositiveButton, String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  public static void showChoice(Activity act, String title, String msg,
      String textPositiveButton, String textNegativeButton, Action positive, Action negative) {
    showConfirmDialog(act, title, msg, textPositiveButton, textNegativeButton, positive, negative);
  }

  /** One OK button that only closes the dialog. */
  public static void showAlert(Activity act, String msg) {
    showSimpleDialog(act, msg);
  }

  public static void showAlert(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showAlertRes(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showResMessageDialog(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showErrorMessage(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showMessage(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showWarning(Activity act, int msgId) {
    showMessageResDialog(act, msgId);
  }

  public static void showMessage(Activity act, String msg) {
    showSimpleDialog(act, msg);
  }

  public static void showServerMessage(Activity act, String msg) {
    showSimpleDialog(act, msg);
  }

  /** One OK button; the action runs when the dialog closes. */
  public static void showAlert(Activity act, String msg, Action callback) {
    showSimpleCallbackDialog(act, msg, callback);
  }

  public static void showAlertWithAction(Activity act, String msg, Action callback) {
    showSimpleCallbackDialog(act, msg, callback);
  }

  public static void showMessageWithAction(Activity act, String msg, Action callback) {
    showSimpleCallbackDialog(act, msg, callback);
  }

  public static void showMessageResDialogWithAction(Activity act, int msgId, Action callback) {
    showMessageResCallbackDialog(act, msgId, callback);
  }

  /** The screen cannot go on: OK closes it. */
  public static void showError(Activity act, int msgId) {
    // This goes through showMessageDialog, whose OK also finishes the activity.
    showMessageDialog(act, act.getString(msgId));
  }

  public static void showMaintenance(Activity act, String msg) {
    showMessageDialog(act, msg);
  }

  /** A list to pick from; the listener hears only a pick, not a cancel. */
  public static void showListDialog(Activity act, String title, CharSequence[] items,
      ChoiceListener listener) {
    // Passing -1 leaves no row checked.
    showIndexedChoiceDialog(act, title, items, -1, picksOnly(listener));
  }

  /** The choices come from an array resource, with the current one checked. */
  public static void showSingleChoiceDialog(Activity act, int titleId, int itemsId, int selected,
      ChoiceListener listener) {
    // getStringArray returns a String[], which the choice dialog handles as a CharSequence[];
    // selected checks that row.
    showIndexedChoiceDialog(act, act.getString(titleId), act.getResources().getStringArray(itemsId),
        selected, picksOnly(listener));
  }

  private static ChoiceListener picksOnly(final ChoiceListener listener) {
    return new ChoiceListener() {
      @Override
      public void onChoose(int index) {
        // A tapped row gives an index of 0 or more, and only a cancel sends -1, so this test tells
        // the two apart. A null listener is allowed.
        if (index >= 0 && null != listener) {
          listener.onChoose(index);
        }
      }
    };
  }

  public static void showToast(Activity act, String msg) {
    // There is no duplicate check and no runOnUiThread here, unlike the dialogs.
    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
  }

  /** Tells why pictures and maps are not loaded in low-speed mode. */
  public static void showLowSpeedHelp(Activity act) {
    // This goes through the simple dialog and follows its duplicate rule, so a second call while
    // the dialog is open shows nothing.
    showSimpleDialog(act, act.getString(StringRes.low_speed_help_message));
  }

  public static void showHelp(Activity act) {
    showLowSpeedHelp(act);
  }

  /** Opens the user's mail app on a new message to the address. */
  public static void sendEmail(Activity act, String address) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    try {
      act.startActivity(Intent.createChooser(intent, act.getString(StringRes.send_email)));
    } catch (ActivityNotFoundException e) {
      // When no app can take the mailto intent, a toast shows the address instead.
      showToast(act, address);
    }
  }
}
