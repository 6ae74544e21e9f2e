package embroidery.pallu.designs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import embroidery.pallu.designs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/** Starts the web service stand-in once a JVM, and waits for the app's answers on the main looper. */
final class TestSupport {

    private TestSupport() {
    }

    static void startWebService() throws IOException {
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
    }

    /** Runs the main looper, letting the app's worker threads answer, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
