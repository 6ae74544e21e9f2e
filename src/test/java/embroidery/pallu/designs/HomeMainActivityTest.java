/*
 * Runs HomeMainActivity and the screens it opens under Robolectric, with TestSupport's WebService
 * answering from stubs/catalogue. The tests read the app's static lists
 * (HomeMainActivity.allSampleData, LatestImageItemlist, Utils.listImageItemUtils) as well as the
 * views. Loading runs on the app's worker threads, so each check on loaded data first goes through
 * TestSupport.waitUntil, which pumps the main looper until the lists fill. Every test starts from
 * prepare(), so the counts asserted here never include what an earlier test loaded.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.model.SectionDataModel;
import embroidery.pallu.designs.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import webservice.WebService;

/** Home against the web service stand-in, and one category's designs. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The lists are static, so without this clear the exact size checks below would count
        // sections left by the previous test.
        TestSupport.prepare();
    }

    /**
     * Waits for exactly 4 sections and 8 latest items. 8 is WebService's LATEST cap, and 4 is the
     * number of categories the titles assert below.
     */
    private HomeMainActivity loadedHome() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        TestSupport.waitUntil("home sections", () -> HomeMainActivity.allSampleData.size() == 4
                && HomeMainActivity.LatestImageItemlist.size() == 8);
        return home;
    }

    /**
     * Keeps the items' order, so the asserts check order as well as which ids are present.
     */
    private static List<String> ids(List<ImageItem> items) {
        List<String> ids = new ArrayList<>();
        for (ImageItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void homeShowsSortedSectionsAndLatestThenOpensACategoryAndADesign() {
        HomeMainActivity home = loadedHome();
        List<String> titles = new ArrayList<>();
        for (SectionDataModel section : HomeMainActivity.allSampleData) {
            titles.add(section.getHeaderTitle());
        }
        assertEquals(List.of("Blouse", "Cpallu", "Pallu", "Skt"), titles);
        // The ids are in numeric order (4 before 14), as WebService.designs sorts them with
        // parseInt; a string sort would give 14, 21, 4.
        assertEquals(List.of("4", "14", "21"), ids(HomeMainActivity.allSampleData.get(0).getAllItemsInSection()));
        // appendDesign builds this from the request's Host header, then category, then id plus
        // .dst.
        assertEquals("http://embroidery.example/files/Blouse/14.dst", HomeMainActivity.allSampleData.get(0).getAllItemsInSection().get(1).getUrl());
        // The numbers fall from 71 to 21: the eight highest ids over all categories, as the
        // service's latest answer sorts them. Each latest id carries its category name in front.
        assertEquals(List.of("Cpallu 71", "Pallu 60", "Skt 52", "Blouse 44", "Cpallu 40", "Pallu 34", "Skt 24", "Blouse 21"),
                ids(HomeMainActivity.LatestImageItemlist));

        // a section opens its designs
        TestSupport.tap(home.findViewById(R.id.recycler_Main), 2, R.id.Categorycard_view);
        // getNextStartedActivity hands back the intent the tap started. Position 2 is Pallu in the
        // title order above, hence the extra.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagelistActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Pallu", opened.getStringExtra("category"));
        // Built from the started intent so it receives the category extra. Pallu holds three
        // designs (5, 24, 60).
        ImagelistActivity list = Robolectric.buildActivity(ImagelistActivity.class, opened).setup().get();
        RecyclerView grid = list.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());

        // the search keeps the ids holding the text; an empty search brings all back
        EditText search = list.findViewById(R.id.edtSearch);
        // The match is on the id containing the text: of 5, 24 and 60 only 24 holds a 4. setText
        // alone triggers it, and it rewrites the list the adapter shows, so the count drops to 1.
        search.setText("4");
        assertEquals(List.of("24"), ids(Utils.listImageItemUtils));
        assertEquals(1, grid.getAdapter().getItemCount());
        // Empty text restores all three in their original order.
        search.setText("");
        assertEquals(List.of("5", "24", "60"), ids(Utils.listImageItemUtils));

        // a design opens the detail screen at its place
        TestSupport.tap(grid, 1, R.id.card_view);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), detail.getComponent().getClassName());
        // pos is the tapped adapter position, 1.
        assertEquals(1, detail.getIntExtra("pos", -1));

        // one the service doesn't have gives the toast instead
        Utils.listImageItemUtils.set(0, new ImageItem("5", "5", "http://embroidery.example/files/Pallu/999.dst", ""));
        TestSupport.tap(grid, 0, R.id.card_view);
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void latestDesignOpensTheDetailOnlyWhenItsFileExists() {
        HomeMainActivity home = loadedHome();
        RecyclerView latest = home.findViewById(R.id.recycler_Latest);
        TestSupport.tap(latest, 3, R.id.Latestcard_view);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), detail.getComponent().getClassName());
        // The position comes from the latest list itself, and category is the fixed "Latest"
        // rather than a section name.
        assertEquals(3, detail.getIntExtra("pos", -1));
        assertEquals("Latest", detail.getStringExtra("category"));

        HomeMainActivity.LatestImageItemlist.set(0, new ImageItem("x", "x", "http://embroidery.example/files/Skt/999.dst", ""));
        TestSupport.tap(latest, 0, R.id.Latestcard_view);
        // Unlike the section case, this also checks that no activity was started alongside the
        // toast.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeLoadsOnceWhenResumedAndKeepsItsListsWhenTurned() throws Exception {
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        controller.pause().resume(); // screen off and on while the answers are on their way
        // The wait uses >= 4, so a doubled load still ends the wait and is then caught by the
        // exact check below. It also waits for the progress dialog to close.
        TestSupport.waitUntil("home sections", () -> HomeMainActivity.allSampleData.size() >= 4
                && HomeMainActivity.LatestImageItemlist.size() == 8 && !ShadowDialog.getLatestDialog().isShowing());
        // Pumps about 300 ms more (15 × 20 ms), giving a second, late answer time to add sections
        // before the count is read.
        for (int i = 0; i < 15; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
        assertEquals(4, HomeMainActivity.allSampleData.size());

        // recreate rebuilds the activity, as on rotation. The counts are read at once, without
        // waiting for the service, so the new instance must show the lists already held.
        HomeMainActivity home = controller.recreate().get();
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recycler_Main)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.recycler_Latest)).getAdapter().getItemCount());
    }

    @Test
    public void aServiceWithoutCategoriesReleasesTheScreen() throws Exception {
        // categories.txt is empty, so the service's categories() is empty and its answer is
        // {"result":[]}.
        File empty = Files.createTempDirectory("catalogue").toFile();
        new File(empty, "categories.txt").createNewFile();
        // Port 8080, because prepare's server holds 80.
        HttpServer service = WebService.start(empty, 8080);
        try {
            ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class);
            // MainUrl is private, so it is set by reflection. This must come after buildActivity
            // creates the instance and before setup runs onCreate, which posts to it.
            Field mainUrl = HomeMainActivity.class.getDeclaredField("MainUrl");
            mainUrl.setAccessible(true);
            mainUrl.set(controller.get(), "http://embroidery.example:8080/webservice/webservice.php");
            controller.setup();
            // The latest dialog is the loading one; the test passes only if an empty result closes
            // it.
            Dialog progress = ShadowDialog.getLatestDialog();
            TestSupport.waitUntil("dialog closed", () -> !progress.isShowing());
        } finally {
            // Runs even if the wait fails, so port 8080 is freed for later tests.
            service.stop(0);
        }
    }

    /**
     * With no active network info, ConnectivityManager reports no connection to the app.
     */
    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void backReturnsToStartAndEveryFourthTriesTheInterstitial() {
        // Offline, so no home tries to load from the service.
        goOffline();
        Utils.AdsClike = 0;
        // Utils.AdsClike is static and outlives each activity: it goes 1, 2, 3, then 0 on the
        // fourth back, then 1 again. Every back still goes to StartActivity.
        for (int expected : new int[]{1, 2, 3, 0, 1}) {
            HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
            home.onBackPressed();
            assertEquals(expected, Utils.AdsClike);
            assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutNetworkHomeSaysSo() {
        goOffline();
        Robolectric.buildActivity(HomeMainActivity.class).setup();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so the sections stay empty.
        assertEquals(0, HomeMainActivity.allSampleData.size());
    }
}
