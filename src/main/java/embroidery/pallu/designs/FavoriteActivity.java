/*
 * Shows the favourites stored in SQLite as a four-column grid, and reads them again on every
 * resume so that favourites added or removed elsewhere show on return. onResume loads the rows
 * through DatabaseHelper, publishes them as the shared Utils.listImageItemUtils and builds the
 * adapter on that list. A tap passes the row's value and position to FavoriteDetailActivity.
 */
package embroidery.pallu.designs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.adapter.ListImages_Adapter;
import embroidery.pallu.designs.adapter.RecyclerViewItemClickListener;
import embroidery.pallu.designs.dataBase.DatabaseHelper;
import embroidery.pallu.designs.utils.Utils;

/**
 * The favourite designs in a grid, read again each time the screen is shown; a tap opens
 * FavoriteDetailActivity over them.
 */
public class FavoriteActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelist);
        ((TextView) findViewById(R.id.txtTitle)).setText("Favourites");
        findViewById(R.id.edtSearch).setVisibility(View.GONE);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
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
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Makes sure the table exists before it is read; the statement does nothing when the table
        // is already there.
        databaseHelper.CreateEmbroideryList();
        // Replaces the shared list that other screens also read, so from here on it holds the
        // favourites rather than whatever category was open before.
        Utils.listImageItemUtils = databaseHelper.getFavoriteList();
        // The rows are already read into a list in memory, so closing the helper here leaves the
        // adapter's data untouched.
        databaseHelper.close();
        ListImages_Adapter adapter = new ListImages_Adapter(this, Utils.listImageItemUtils);
        adapter.setonRecycleViewItemClickListnerFiles(this);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, View v, String value, boolean flagbool) {
        Intent intent = new Intent(getApplicationContext(), FavoriteDetailActivity.class);
        intent.putExtra("path", "" + value);
        intent.putExtra("pos", position);
        intent.putExtra("isfromcreation", false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the launcher already in the stack and drops the
        // screens above it, instead of stacking a new launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
