/*
 * Opens DynamicMainActivity against the served categories and waits for its four tabs. It then
 * checks, for two categories, that tapping a design starts the detail screen with that page's
 * whole list in Utils.listImageItemUtils. It also covers surviving recreation and the back press
 * that returns to StartActivity.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.pager.CategoryFragment;
import embroidery.pallu.designs.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** One tab per category from the web service, each page that category's designs. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMainActivityTest {

    /**
     * Finds the CategoryFragment whose "category" argument matches and whose view exists. That
     * view is the RecyclerView. It returns null until the pager has created that page.
     */
    private static RecyclerView page(DynamicMainActivity activity, String category) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment && category.equals(fragment.getArguments().getString("category"))
                    && fragment.getView() != null) {
                return (RecyclerView) fragment.getView();
            }
        }
        return null;
    }

    /**
     * Waits for exactly 3 designs on the page, taps the first and checks that
     * EmbroideryDetail_Activity was started. It returns the ids handed over through
     * Utils.listImageItemUtils, in order.
     */
    private static List<String> tapFirstDesign(DynamicMainActivity activity, String category) {
        // page is looked up on each poll because it stays null until the fragment's view exists.
        TestSupport.waitUntil(category + " designs", () -> page(activity, category) != null
                && page(activity, category).getAdapter() != null && page(activity, category).getAdapter().getItemCount() == 3);
        TestSupport.tap(page(activity, category), 0, R.id.card_view);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), detail.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (ImageItem item : Utils.listImageItemUtils) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void tabsFollowTheServiceCategoriesAndShowTheirDesigns() throws Exception {
        TestSupport.prepare();
        ActivityController<DynamicMainActivity> controller = Robolectric.buildActivity(DynamicMainActivity.class).setup();
        DynamicMainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Four tabs means the categories have arrived, and the progress dialog must be dismissed
        // by then.
        TestSupport.waitUntil("tabs", () -> tabs.getTabCount() == 4);
        assertTrue(!Utils.pd.isShowing());
        String[] names = {"Pallu", "Skt", "Cpallu", "Blouse"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        // All three Pallu designs are handed over, not just the tapped one.
        assertEquals(List.of("5", "24", "60"), tapFirstDesign(activity, "Pallu"));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selecting tab 3 must move the pager to index 3, so Blouse's page exists for the next
        // step.
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(List.of("4", "14", "21"), tapFirstDesign(activity, "Blouse"));

        // turned, the screen keeps its tabs and pages
        activity = controller.recreate().get();
        assertEquals("Skt", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

        // Back must start StartActivity, empty DynamicMainActivity.listCategory and finish this
        // screen.
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DynamicMainActivity.listCategory.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
