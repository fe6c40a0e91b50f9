/*
 * Drives a first launch by hand, building each screen itself instead of letting the framework do
 * it. open builds an activity from an Intent and records it in three parallel lists; step advances
 * the main looper, opens any activity started meanwhile and, when the top screen is finishing,
 * hands its result to the screen below and drops it. The test repeats step until MainActivity
 * shows RecommendFragment, filling the onboarding form and closing the launch notice on the way,
 * then prints and draws the last screen and checks the stored answers and the intro image.
 */
package com.calvirio.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.NoticeActivity;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.calvirio.eng.Ui.UserInfo.UserInfoSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.support.AppPreferences;
import config.AppConfig;
import stub.server.StubServer;

/**
 * The app's start, as a user makes it on a fresh install: the launcher Intro against the server
 * stand-in, the onboarding pages filled in, until MainActivity shows its home. It prints the screens
 * passed and the texts the last one shows, and writes a picture of it to target/start.png. This is
 * also the README's start command: {@code mvn -B test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private StubServer server;
    /**
     * screens, startedBy and passed grow together in open; screens and startedBy also shrink
     * together in step, so index i matches in both, while passed keeps every screen ever opened.
     */
    private final List<Activity> screens = new ArrayList<>();
    private final List<Intent> startedBy = new ArrayList<>();
    private final List<String> passed = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The system property stub.port fixes the server's port for a run; without it 0 is passed.
        server = StubServer.start(Integer.getInteger("stub.port", 0));
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // a phone, not an emulator (the app refuses those)
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXU4CWB1:user/release-keys");
        ShadowBuild.setHardware("qcom");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granting these permissions up front makes the app's permission checks succeed without
        // any prompt.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshStartWalksOnboardingAndShowsTheHome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Intro.class);
        open(launch);
        boolean onboarded = false;
        // A 60-second wall-clock limit; each step sleeps 20 ms, so at most about 3000 steps run
        // before the loop gives up and the assertions after it fail.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !homeShown()) {
            step();
            Activity top = top();
            // The form is filled only once and only after btn_next is inflated; the flag keeps the
            // same activity, still on top after submitting, from being filled again.
            if (!onboarded && top instanceof UserInfoSettingActivity && top.findViewById(R.id.btn_next) != null) {
                fillOnboarding(top);
                onboarded = true;
            } else if (top instanceof NoticeActivity && !top.isFinishing()) {
                // the launch notice: the user reads it and closes it
                top.findViewById(R.id.btn_close).performClick();
            }
        }
        List<String> names = passed;
        List<String> texts = Screens.texts(top());
        System.out.println("Screens passed: " + String.join(" -> ", names));
        System.out.println("Texts shown on " + top().getClass().getSimpleName() + ": " + texts);
        writePicture(top());

        // Only the first three screens are fixed, so later ones such as the notice may appear
        // after them without breaking the check.
        assertEquals(List.of("Intro", "UserInfoSettingActivity", "MainActivity"), names.subList(0, 3));
        assertTrue(homeShown());
        // the onboarding's answers are stored, and the intro image the server named is kept for the next start
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(List.of("Mina", "F"), List.of(prefs.getUserName(), prefs.getGender()));
        assertTrue(prefs.getAge().matches("\\d{4}") && !prefs.getNation().isEmpty());
        // Counts the Y marks in the stored categories: split with limit -1 keeps trailing empty
        // parts, so for example NYNYY splits into N, N, "" and "", giving 4 - 1 = 3.
        assertEquals(3, prefs.getFavoriteCategories().split("Y", -1).length - 1);
        File intro = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VISIT/intro_en.png");
        // The intro image may be written after the home is already shown, so steps continue for up
        // to ten more seconds until the file exists.
        for (long until = System.currentTimeMillis() + 10_000; !intro.exists() && System.currentTimeMillis() < until; ) {
            step();
        }
        assertTrue(intro.length() > 0);
        assertEquals(List.of("intro_en.png", "Spring in Korea"), List.of(prefs.getIntroImageName(), prefs.getIntroTitle()));
    }

    /** The profile page: name, gender, a birth year and a country; then three favourite categories. */
    private void fillOnboarding(Activity onboarding) {
        ((EditText) onboarding.findViewById(R.id.user_name)).setText("Mina");
        // The click on famale is what the gender F asserted in the test comes from.
        onboarding.findViewById(R.id.famale).performClick();
        onboarding.findViewById(R.id.btn_age).performClick();
        // Row 30 of the age list and row 0 of the country list; the test only checks a four-digit
        // age and a non-empty nation, so the exact entries may change.
        pickInLatestDialog(30);
        onboarding.findViewById(R.id.btn_country).performClick();
        pickInLatestDialog(0);
        onboarding.findViewById(R.id.btn_next).performClick();
        // One step lets the category page appear before its checkboxes are collected.
        step();
        List<View> boxes = new ArrayList<>();
        collect(onboarding.findViewById(R.id.layout_categroy), CheckBox.class, boxes);
        // The first three checkboxes in view order; with fewer than three, subList throws.
        for (View box : boxes.subList(0, 3)) {
            box.performClick();
        }
        onboarding.findViewById(R.id.btn_submit).performClick();
    }

    private static void pickInLatestDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((android.app.AlertDialog) dialog).getListView();
        // The adapter's view for the row is passed as the clicked view, with its position and id,
        // as a real tap would deliver them.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        // Idling runs the work the click posted on the main looper before the next field is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean homeShown() {
        Activity top = top();
        return top instanceof MainActivity
                && ((MainActivity) top).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof RecommendFragment;
    }

    private Activity top() {
        // Throws if no screen is open; open is always called before the first top().
        return screens.get(screens.size() - 1);
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(type, intent).setup().get());
        passed.add(type.getSimpleName());
        startedBy.add(intent);
    }

    /** Lets time pass on the main thread and the network threads; opens started screens and hands results back. */
    private void step() {
        try {
            // The real sleep lets background threads progress, while the looper idle moves the
            // main thread 200 ms forward.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Only one started activity is taken per step; others wait for later steps.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            int i = screens.size() - 1;
            // Only the top screen is checked and only one is dropped per step; i > 0 keeps the
            // first screen from ever being removed.
            if (i > 0 && screens.get(i).isFinishing()) {
                ShadowActivity finished = shadowOf(screens.get(i));
                // The result is matched to the parent by the Intent that started the finished
                // screen, which is why startedBy keeps each Intent.
                shadowOf(screens.get(i - 1)).receiveResult(startedBy.get(i), finished.getResultCode(), finished.getResultIntent());
                screens.remove(i);
                startedBy.remove(i);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first walk that adds matching views parent before children, in child order.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void writePicture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are kept at 1 or more because createBitmap rejects zero, which a view
        // not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, and the target directory must
        // already exist or the stream cannot open.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
