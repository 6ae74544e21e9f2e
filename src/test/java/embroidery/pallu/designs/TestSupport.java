package embroidery.pallu.designs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import webservice.WebService;

/** Starts the app's web service stand-in and screens, and waits for the app's answers on the main looper. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the web service stand-in, and gives each test empty app state: the static lists, and
     * external storage in one fixed folder (FileProvider keeps the first storage root it sees).
     */
    static void prepare() throws IOException {
        try {
            WebService.start(new File("stubs/catalogue"), 80);
        } catch (BindException alreadyServing) {
            // an earlier test class of this JVM started it
        }
        // the app's static lists outlive a test in Robolectric's reused sandbox
        Utils.listImageItemUtils.clear();
        Utils.UtilsDstList.clear();
        Utils.MainScrolllist.clear();
        HomeMainActivity.allSampleData.clear();
        HomeMainActivity.LatestImageItemlist.clear();
        DynamicMainActivity.listCategory.clear();
        File storage = new File("target/external-storage").getAbsoluteFile();
        FileUtils.deleteDirectory(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /** Runs the main looper, letting the app's worker threads answer, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            advance(20);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper's clock run, for the screens' delayed starts. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(RecyclerView recycler, int position, int cardId) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(cardId).performClick();
    }

    /** Home, one of its sections, then one design of it, as a user opens the detail screen. */
    static EmbroideryDetail_Activity openDetailFromHome(int section, int design) {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        waitUntil("home sections", () -> HomeMainActivity.allSampleData.size() == 4);
        tap(home.findViewById(R.id.recycler_Main), section, R.id.Categorycard_view);
        ImagelistActivity list = Robolectric.buildActivity(ImagelistActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(list.findViewById(R.id.recycler), design, R.id.card_view);
        EmbroideryDetail_Activity detail = Robolectric.buildActivity(EmbroideryDetail_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        advance(600);
        return detail;
    }
}
