/*
 * Lists the .dst designs saved on external storage as a two-column grid, and rebuilds the list on
 * every resume so that designs saved elsewhere appear on return. onResume fills the shared
 * Utils.UtilsDstList and gives that same list to the adapter. A tap sends the tapped row's value
 * and position to the detail screen. Back returns to the launcher.
 */
package embroidery.pallu.designs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.adapter.ImagesCreation_Adapter;
import embroidery.pallu.designs.adapter.RecyclerViewItemClickListener;
import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.utils.Utils;

import java.io.File;
import java.util.Arrays;

/**
 * The designs saved under <external storage>/<app name>/Dsts/ with their Thumbs/ images, listed
 * again each time the screen is shown; a tap opens EmbroideryCreationDetail_Activity over them.
 */
public class Creation_Activity extends AppCompatActivity implements RecyclerViewItemClickListener {
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelist);
        ((TextView) findViewById(R.id.txtTitle)).setText("My creations");
        findViewById(R.id.edtSearch).setVisibility(View.GONE);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String folder = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        // The list is static and shared, so it is cleared before it is filled; without this, every
        // resume would add the same designs again.
        Utils.UtilsDstList.clear();
        // listFiles returns null when the folder doesn't exist or can't be read, which leaves the
        // list empty and the grid blank.
        File[] files = new File(folder + "Dsts").listFiles();
        if (files != null) {
            // listFiles has no set order, so sorting by path keeps the grid order, and each
            // position, the same from one resume to the next.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".dst")) {
                    // Drops the four-character extension: "rose.dst" gives the title "rose", which
                    // also names the thumbnail Thumbs/rose.png.
                    String title = file.getName().substring(0, file.getName().length() - 4);
                    Utils.UtilsDstList.add(new ImageItem(title, title, file.getAbsolutePath(), folder + "Thumbs/" + title + ".png"));
                }
            }
        }
        ImagesCreation_Adapter adapter = new ImagesCreation_Adapter(this, Utils.UtilsDstList);
        adapter.setonRecycleViewItemClickListnerFiles(this);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, View v, String value, boolean flagbool) {
        Intent intent = new Intent(getApplicationContext(), EmbroideryCreationDetail_Activity.class);
        intent.putExtra("path", value);
        intent.putExtra("pos", position);
        intent.putExtra("isfromcreation", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
