/*
 * Marks one Home design as a favourite, then follows it through Favourites into
 * FavoriteDetailActivity. There the test checks its figures, and checks that a design missing from
 * the service is neither saved nor shared and is not counted. With the real item restored, it
 * saves and shares the design, then un-marks it so the favourites list comes back empty.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.utils.TinyDB;
import embroidery.pallu.designs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A design marked on the detail screen is listed, opened and un-marked in Favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void markedDesignIsListedOpenedAndUnmarked() throws Exception {
        TestSupport.prepare();
        // Section 0, item 2 is the design whose url ends in 21.dst.
        TestSupport.openDetailFromHome(0, 2);
        EmbroideryDetail_Activity.Iv_Favorite.performClick();

        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.recycler);
        // One marked design appears as one card.
        assertEquals(1, grid.getAdapter().getItemCount());
        TestSupport.tap(grid, 0, R.id.card_view);
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), opened.getComponent().getClassName());
        // pos is the tapped card's index in the favourites list.
        assertEquals(0, opened.getIntExtra("pos", -1));

        FavoriteDetailActivity detail = Robolectric.buildActivity(FavoriteDetailActivity.class, opened).setup().get();
        // Runs the delayed page load before polling for the figures.
        TestSupport.advance(600);
        TestSupport.waitUntil("figures", () -> FavoriteDetailActivity.textStitch.getText().toString().equals("Stitches: 100"));
        assertEquals("Width: 54.3 mm", FavoriteDetailActivity.textWidth.getText().toString());
        assertEquals("Colours: 3", FavoriteDetailActivity.textcolor.getText().toString());

        // a design the service lost is neither saved nor shared
        ImageItem kept = Utils.listImageItemUtils.get(0);
        // Only the url changes, to 999.dst, which the service lacks, so the failure comes from
        // fetching the design.
        Utils.listImageItemUtils.set(0, new ImageItem(kept.getId(), kept.getTitle(), kept.getUrl().replace("21.dst", "999.dst"), kept.getThumbUrl()));
        FavoriteDetailActivity.Rel_Download.performClick();
        TestSupport.waitUntil("save tried", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        FavoriteDetailActivity.Iv_Share.performClick();
        TestSupport.waitUntil("share tried", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // Neither failed attempt counts toward downloads.
        assertEquals(0, new TinyDB(detail).getInt(Utils.downloads));
        // Restores the real item so the save below can succeed.
        Utils.listImageItemUtils.set(0, kept);

        // save and share as on the design screen
        FavoriteDetailActivity.Rel_Download.performClick();
        TestSupport.waitUntil("saved", () -> FavoriteDetailActivity.Rel_TempSaved.getVisibility() == View.VISIBLE);
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        // More than 512 bytes means more than a DST header alone was written.
        assertTrue(new File(folder, "Dsts/21.dst").length() > 512);
        FavoriteDetailActivity.Iv_Share.performClick();
        TestSupport.waitUntil("share chooser", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Uri stream = ((Intent) shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("embroidery.pallu.designs.provider", stream.getAuthority());

        // Un-marks the design before leaving, so the rebuilt list is empty.
        FavoriteDetailActivity.Iv_Favorite.performClick();
        detail.onBackPressed();
        // Back returns to FavoriteActivity and finishes this screen.
        assertEquals(FavoriteActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
