/*
 * Shows one category's designs, already loaded into Utils.listImageItemUtils, as a four-column
 * grid titled with the category from the intent. After each change to the search box, the whole
 * text goes to the adapter's filter. A tap checks the design's URL with Utils.exists. If the check
 * passes, EmbroideryDetail_Activity opens with the row's value, the category and the position;
 * otherwise a toast is shown.
 */
package embroidery.pallu.designs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.adapter.ListImages_Adapter;
import embroidery.pallu.designs.adapter.RecyclerViewItemClickListener;
import embroidery.pallu.designs.utils.Utils;

/**
 * One category's designs (Utils.listImageItemUtils, set by Home) in a grid, with a search by
 * number; a tap opens the detail screen when the server has the design's file.
 */
public class ImagelistActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    /**
     * Read from the launching intent and passed on to the detail screen; it is null when the
     * intent carries no category extra.
     */
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagelist);
        category = getIntent().getStringExtra("category");
        ((TextView) findViewById(R.id.txtTitle)).setText(category);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Final so the text watcher below can reach it; it is built once, on the shared list as it
        // stands when the screen is created.
        final ListImages_Adapter adapter = new ListImages_Adapter(this, Utils.listImageItemUtils);
        adapter.setonRecycleViewItemClickListnerFiles(this);
        recycler.setAdapter(adapter);
        ((EditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit with the whole current text, not only the characters that
                // changed.
                adapter.filter(s.toString());
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(int position, View v, String value, boolean flagbool) {
        // The design is looked up by the tapped position in the shared list, and the detail screen
        // opens only when its URL passes the check.
        if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {
            Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
            intent.putExtra("path", "" + value);
            intent.putExtra("category", "" + category);
            intent.putExtra("pos", position);
            intent.putExtra("isfromcreation", false);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
        }
    }
}
