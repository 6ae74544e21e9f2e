/*
 * Pages for the detail pager: each page starts as an empty ImageView, and its design is loaded
 * only when the pager makes that page primary. load draws the design on a worker thread with a
 * DSTViewer that is never put on screen. Back on the main thread, it sets the page's image and
 * fills the detail screen's static views through show and fill. The shown field ties these
 * together: results for a page that is no longer primary are dropped.
 */
package embroidery.pallu.designs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import embroidery.pallu.designs.EmbroideryDetail_Activity;
import embroidery.pallu.designs.dst.DSTColors;
import embroidery.pallu.designs.dst.DSTRenderingListener;
import embroidery.pallu.designs.dst.DSTViewer;
import embroidery.pallu.designs.dst.FileInfo;
import embroidery.pallu.designs.model.ImageItem;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * EmbroideryDetail_Activity's pages. When the pager shows a page, its design is fetched off the
 * main thread and drawn from its stitches; the page, the thumb and the preview then show it, and
 * the screen's figures are filled in. A design that can't be had leaves the figures empty.
 */
public class MyAdapter extends PagerAdapter {
    private final Context context;
    private final List<ImageItem> list;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 so that the first page made primary always loads.
     */
    private int shown = -1;

    public MyAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view also serves as its own key object, returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Left blank here; the design is drawn into it when the page becomes primary.
        ImageView page = new ImageView(context);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem many times for the same page, so this check stops the
        // design from loading again each time.
        if (position != shown) {
            shown = position;
            load(position, (ImageView) object);
        }
    }

    private void load(final int position, final ImageView page) {
        final ImageItem item = list.get(position);
        // Each load gets a fresh viewer that decodes and renders into its own bitmap, so loads
        // that overlap share no state.
        final DSTViewer viewer = new DSTViewer(context);
        viewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> colors) {
                // After a swipe from page 2 to page 3, shown is 3, so page 2's late result is
                // dropped and can't overwrite page 3's figures.
                if (position == shown) {
                    page.setImageBitmap(viewer.getBitmap());
                    show(viewer.getBitmap(), viewer.getfileinfo());
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    viewer.setBytes(readDesign(item));
                } catch (IOException e) {
                    // The empty result is shown from the main thread because the views may only be
                    // touched there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position == shown) {
                                show(null, null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** The design's bytes; runs off the main thread. */
    protected byte[] readDesign(ImageItem item) throws IOException {
        return IOUtils.toByteArray(new URL(item.getUrl()));
    }

    /** Puts the drawn design (null when it couldn't be had) into the screen's views. */
    protected void show(Bitmap bitmap, FileInfo info) {
        fill(bitmap, info, EmbroideryDetail_Activity.Iv_Thumb, EmbroideryDetail_Activity.Iv_Preview,
                EmbroideryDetail_Activity.textStitch, EmbroideryDetail_Activity.textWidth,
                EmbroideryDetail_Activity.textHeight, EmbroideryDetail_Activity.textcolor,
                EmbroideryDetail_Activity.progressbar);
    }

    protected static void fill(Bitmap bitmap, FileInfo info, ImageView thumb, ImageView preview, TextView stitches,
                               TextView width, TextView height, TextView colors, ProgressBar progressbar) {
        progressbar.setVisibility(View.GONE);
        thumb.setImageBitmap(bitmap);
        preview.setImageBitmap(bitmap);
        stitches.setText(info == null ? "" : "Stitches: " + info.StitchCount);
        // Width is held in 0.1 mm, so 1234 prints as "Width: 123.4 mm"; Locale.US keeps a point as
        // the decimal mark.
        width.setText(info == null ? "" : String.format(Locale.US, "Width: %.1f mm", info.Width / 10f));
        height.setText(info == null ? "" : String.format(Locale.US, "Height: %.1f mm", info.Length / 10f));
        colors.setText(info == null ? "" : "Colours: " + info.ColorCount);
    }
}
