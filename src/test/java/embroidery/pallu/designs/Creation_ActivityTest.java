/*
 * Saves one Home design on the detail screen, then follows it through My creations. The test
 * checks that it is listed from its saved files and opened in EmbroideryCreationDetail_Activity
 * with figures read from the local DST. It then checks that the design is shared through the app's
 * file provider and deleted only after the dialog is confirmed. The activities' static views and
 * Utils.UtilsDstList are read directly between steps.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** A design saved on the detail screen is listed, opened, shared and deleted in My creations. */
@RunWith(RobolectricTestRunner.class)
public class Creation_ActivityTest {

    /** The device's MediaStore, which Robolectric lacks: the screen removes the thumbnail's row from it. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returning true marks the provider as ready. Every other member answers with 0 or null,
         * so the screen's calls complete without any data behind them.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void savedDesignIsListedOpenedSharedAndDeleted() throws Exception {
        TestSupport.prepare();
        // This must be registered before the delete below, which would otherwise find no provider
        // for the "media" authority.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Section 3, item 1 is the design that My creations later lists as "44".
        EmbroideryDetail_Activity saving = TestSupport.openDetailFromHome(3, 1);
        EmbroideryDetail_Activity.Rel_Download.performClick();
        // The save completes asynchronously, so the test polls until the saved badge shows.
        TestSupport.waitUntil("saved", () -> EmbroideryDetail_Activity.Rel_TempSaved.getVisibility() == View.VISIBLE);
        File folder = new File(Environment.getExternalStorageDirectory(), saving.getString(R.string.app_name));

        Creation_Activity creations = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        RecyclerView grid = creations.findViewById(R.id.recycler);
        // A single entry shows that one design was saved and that Creation_Activity built
        // Utils.UtilsDstList from the app folder.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("44", Utils.UtilsDstList.get(0).getTitle());
        assertEquals(new File(folder, "Thumbs/44.png").getPath(), Utils.UtilsDstList.get(0).getThumbUrl());
        TestSupport.tap(grid, 0, R.id.card_view);
        Intent opened = shadowOf(creations).getNextStartedActivity();
        // The started intent is passed unchanged to the detail activity built next.
        assertTrue(opened.getBooleanExtra("isfromcreation", false));

        EmbroideryCreationDetail_Activity detail = Robolectric.buildActivity(EmbroideryCreationDetail_Activity.class, opened).setup().get();
        // Runs the delayed page load before polling for the figures.
        TestSupport.advance(600);
        // The figures come from the saved 44.dst, not from the service.
        TestSupport.waitUntil("figures", () -> EmbroideryCreationDetail_Activity.textStitch.getText().toString().equals("Stitches: 102"));
        assertEquals("Height: 55.8 mm", EmbroideryCreationDetail_Activity.textHeight.getText().toString());
        // The save button stays GONE on this screen.
        assertEquals(View.GONE, detail.findViewById(R.id.Rel_Download).getVisibility());

        detail.findViewById(R.id.Iv_Share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("embroidery.pallu.designs.provider", stream.getAuthority());
        // The URI uses the app's FileProvider authority and points at the saved DST itself.
        assertTrue(stream.getPath().endsWith("/Dsts/44.dst"));

        detail.findViewById(R.id.Iv_Delete).performClick();
        // Cancel is tried first: the file must survive a declined delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.advance(10);
        assertTrue(new File(folder, "Dsts/44.dst").exists());
        detail.findViewById(R.id.Iv_Delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work so the confirmed delete has taken effect before the
        // file checks.
        TestSupport.advance(10);
        assertFalse(new File(folder, "Dsts/44.dst").exists());
        assertFalse(new File(folder, "Thumbs/44.png").exists());
        // After deleting, the detail screen goes back to Creation_Activity.
        assertEquals(Creation_Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A fresh Creation_Activity finds no saved designs.
        creations = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
