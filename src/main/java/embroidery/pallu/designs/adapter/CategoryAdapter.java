/*
 * Shows a list of Category items as text rows in a RecyclerView and supports live text filtering.
 * The constructor keeps the caller's list as the displayed list and copies it into listsearch.
 * That copy is the unfiltered source for every later filter call. filter rebuilds the displayed
 * list from the copy and tells the RecyclerView to redraw, while each bound row passes its
 * position and shown text to the registered click listener.
 */
package embroidery.pallu.designs.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.pallu.designs.R;
import embroidery.pallu.designs.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolderList1> {
    Activity context;
    RecyclerViewItemClickListener listener = null;
    /**
     * The constructor replaces this with the caller's list by reference, so when filter clears and
     * refills it, the caller's own list changes too.
     */
    List<Category> listcategory = new ArrayList<>();
    /**
     * Snapshot of all categories taken at construction; items added to the caller's list later are
     * not in it.
     */
    List<Category> listsearch;
    private int width;
    private int height;


    public CategoryAdapter(Activity context, List<Category> listcategory) {
        this.context = context;
        this.listcategory = listcategory;
        this.listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // For a 1080-pixel-wide screen this gives width 540 and height 630.
        width = screenWidth / 2;
        height = width + 90;

        listsearch.addAll(listcategory);

    }


    @NonNull
    @Override
    public ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderList1 holder, int position) {

        holder.txtCategory.setText(listcategory.get(position).getText());

        // The click reports the position given at bind time and the text currently shown in the
        // row.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, holder.card_view, holder.txtCategory.getText().toString(), false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout llrow;
        private final CardView card_view;
        TextView txtCategory;
        RelativeLayout Rel_row;

        public ViewHolderList1(@NonNull View itemView) {
            super(itemView);

            llrow = itemView.findViewById(R.id.llrow);
            card_view = itemView.findViewById(R.id.Categorycard_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * charText must not be null. Matching is a case-insensitive substring test in the default
     * locale, so "flo" keeps "Floral" and "Sunflower" but drops "Border". An empty string restores
     * every item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listcategory.clear();
        Log.e("chartext..", "..." + charText.length());

        if (charText.length() == 0) {
            listcategory.addAll(listsearch);
        } else {
            for (Category wp : listsearch) {
                if (wp.getText().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listcategory.add(wp);
                }
            }
        }

        // The displayed list was changed in place without item-level notifications, so the whole
        // list must be redrawn.
        notifyDataSetChanged();
    }
}
