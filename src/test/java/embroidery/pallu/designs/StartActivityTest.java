/*
 * Checks that StartActivity's four buttons carry their labels and that each click starts its
 * screen, then draws the window into target/start-screen.png. The fixed qualifiers give a 360×640
 * dp screen at xhdpi (density 2), so the picture is 720×1280 px. Native graphics mode makes
 * drawing produce real pixels.
 */
package embroidery.pallu.designs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher's four entries, and a picture of it (the README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartActivityTest {

    @Test
    public void startScreenOpensTheFourScreens() throws Exception {
        TestSupport.prepare();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // These three arrays are parallel by index; a button added to one needs its entry in the
        // other two.
        int[] buttons = {R.id.btnHome, R.id.btnCategories, R.id.btnFavorites, R.id.btnCreations};
        String[] labels = {"Home", "Categories", "Favourites", "My creations"};
        Class<?>[] screens = {HomeMainActivity.class, DynamicMainActivity.class, FavoriteActivity.class, Creation_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = start.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }

        View root = start.getWindow().getDecorView();
        // Sized from the decor view that setup already laid out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Creates target if missing, so the FileOutputStream below can open its file.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
