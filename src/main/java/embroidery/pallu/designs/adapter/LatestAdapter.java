/*
 * Shows image items as wrap-content cards, each with a fixed 80 dp square thumbnail that Glide
 * loads from the item's thumb URL. onBindViewHolder builds the layout params and starts the load
 * with a listener that hides the row's spinner when the load finishes or fails. It also sets a
 * card click that passes the thumbnail URL to the listener registered through
 * setonRecycleViewItemClickListnerFiles. getItemCount reads the caller's list directly, so that
 * list's contents decide what is shown.
 */
package embroidery.pallu.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import embroidery.pallu.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.ViewHolderList1> {

    /**
     * Stays null until setonRecycleViewItemClickListnerFiles is called, and the click handler
     * skips the call while it is null.
     */
    RecyclerViewItemClickListener listener = null;

    List<ImageItem> listImages = new ArrayList<>();
    List<ImageItem> listsearch ;
    Activity context;
    private RequestOptions requestOptions;

    private int width, height;

    /**
     * listImages is the caller's list, while listsearch is a snapshot taken here. Items added to
     * the caller's list later are not in the snapshot.
     */
    public LatestAdapter(Activity context, List<ImageItem> listImages) {
        this.context = context;
        this.listImages = listImages;
        this.listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        width = ((displayMetrics.widthPixels) / 2);
        height = width + 90;

        // Shared by every bind: center-crop, then 16 px rounded corners, with both the source and
        // the transformed image kept in Glide's disk cache.
        requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(16))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        this.listsearch.addAll(listImages);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_latest, parent, false);
        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {
        final String tempThumb = listImages.get(position).getThumbUrl();

        // 80 dp is converted to pixels with the system display metrics. For example, density 2.75
        // gives 220 px and 3.0 gives 240 px, and the int cast drops any fraction.
        int dp = 80;
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        int pixels = (int) fpixels;

        // This square, centered horizontally, is set on ivThumb further down, so the thumbnail
        // size does not follow the screen width.
        RelativeLayout.LayoutParams image_Thumb = new RelativeLayout.LayoutParams(pixels, pixels);
        image_Thumb.addRule(RelativeLayout.CENTER_HORIZONTAL);


        // The card wraps its contents, so its size follows the 80 dp thumbnail plus the title and
        // the padding set below.
        LinearLayout.LayoutParams card = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams layoutParams_Pic = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams_text = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams_Pic.gravity =  Gravity.CENTER ;
        card.setMargins(10, 5, 10, 5);
        layoutParams_Pic.setMargins(5, 0, 5, 0);
        // This second call replaces the margins from the first, leaving 10 px on all four sides.
        card.setMargins(10, 10, 10, 10);



        // The thumb string is parsed as given, with no scheme added, so its own form decides where
        // Glide reads it from.
        Glide.with(context)
                .load(Uri.parse(tempThumb))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the spinner and return false, so Glide still places
                    // the result or handles the failure on ivThumb.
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


        // The spinner tint is reapplied on each bind, with MULTIPLY blending seekcolor_1 into the
        // drawable.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setVisibility(View.VISIBLE);
        // CENTER_INSIDE keeps the whole loaded image visible inside the 80 dp box, scaling it down
        // only when it is larger.
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        holder.card_view.setLayoutParams(card);
        // Padding keeps the thumbnail and title 10 px away from the card's edges inside the
        // wrap-content size.
        holder.card_view.setPadding(10, 10, 10, 10);
        holder.ivThumb.setLayoutParams(image_Thumb);
        holder.txtCategory.setText(listImages.get(position).getTitle());
        // The click reports the same thumb URL that was loaded above, along with the card view and
        // a false flag. The position is the one captured when this row was bound.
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
            card_view = v.findViewById(R.id.Latestcard_view);
            txtCategory = v.findViewById(R.id.txtCategory);
            // The row's own onClick below is empty, so item clicks reach the listener only through
            // the card_view handler set at bind time.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
