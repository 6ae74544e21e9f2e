/*
 * Shows image items as a grid of rounded thumbnail cards read from local file paths, with each
 * card sized from half the screen width and the screen's density bucket. The constructor fixes the
 * sizes and the Glide options once. For each row, onBindViewHolder loads the thumbnail, hides the
 * row's spinner when loading ends either way, sets the title, and wires a card click that reports
 * the item's URL to the listener registered through setonRecycleViewItemClickListnerFiles. The
 * caller's list is kept by reference, so its size drives getItemCount directly.
 */
package embroidery.pallu.designs.adapter;

import android.app.Activity;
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

public class ImagesCreation_Adapter extends RecyclerView.Adapter<ImagesCreation_Adapter.ViewHolderList1> {

    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called, so card clicks before then
     * are dropped by the null check in onBindViewHolder.
     */
    RecyclerViewItemClickListener listener = null;

    /**
     * Replaced in the constructor by the caller's own list object, so later changes to that list
     * appear here once the adapter is notified.
     */
    List<ImageItem> listImages = new ArrayList<>();
    List<Bitmap> listbmps = new ArrayList<>();
    public String filePath = "";
    public ArrayList<DSTColors> colorsGlobal;
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;
    Activity context;
    private final DisplayMetrics displayMetrics;
    private RequestOptions requestOptions;

    private int width, height;

    public ImagesCreation_Adapter(Activity context, List<ImageItem> listImages) {
        this.context = context;
        this.listImages = listImages;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Half the screen in pixels. For example, 1080 px wide gives width 540 and height 630, and
        // the card sizes below are cut down from this width.
        width = ((displayMetrics.widthPixels) / 2);
        height = width + 90;
        // Built once and reused on every bind: each thumbnail is center-cropped and then given 16
        // px rounded corners, and Glide keeps both the source and the transformed result in its
        // disk cache.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(16))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {
        // This value is read as a local file path when the thumbnail is loaded.
        final String tempThumb = listImages.get(position).getThumbUrl();
        Log.e("Item", " " + tempThumb);


        RelativeLayout.LayoutParams image_Thumb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        image_Thumb.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image_Thumb.setMargins(5, (width / 5), 5, 0);

        LinearLayout.LayoutParams card = null;

        // Card size depends on the screen density bucket
        switch (displayMetrics.densityDpi) {
            // Only exact bucket constants match, so a device reporting an in-between density such
            // as 420 or 560 dpi takes the default branch. With width 540, XHIGH gives a 515 by 500
            // card and XXHIGH gives 510 by 500.
            case DisplayMetrics.DENSITY_LOW:
                card = new LinearLayout.LayoutParams(width-12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                card = new LinearLayout.LayoutParams(width-12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                card = new LinearLayout.LayoutParams(width-25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                card = new LinearLayout.LayoutParams(width-25, width-40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                card = new LinearLayout.LayoutParams(width-30, width-40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                card = new LinearLayout.LayoutParams(width-30, width-40);
                break;
            default:
                card = new LinearLayout.LayoutParams(width-30, width-30);
                break;
        }


        FrameLayout.LayoutParams layoutParams_Pic = new FrameLayout.LayoutParams(width, width);

        layoutParams_Pic.gravity =  Gravity.CENTER ;
        // Every branch, including the default, assigns card, so it is never null here, and the
        // same 10 px margins apply to whichever size was chosen.
        card.setMargins(10, 10, 10, 10);
        layoutParams_Pic.setMargins(5, 0, 5, 0);



        Glide.with(context)
                .load(Uri.parse("file:///" + tempThumb))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still handles placing the drawable or
                    // the failure on ivThumb itself. They only hide the spinner, which stays
                    // visible while the load is pending.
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

        // The spinner tint is reapplied on every bind, and MULTIPLY combines the seekcolor_1 color
        // with the drawable's own pixels.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.card_view.setLayoutParams(card);
        holder.txtCategory.setText(listImages.get(position).getTitle());
        // The click reports the item's getUrl(), not the thumbnail path loaded above, together
        // with the card view and a false flag. The position is the one captured at bind time.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, holder.card_view, listImages.get(position).getUrl(), false);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb;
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
            // The row view's own click handler is the empty onClick below, so item clicks reach
            // the listener only through the card_view handler set in onBindViewHolder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position and creates a new one for every other position it shows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
