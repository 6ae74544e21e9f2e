/*
 * Each of the launcher's four buttons is wired, through one helper, to start its screen on top of
 * this one.
 */
package embroidery.pallu.designs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens Home, the category tabs, the favourites and the saved designs. Every
 * screen's back leads here.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        opens(R.id.btnHome, HomeMainActivity.class);
        opens(R.id.btnCategories, DynamicMainActivity.class);
        opens(R.id.btnFavorites, FavoriteActivity.class);
        opens(R.id.btnCreations, Creation_Activity.class);
    }

    /**
     * Sets a listener that starts the given screen. Each tap starts a new instance, and this
     * screen stays underneath, so the other screens' back can bring it forward.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, screen));
            }
        });
    }
}
