/*
 * Pages through favourite designs with all of MyAdapter's behaviour except where a loaded design
 * is shown. show passes the bitmap and FileInfo to fill along with FavoriteDetailActivity's static
 * views, so that activity must assign those fields before any page loads.
 */
package embroidery.pallu.designs.utils;

import android.content.Context;
import android.graphics.Bitmap;

import embroidery.pallu.designs.FavoriteDetailActivity;
import embroidery.pallu.designs.dst.FileInfo;
import embroidery.pallu.designs.model.ImageItem;

import java.util.List;

/**
 * FavoriteDetailActivity's pages: as MyAdapter, filling that screen's views.
 */
public class MyFavoriteAdapter extends MyAdapter {

    public MyFavoriteAdapter(Context context, List<ImageItem> list) {
        super(context, list);
    }

    @Override
    protected void show(Bitmap bitmap, FileInfo info) {
        // The views are read from static fields on each call, so the figures go to whichever
        // FavoriteDetailActivity instance assigned them last.
        fill(bitmap, info, FavoriteDetailActivity.Iv_Thumb, FavoriteDetailActivity.Iv_Preview,
                FavoriteDetailActivity.textStitch, FavoriteDetailActivity.textWidth,
                FavoriteDetailActivity.textHeight, FavoriteDetailActivity.textcolor,
                FavoriteDetailActivity.progressbar);
    }
}
