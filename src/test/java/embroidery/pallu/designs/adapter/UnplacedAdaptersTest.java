/*
 * Builds DstCreation_Adapter and CategoryAdapter directly on a StartActivity context, creates and
 * binds a holder, and checks what the bind and the filter produce. The DST check needs native
 * graphics and an idle main looper, since work posted during the bind must run before the asserts.
 */
package embroidery.pallu.designs.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.widget.LinearLayout;

import embroidery.pallu.designs.StartActivity;
import embroidery.pallu.designs.model.Category;
import embroidery.pallu.designs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The two adapters no screen creates work when a caller hands them a list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnplacedAdaptersTest {

    @Test
    public void dstCreationAdapterRendersAFileByPath() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // An absolute path, because the adapter takes file paths rather than catalogue urls.
        List<String> paths = new ArrayList<>(Arrays.asList(new File("stubs/catalogue/Skt/7.dst").getAbsolutePath()));
        DstCreation_Adapter adapter = new DstCreation_Adapter(activity, paths);
        // Used only as the parent for inflating the holder.
        LinearLayout parent = new LinearLayout(activity);
        DstCreation_Adapter.ViewHolderList1 holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // Runs work the bind posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Three colours, a non-empty file at filePath and 93 stitches are what this catalogue
        // design gives after the bind.
        assertEquals(3, adapter.colorsGlobal.size());
        assertTrue(new File(adapter.filePath).length() > 0);
        assertEquals(93, holder.dstimage_Iv.getfileinfo().StitchCount);
        assertTrue(Utils.islast);
    }

    @Test
    public void categoryAdapterFiltersByName() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The second constructor argument is the name the filter and txtCategory use.
        List<Category> categories = new ArrayList<>(Arrays.asList(new Category("", "Cpallu"), new Category("", "Skt"), new Category("", "Pallu")));
        CategoryAdapter adapter = new CategoryAdapter(activity, categories);
        CategoryAdapter.ViewHolderList1 holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Skt", holder.txtCategory.getText().toString());

        // "PAL" matches Cpallu and Pallu, so the match ignores case and may fall anywhere in the
        // name. The filter rewrites the caller's own list, so Skt drops out and Pallu moves to
        // index 1.
        adapter.filter("PAL");
        assertEquals(2, adapter.getItemCount());
        assertEquals("Pallu", categories.get(1).getText());
        // The count goes back to three even though the list passed in was cut to two.
        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
    }
}
