/*
 * Checks that older and newer accessor names in app.support act on the same state. AppPreferences
 * values written under one name must read back under another; the DialogUtils helpers must wire
 * each button to the action it is labelled with; and a BaseActivity's progress, loadingDialog and
 * loader fields must drive one loading overlay, so showing through one name and hiding through
 * another leaves nothing behind.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.calvirio.eng.Ui.Common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The joins of several older helper names into app.support. */
@RunWith(RobolectricTestRunner.class)
public class SupportJoinsTest {

    @Test
    public void aSettingWrittenUnderOneNameIsReadUnderTheOther() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setPushYn("N");
        // setPushYn("N") turning isPushEnabled false, and setPushEnabled(true) reading back as
        // "Y", shows both names keep one Y/N value.
        assertFalse(prefs.isPushEnabled());
        prefs.setPushEnabled(true);
        assertEquals("Y", prefs.getPushEnabled());

        // One stored integer answers to three names (on-trip card id, card id, on-trip seq), and
        // the arrive date reads back as the tracking key.
        prefs.setOnTripCardId(42);
        assertEquals(42, prefs.getCardId());
        assertEquals(42, prefs.getOnTripSeq());
        prefs.setOnTripArriveDate("20240501");
        assertEquals("20240501", prefs.getTrackingKey());

        prefs.setLocale("ja");
        // The locale ja is stored as the code jp, so the setting does not keep the exact string it
        // was given.
        assertEquals("jp", prefs.getLanguageSetting());
        prefs.setIntroImageName("intro_en.png");
        assertEquals("intro_en.png", prefs.getIntroFile());
    }

    @Test
    public void dialogButtonsRunTheActionsTheyNameAndLoaderNamesShareOneOverlay() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        List<String> ran = new ArrayList<>();

        DialogUtils.showConfirm(activity, "", "Network error", "Finish", "Retry",
                () -> ran.add("finish"), () -> ran.add("retry"));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth label, Retry, is on the negative button, and tapping it must run only the
        // retry action, not finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("retry"), ran);

        DialogUtils.showTwoButtonDialog(activity, "", "Delete?", "OK", "Cancel",
                () -> ran.add("ok"), () -> ran.add("cancel"));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("retry", "ok"), ran);

        activity.progress.show();
        ShadowLooper.idleMainLooper();
        // Shown through progress and checked through loadingDialog, then hidden through
        // loadingDialog and checked through progress: both hold only if the two names reach one
        // overlay.
        assertTrue(activity.loadingDialog.isShowing());
        activity.loadingDialog.hide();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.progress.isShowing());
    }

    @Test
    public void aLoaderShownTwiceIsGoneAfterOneHide() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        activity.loader.show();
        activity.loader.show();
        ShadowLooper.idleMainLooper();
        activity.loader.hide();
        ShadowLooper.idleMainLooper();
        // After two shows and one hide the content view holds only the FrameLayout set above, so a
        // second show adds no second overlay and one hide removes it.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
