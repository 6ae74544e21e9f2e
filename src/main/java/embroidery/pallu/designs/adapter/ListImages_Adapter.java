/*
 * Shows image items as a grid of rounded thumbnail cards sized from a quarter of the screen width
 * and the density bucket, with a search filter over the item ids. The constructor keeps the
 * caller's list for display and a copy of its initial items, and filter() rebuilds the displayed
 * list from that copy and refreshes the whole grid. For each row, onBindViewHolder loads the
 * thumbnail with Glide, hides the row's spinner when loading ends, sets the title, and reports
 * card clicks with the thumbnail URL to the listener set through
 * setonRecycleViewItemClickListnerFiles.
 */
package embroidery.pallu.designs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import embroidery.pallu.designs.R;
import embroidery.pallu.designs.dst.DSTColors;
import embroidery.pallu.designs.dst.FileInfo;
import embroidery.pallu.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListImages_Adapter extends RecyclerView.Adapter<ListImages_Adapter.ViewHolderList1> {

    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called, and card clicks made while
     * it is null do nothing.
     */
    RecyclerViewItemClickListener listener = null;

    List<ImageItem> listImages = new ArrayList<>();
    List<Bitmap> listbmps = new ArrayList<>();
    public String filePath = "";
    public ArrayList<DSTColors> colorsGlobal;
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;
    Context context;
    List<ImageItem> listsearch;
    private final DisplayMetrics displayMetrics;
    private RequestOptions requestOptions;

    private int width, height;

    /**
     * Width is a quarter of the screen and height adds 150 px, for example 1080 gives 270 by 420.
     * listsearch is a snapshot of the initial items, and filter() rebuilds listImages from it.
     */
    public ListImages_Adapter(Context context, List<ImageItem> listImages) {
        this.context = context;
        this.listImages = listImages;
        this.listsearch = new ArrayList<>();
        this.displayMetrics = context.getResources().getDisplayMetrics();
        width = ((displayMetrics.widthPixels) / 4);
        height = width + 150;
        // Built once and reused for every row: center-crop, then 16 px rounded corners, with both
        // the source and the transformed result in Glide's disk cache.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(16))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        this.listsearch.addAll(listImages);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {
        // The thumb string is later parsed as a URI exactly as stored, with no scheme added.
        final String tempThumb = listImages.get(position).getThumbUrl();



        RelativeLayout.LayoutParams image_Thumb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        image_Thumb.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image_Thumb.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
        image_Thumb.setMargins(5, (width / 5), 5, 0);

        LinearLayout.LayoutParams card = null;

        // Card size depends on the screen density bucket
        switch (displayMetrics.densityDpi) {
            // Only exact bucket constants match, and in-between densities fall to the default. On
            // a 1080 px screen (width 270, height 420), XXHIGH gives a 240 by 380 card, the
            // default gives 240 by 390, and HIGH gives 255 by 420.
            case DisplayMetrics.DENSITY_LOW:
                card = new LinearLayout.LayoutParams(width - 12, height);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                card = new LinearLayout.LayoutParams(width - 12, height);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                card = new LinearLayout.LayoutParams(width - 15, height);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                card = new LinearLayout.LayoutParams(width - 25, height - 40);
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                card = new LinearLayout.LayoutParams(width - 30, height - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                card = new LinearLayout.LayoutParams(width - 30, height - 40);
                break;
            default:
                card = new LinearLayout.LayoutParams(width - 30, height - 30);
                break;
        }


        FrameLayout.LayoutParams layoutParams_Pic = new FrameLayout.LayoutParams(width, width);

        layoutParams_Pic.gravity = Gravity.CENTER;
        // card is always assigned by one of the branches above, so these 10 px margins apply
        // whatever size was chosen.
        card.setMargins(10, 10, 10, 10);
        layoutParams_Pic.setMargins(5, 0, 5, 0);


        // The load targets ivThumb, whose scale type is set to CENTER_CROP just after the request
        // starts. The transforms in requestOptions shape the bitmap itself.
        Glide.with(context)
                .load(Uri.parse(tempThumb))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks leaves Glide to set the resource or
                    // handle the error on ivThumb. Their only job is to hide the spinner once the
                    // load ends.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivThumb);

        // The tint is reapplied on every bind, with MULTIPLY blending seekcolor_1 into the spinner
        // drawable.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.card_view.setLayoutParams(card);
        holder.txtCategory.setText(listImages.get(position).getTitle());
        // The click sends the thumb URL loaded above, the card view and a false flag. The position
        // is fixed when the row is bound.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, holder.card_view, tempThumb, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb, Progress_Thumb;
        private final ProgressBar progressBar;
        private final LinearLayout llrow;
        RelativeLayout Rel_row;
        TextView txtCategory;
        private final CardView card_view;

        public ViewHolderList1(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.rowimage_Iv);
            progressBar = v.findViewById(R.id.progress);
            llrow = v.findViewById(R.id.llrow);
            Rel_row = v.findViewById(R.id.Rel_row);
            card_view = v.findViewById(R.id.card_view);
            txtCategory = v.findViewById(R.id.txtCategory);
            // The row's own onClick is empty, so only the card_view handler set in
            // onBindViewHolder forwards clicks.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    // Filter Class
    public void filter(String charText) {
        // Both the query and each id are lowercased with the default locale, so the match ignores
        // case. A null query throws NullPointerException here, before the list is cleared.
        charText = charText.toLowerCase(Locale.getDefault());
        // listImages is the same list object the caller passed in, so clearing and refilling it
        // also changes the caller's list.
        listImages.clear();
        Log.e("chartext..", "..." + charText.length());
        // An empty query restores every item from the snapshot, in its original order.
        if (charText.length() == 0) {
            listImages.addAll(listsearch);
        } else {
            // This is a substring match on the item's id, not its title. For example, the query
            // "12" keeps ids "a12" and "120". Matches keep the snapshot's order.
            for (ImageItem wp : listsearch) {
                if (wp.getId().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listImages.add(wp);
                }
            }
        }
        // The list may have changed in any way, so the whole data set is reported as changed and
        // every visible row is rebound.
        notifyDataSetChanged();
    }


    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
