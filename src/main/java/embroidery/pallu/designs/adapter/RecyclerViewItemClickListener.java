package embroidery.pallu.designs.adapter;

import android.view.View;

/**
 * Receives taps on the rows of the app's lists: the row's position, the tapped view, and a value
 * each adapter chooses (a title, URL or path).
 */
public interface RecyclerViewItemClickListener {
    void onItemClick(int position, View v, String value, boolean flagbool);
}
