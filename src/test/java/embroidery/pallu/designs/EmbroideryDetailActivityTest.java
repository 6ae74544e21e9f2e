/*
 * Checks the design detail screen for Pallu design 24. It covers its figures and pages, the
 * zoomable preview, the favourite toggle, saving and sharing with the download count, and a design
 * whose file the service no longer has. Each test reopens the screen from Home. Figures load
 * asynchronously, so the tests poll for the stitch line before reading the other views through
 * EmbroideryDetail_Activity's static fields.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import embroidery.pallu.designs.dataBase.DatabaseHelper;
import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.utils.TinyDB;
import embroidery.pallu.designs.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The design detail screen, opened from Home's Pallu section on the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmbroideryDetailActivityTest {
    /**
     * Reopened before each test, so every test starts on design 24.
     */
    private EmbroideryDetail_Activity detail;

    @Before
    public void openPalluDesign24() throws Exception {
        TestSupport.prepare();
        // Section 2, item 1 opens design 24. It sits at index 1 of the handed-over list, and
        // design 60 is at index 2.
        detail = TestSupport.openDetailFromHome(2, 1);
    }

    /**
     * Polls until the stitch line shows the expected text, then checks the lines filled by the
     * same load. The progress bar must be hidden by then.
     */
    static void waitForFigures(String stitches, String width, String height, String colours) {
        TestSupport.waitUntil(stitches, () -> EmbroideryDetail_Activity.textStitch.getText().toString().equals(stitches));
        assertEquals(width, EmbroideryDetail_Activity.textWidth.getText().toString());
        assertEquals(height, EmbroideryDetail_Activity.textHeight.getText().toString());
        assertEquals(colours, EmbroideryDetail_Activity.textcolor.getText().toString());
        assertEquals(View.GONE, EmbroideryDetail_Activity.progressbar.getVisibility());
    }

    /**
     * The app's folder on external storage, which holds Dsts, Thumbs and Shared.
     */
    private File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
    }

    @Test
    public void showsTheDesignPagesAndPreviews() {
        waitForFigures("Stitches: 105", "Width: 56.1 mm", "Height: 54.9 mm", "Colours: 3");
        assertEquals("24", EmbroideryDetail_Activity.textId.getText().toString());
        assertNotNull(EmbroideryDetail_Activity.Iv_Thumb.getDrawable());

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForFigures("Stitches: 102", "Width: 57.0 mm", "Height: 52.7 mm", "Colours: 3");
        assertEquals("60", EmbroideryDetail_Activity.textId.getText().toString());

        EmbroideryDetail_Activity.Iv_Thumb.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.RelPreview).getVisibility());
        assertNotNull(EmbroideryDetail_Activity.Iv_Preview.getDrawable());
        // Lets the preview lay out, so its fitted matrix reflects the view's size.
        TestSupport.advance(20);
        float fitted = scale(EmbroideryDetail_Activity.Iv_Preview);
        // Spreads two fingers from 100 px apart to 400 px apart in 10 px steps. The first event
        // puts the second finger down and the rest are moves, which the detector reads as a pinch
        // out of about 4x.
        for (float spread = 50; spread <= 200; spread += 10) {
            EmbroideryDetail_Activity.Iv_Preview.onTouchEvent(pinch(spread == 50 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_MOVE, spread));
        }
        assertTrue(scale(EmbroideryDetail_Activity.Iv_Preview) > 2 * fitted);
        // The first back press closes the preview and resets its zoom instead of leaving the
        // screen.
        detail.onBackPressed();
        assertEquals(fitted, scale(EmbroideryDetail_Activity.Iv_Preview), 0.001f);
        assertEquals(View.GONE, detail.findViewById(R.id.RelPreview).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.MainRelAll).getVisibility());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void heartTogglesTheFavourite() {
        // Reads the app's database directly to see what the heart button stored.
        DatabaseHelper favourites = new DatabaseHelper(RuntimeEnvironment.getApplication());
        EmbroideryDetail_Activity.Iv_Favorite.performClick();
        assertTrue(favourites.checkIfImageExistInFavourite("24"));
        assertEquals("http://embroidery.example/files/Pallu/24.dst", favourites.getFavoriteList().get(0).getUrl());
        EmbroideryDetail_Activity.Iv_Favorite.performClick();
        assertFalse(favourites.checkIfImageExistInFavourite("24"));
        favourites.close();
    }

    @Test
    public void sharesFromSharedThenSavesAndCounts() throws Exception {
        EmbroideryDetail_Activity.Iv_Share.performClick();
        // The share finishes asynchronously, so the test polls for the chooser.
        TestSupport.waitUntil("share chooser", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("embroidery.pallu.designs.provider", stream.getAuthority());
        // A share puts a copy under Shared/Dst_ and offers it as a content URI.
        assertTrue(stream.getPath().contains("/Shared/Dst_"));
        assertTrue(new File(appFolder(), "Shared").isDirectory());

        TextView remaining = detail.findViewById(R.id.txtRemaining);
        EmbroideryDetail_Activity.Rel_Download.performClick();
        TestSupport.waitUntil("saved", () -> EmbroideryDetail_Activity.Rel_TempSaved.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, EmbroideryDetail_Activity.Rel_Download.getVisibility());
        // txtRemaining shows downloads/maxdowloads. One share plus one save makes 2, and the limit
        // reads 0.
        assertEquals("2/0", remaining.getText().toString()); // the share counted too
        // The saved DST and thumbnail must match the served files byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/catalogue/Pallu/24.dst")),
                Files.readAllBytes(new File(appFolder(), "Dsts/24.dst").toPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/catalogue/Pallu/24.png")),
                Files.readAllBytes(new File(appFolder(), "Thumbs/24.png").toPath()));

        // another design shares its own file, not the saved one
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForFigures("Stitches: 102", "Width: 57.0 mm", "Height: 52.7 mm", "Colours: 3");
        EmbroideryDetail_Activity.Iv_Share.performClick();
        TestSupport.waitUntil("share chooser", () -> shadowOf(detail).peekNextStartedActivity() != null);
        stream = ((Intent) shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Design 60 gets its own copy in Shared rather than reusing the saved 24.dst.
        assertTrue(stream.getPath().contains("/Shared/Dst_"));

        detail.onBackPressed();
        // Leaving the screen removes the Shared folder.
        assertFalse(new File(appFolder(), "Shared").exists());
        assertTrue(detail.isFinishing());

        // opened again, the design shows as saved
        Robolectric.buildActivity(EmbroideryDetail_Activity.class, detail.getIntent()).setup();
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_TempSaved.getVisibility());
        assertEquals(View.GONE, EmbroideryDetail_Activity.Rel_Download.getVisibility());
    }

    @Test
    public void aDesignTheServiceLostIsNeitherSavedNorShared() {
        waitForFigures("Stitches: 105", "Width: 56.1 mm", "Height: 54.9 mm", "Colours: 3");
        // Keeps the id and thumbnail but points the url at 999.dst, which the service lacks, so
        // only fetching the design fails.
        ImageItem shown = Utils.listImageItemUtils.get(1);
        Utils.listImageItemUtils.set(1, new ImageItem("24", "24", "http://embroidery.example/files/Pallu/999.dst", shown.getThumbUrl()));
        EmbroideryDetail_Activity.Rel_Download.performClick();
        // The progress dialog closing marks the end of the attempt.
        TestSupport.waitUntil("save tried", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the save button showing.
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_Download.getVisibility());

        EmbroideryDetail_Activity.Iv_Share.performClick();
        TestSupport.waitUntil("share tried", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // Neither failure adds to the downloads count.
        assertEquals(0, new TinyDB(detail).getInt(Utils.downloads));
    }

    /**
     * Builds a two-finger event at y=500 with the fingers at 360-spread and 360+spread. For
     * example, spread 50 gives x positions 310 and 410.
     */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = 360 + (i == 0 ? -spread : spread);
            coords[i].y = 500;
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Reads the matrix's horizontal scale. ImageTouchView scales both axes equally, so this one
     * value stands for the zoom.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
