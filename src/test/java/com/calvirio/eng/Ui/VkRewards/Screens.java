/*
 * Drives the app's screens in a Robolectric test as a user would. The constructor starts a
 * StubServer, points AppConfig at it and stores the member number, so create it before any screen
 * opens. Four collections stay index-aligned: stack, controllers, startedBy, plus the stopped set.
 * open() pushes a screen onto all of them. step() runs the main looper, opens screens started
 * meanwhile and pops finished ones, handing each one's result to the screen below. until(),
 * click() and answer() all go through step(), so a test only calls step() itself after acting on a
 * view directly.
 */
package com.calvirio.eng.Ui.VkRewards;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.support.AppPreferences;
import config.AppConfig;
import stub.server.StubServer;

/**
 * Drives the coupon and reward screens as a user does, against the server stand-in: a signed-in
 * member, screens opened by intent, the screens they start opened in turn, results handed back
 * when one closes, and the dialogs they show read and answered.
 */
public class Screens {
    /**
     * serverUp() replaces this object, so read it through the field each time rather than keeping
     * the old instance.
     */
    public StubServer server;
    /**
     * The last entry is the top screen. step() never removes index 0, because its loop stops at 1.
     */
    public final List<Activity> stack = new ArrayList<>();
    /**
     * Same index as the activity in stack; used to drive that activity's lifecycle (pause, stop,
     * restart, destroy).
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Screens that open() paused and stopped when a new one covered them. step() checks this so a
     * closing screen is not stopped twice.
     */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /**
     * The intent that opened each screen, same index as stack. step() passes it to receiveResult
     * so the screen below can match the result to its request.
     */
    private final List<Intent> startedBy = new ArrayList<>();
    /** Intents for screens outside the app (the scanner), not opened. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * start(0) is given no fixed port; serverUp() later reads back whichever port baseUrl()
     * reports.
     */
    public Screens(String memberNo) {
        try {
            server = StubServer.start(0);
        } catch (Exception e) {
            // A checked startup failure becomes an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
        // Set before any screen opens so that every request the screens make goes to this server.
        AppConfig.instance.setBaseUrl(server.baseUrl());
        AppPreferences.getInstance().setMemberNo(memberNo);
        app.support.DialogUtils.resetActive();
    }

    public void stop() {
        server.stop();
    }

    /** The server goes away; requests fail until {@link #serverUp()} starts a fresh one on the same port. */
    public void serverDown() {
        server.stop();
    }

    public void serverUp() {
        try {
            // Reusing the port parsed from the old base URL keeps the URL already stored in
            // AppConfig valid, so it is not set again.
            server = StubServer.start(java.net.URI.create(server.baseUrl()).getPort());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A covered screen that is already finishing is left alone; step() pauses, stops and
            // destroys it later.
            if (!controllers.isEmpty() && !top().isFinishing()) {
                controllers.get(controllers.size() - 1).pause().stop();
                stopped.add(top());
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            stack.add(controller.get());
            startedBy.add(intent);
            return (T) top();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        // Fails with IndexOutOfBoundsException on an empty stack. The cast to T is unchecked, so a
        // wrong type only fails where the caller uses it.
        return (T) stack.get(stack.size() - 1);
    }

    /** Lets time pass; opens screens started meanwhile, and hands a closed screen's result back. */
    public void step() {
        try {
            // Real time passes so that network threads can deliver their responses before the
            // looper runs their callbacks.
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Moves the main looper's clock on by 100 ms and runs everything that has become due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        // Drains every started intent in order. Intents whose component class is in the app's
        // package are opened as screens. All others, including implicit ones with no component
        // such as the scanner, go to outside.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.calvirio.eng.")) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        // Walks downward so that removing index i never shifts the lower entries still to be
        // checked. For example, with [A, B, C] and C finishing: i=2 hands C's result to B,
        // destroys C, restarts B, and then i=1 checks B.
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).isFinishing()) {
                ShadowActivity finished = shadowOf(stack.get(i));
                Activity below = stack.get(i - 1);
                boolean wasTop = i == stack.size() - 1;
                // A result goes only to a screen below that is still alive.
                if (!below.isFinishing()) {
                    try {
                        shadowOf(below).receiveResult(startedBy.get(i), finished.getResultCode(), finished.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: no result to hand back
                    }
                }
                ActivityController<? extends Activity> closed = controllers.remove(i);
                // A screen not in stopped was still resumed as top, so it is paused and stopped
                // before it is destroyed, matching what a device does.
                if (!stopped.remove(closed.get())) {
                    closed.pause().stop();
                }
                closed.destroy();
                stack.remove(i);
                startedBy.remove(i);
                // Only when the closed screen was on top does the one below come back to the
                // front, as after going back on a device. It is running again, so it leaves
                // stopped.
                if (wasTop && !below.isFinishing()) {
                    controllers.get(i - 1).restart().resume();
                    stopped.remove(below);
                }
            }
        }
        // Runs the callbacks posted by results and resumes that were handed back above.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps until the condition holds, failing after 10 s. */
    public void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time; each step() costs about 15 ms of real
        // sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message reports the top screen's visible texts and any dialog's message,
                // showing where the flow stopped.
                fail("timed out waiting for " + what + "; top screen " + top().getClass().getSimpleName()
                        + " shows " + texts(top()) + (dialog() == null ? "" : ", dialog " + dialogText()));
            }
            step();
        }
    }

    public <T extends Activity> T untilTop(Class<T> type) {
        // A finishing screen of the same type still sits on the stack until step() removes it, so
        // finishing is excluded.
        until(type.getSimpleName(), () -> type.isInstance(top()) && !top().isFinishing());
        return top();
    }

    /** Steps until the top screen's loading overlay is down, its requests answered. */
    public void settle() {
        // One step first lets work posted by the open or click run before the overlay is checked.
        // The cast means only BaseActivity screens can be settled.
        step();
        until("loaded", () -> !((com.calvirio.eng.Ui.Common.BaseActivity) top()).loadingOverlay.isShowing());
    }

    public void click(int id) {
        View view = top().findViewById(id);
        // Names the missing view by its resource entry name in the failure message.
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        view.performClick();
        // The step() after the click opens any screen the click started and hands back any result.
        step();
    }

    /** The row at a list position, laid out if the list has not been yet. */
    public View row(int listId, int position) {
        androidx.recyclerview.widget.RecyclerView list = top().findViewById(listId);
        assertNotNull("no list", list);
        // A RecyclerView binds rows only during layout, so an unbound position triggers an exact
        // 1080×4000 pixel measure and layout. A position that still has no holder, for example one
        // beyond what fits in 4000 px, fails the assertion.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public int rows(int listId) {
        androidx.recyclerview.widget.RecyclerView list = top().findViewById(listId);
        // Counts the adapter's items, not the laid-out rows; returns 0 when no adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Types into an edit text of the top screen. */
    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** The text a CODE_128 barcode drawn as the view's background stands for. */
    public static String barcode(View view) {
        try {
            // The view's background must be a BitmapDrawable. Its pixels go through
            // RGBLuminanceSource and HybridBinarizer to Code128Reader. A cast failure or a failed
            // decode becomes an AssertionError.
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getBackground()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new com.google.zxing.oned.Code128Reader()
                    .decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public String text(int id) {
        return text(top(), id);
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing, so a dismissed dialog reads
        // as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogText() {
        Dialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        // The message view of an AlertDialog.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    public static String dialogButton(int which) {
        // Expects an androidx AlertDialog on screen; there is no null check, so calling this with
        // no dialog showing throws.
        return ((androidx.appcompat.app.AlertDialog) dialog()).getButton(which).getText().toString();
    }

    /** Waits for a dialog with this message. */
    public void untilDialog(String message) {
        // Compares the whole message exactly, not as a substring.
        until("dialog " + message, () -> dialog() != null && message.equals(dialogText()));
    }

    /** Taps a dialog button: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public void answer(int which) {
        Dialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        Button button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Steps after the tap so that any screen the button closes or starts is handled.
        step();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The texts the screen shows, for failure messages. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a view shows, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest are collected in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
