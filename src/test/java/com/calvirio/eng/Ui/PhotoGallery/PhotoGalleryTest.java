/*
 * Exercises the photo gallery and the two image viewers. The drawer entry loads a gallery grid
 * with category filters, and a tapped photo opens a pager at that index. Its page opens the single
 * viewer, whose save writes a JPEG through a MediaStore provider registered under "media". The
 * second test pages the multi-photo viewer, saves the shown photo and checks that each viewer
 * closes when its required extras are missing. The last test forces the SDK level below Android 10
 * so that saving goes through the storage permission screen into a "VK" folder.
 */
package com.calvirio.eng.Ui.PhotoGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvirio.eng.Network.Response.dao.PhotoDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.MediaStoreStandIn;
import com.calvirio.eng.Ui.Content.ScreenTest;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.PermissionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric, so views, activities and the content resolver are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest extends ScreenTest {

    @Test
    public void drawerGalleryPagesAPhotoAndSavesIt() {
        MainActivity main = openMain();
        main.findViewById(R.id.menu_photo_gallery).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof PhotoGalleryFragment);
        Fragment gallery = main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        RecyclerView grid = gallery.requireView().findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // With "All" selected the grid holds 11 photos. The fifth category, "Food" at index 4,
        // narrows it to 3.
        assertEquals(11, grid.getAdapter().getItemCount());
        LinearLayout categories = gallery.requireView().findViewById(R.id.category_layout);
        assertEquals(List.of("All", "Heritage", "Nature", "City", "Food"), texts(categories));
        categories.getChildAt(4).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());
        // idle() lets the grid lay out. Without it, findViewHolderForAdapterPosition can return
        // null and the click would throw.
        idle();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = nextStarted();
        // The grid position tapped (1) is passed on as the pager's `index`.
        assertEquals(1, started.getIntExtra("index", -1));

        // the pager starts on the picked photo; paging back shows the newest one
        PhotoGalleryInfo info = open(PhotoGalleryInfo.class, started);
        TopBar bar = info.findViewById(R.id.topbar);
        // The top bar title follows the current page: page 1's caption first, then page 0's after
        // paging back.
        assertEquals("Bindaetteok on the griddle", bar.titleText.getText().toString());
        ViewPager pager = info.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        idle();
        assertEquals("Black pork on charcoal", bar.titleText.getText().toString());
        // The tag "android:switcher:<pager id>:<position>" is how FragmentPagerAdapter tags its
        // page fragments, so this finds page 0's view.
        View page = info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").requireView();
        assertEquals("Photo by Kim Seoyeon", text(page, R.id.tv_photo_user));
        assertEquals("Jeju-do", text(page, R.id.tv_photo_area));

        // the photo alone, saved to the pictures
        page.findViewById(R.id.image).performClick();
        Intent one = nextStarted();
        assertEquals(OnImageViewer.class.getName(), one.getComponent().getClassName());
        // The provider must be registered before the viewer opens, so the save lands in its rows
        // and files.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        OnImageViewer viewer = open(OnImageViewer.class, one);
        viewer.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(viewer.getString(R.string.downlaod_complete), ShadowToast.getTextOfLatestToast());
        // The file is named "VK_", then an optionally negative run of digits, then ".jpg", and it
        // is placed under "Pictures".
        assertTrue(media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("VK_-?\\d+\\.jpg"));
        assertEquals("Pictures", media.rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(media.files.get(0).length() > 0);
    }

    /**
     * Builds a viewer intent from image URLs: each URL becomes one PhotoDao, and `index` selects
     * the page shown first.
     */
    private static Intent viewerOf(int index, String... urls) {
        ArrayList<PhotoDao> photos = new ArrayList<>();
        for (String url : urls) {
            PhotoDao photo = new PhotoDao();
            photo.photoUrl = url;
            photos.add(photo);
        }
        // the way a trip card's photos open it: no title, saving allowed
        return new Intent().putExtra("type", 2).putExtra("index", index).putExtra("asSave", true)
                .putParcelableArrayListExtra("data", photos);
    }

    @Test
    public void viewerPagesPhotosAndSavesTheShownOne() {
        String base = server.baseUrl() + "images/gallery/";
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        VKImageViewer a = open(VKImageViewer.class, viewerOf(1, base + "9001.png", base + "9002.png", base + "9003.png"));
        // The counter reads position + 1 of count, so index 1 of 3 photos shows "2 of 3".
        assertEquals("2 of 3", text(a, R.id.image_count));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        assertEquals("3 of 3", text(a, R.id.image_count));
        a.findViewById(R.id.btn_save).performClick();
        // Waits until a row exists and its file has bytes, because the image is fetched and
        // written asynchronously.
        waitFor(() -> !media.rows.isEmpty() && media.files.get(0).length() > 0);
        assertEquals(a.getString(R.string.downlaod_complete), ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures", media.rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));

        // opened without photos (or the gallery pager without a position, the single viewer without an address): closed
        assertTrue(open(VKImageViewer.class, new Intent().putExtra("type", 2)).isFinishing());
        Intent noPosition = viewerOf(0, base + "9001.png");
        noPosition.removeExtra("index");
        assertTrue(open(PhotoGalleryInfo.class, noPosition).isFinishing());
        assertTrue(open(OnImageViewer.class, new Intent()).isFinishing());
    }

    @Test
    public void beforeAndroid10SavingAsksForTheStoragePermissionFirst() {
        String base = server.baseUrl() + "images/gallery/";
        VKImageViewer a = open(VKImageViewer.class, viewerOf(0, base + "9001.png"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten through reflection to Android 9. It is restored in the finally
        // block so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            a.findViewById(R.id.btn_save).performClick();
            Intent ask = nextStarted();
            assertEquals(PermissionCheckActivity.class.getName(), ask.getComponent().getClassName());
            // On Android 9 saving first starts the permission screen with `permissionType` 98, not
            // the download.
            assertEquals(98, ask.getIntExtra("permissionType", -1));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The permission is granted and an OK result is delivered by hand. Only then does the
            // viewer write to external storage.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
            File folder = new File(Environment.getExternalStorageDirectory(), "VK");
            // The photo is saved as a single file in a "VK" folder at the root of external
            // storage, instead of into the MediaStore.
            waitFor(() -> folder.list() != null && folder.list().length == 1);
            assertTrue(folder.list()[0].matches("VK_-?\\d+\\.jpg"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
