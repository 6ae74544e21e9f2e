/*
 * Shows SectionDataModel entries as rows with a header title and a thumbnail loaded by Glide, with
 * live filtering by title. The constructor keeps the caller's list as the displayed list and
 * copies it into listsearch as the unfiltered source. It also builds one set of Glide options that
 * every row reuses. Each bind sets the title, wires the card click to the registered listener and
 * starts an image load from the row's thumbnail URL into its ImageView.
 */
package embroidery.pallu.designs.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import embroidery.pallu.designs.R;
import embroidery.pallu.designs.model.SectionDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryMainAdapter extends RecyclerView.Adapter<CategoryMainAdapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    /**
     * The constructor replaces this with the caller's list by reference, so filter's clear and
     * refill also change the caller's list.
     */
    List<SectionDataModel> listcategory = new ArrayList<>();
    /**
     * Snapshot taken at construction and used as the source for every filter pass.
     */
    List<SectionDataModel> listsearch;
    private RequestOptions requestOptions;
    private DisplayMetrics displayMetrics;
    private int width;
    private int height;


    public CategoryMainAdapter(Activity context, List<SectionDataModel> listcategory) {
        this.context = context;
        this.listcategory = listcategory;
        this.listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        width = screenWidth / 2;
        height = width + 90;


        // CenterCrop fills the thumbnail view by cropping. DiskCacheStrategy.ALL keeps both the
        // downloaded data and the transformed result on disk, so rows scrolled back into view can
        // reload without a new download.
        requestOptions = new RequestOptions().transforms(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        listsearch.addAll(listcategory);

    }


    @NonNull
    @Override
    public ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_categorymain, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderList1 holder, int position) {

        // Uri.parse below needs this value to be non-null.
        String uri = listcategory.get(position).getThumburl();
        holder.txtCategory.setText(listcategory.get(position).getHeaderTitle());

        // The click reports the position given at bind time and the header title shown in the row.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is registered are dropped.
                if (listener != null)
                    listener.onItemClick(position, holder.card_view, holder.txtCategory.getText().toString(), false);
            }
        });


        Uri imgUri = Uri.parse(uri);
        // Glide is tied to the Activity's lifecycle here. Loading into the same ImageView on a
        // later bind replaces the earlier request for that view.
        Glide.with(context).load(imgUri)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default handling, so failures
                        // use its normal error path and loaded images are set on the ImageView.
                        return false;
                    }

                    // False here also lets Glide place the loaded drawable into ivThumb itself.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.ivThumb);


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
        ImageView ivThumb;

        public ViewHolderList1(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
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
     * charText must not be null. Matching is a case-insensitive substring test on the header title
     * in the default locale, and an empty string restores every section. A section with a null
     * header title makes the loop throw.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listcategory.clear();
        Log.e("chartext..", "..." + charText.length());

        if (charText.length() == 0) {
            listcategory.addAll(listsearch);
        } else {
            for (SectionDataModel wp : listsearch) {
                if (wp.getHeaderTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listcategory.add(wp);
                }
            }
        }

        // Needed because the displayed list was rebuilt in place without item-level notifications.
        notifyDataSetChanged();
    }
}
