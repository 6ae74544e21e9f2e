/*
 * Pages through the user's saved designs. It changes two steps of MyAdapter: a design's bytes come
 * from a file on the device instead of the base's source, and the loaded bitmap and FileInfo go to
 * EmbroideryCreationDetail_Activity's static views.
 */
package embroidery.pallu.designs.utils;

import android.content.Context;
import android.graphics.Bitmap;

import embroidery.pallu.designs.EmbroideryCreationDetail_Activity;
import embroidery.pallu.designs.dst.FileInfo;
import embroidery.pallu.designs.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * EmbroideryCreationDetail_Activity's pages: as MyAdapter, reading each saved design from its file.
 */
public class MycreationAdapter extends MyAdapter {

    public MycreationAdapter(Context context, List<ImageItem> list) {
        super(context, list);
    }

    /**
     * The item's url holds a local file path here. A missing or unreadable file makes FileUtils
     * throw IOException, which goes back to the caller.
     */
    @Override
    protected byte[] readDesign(ImageItem item) throws IOException {
        return Utils.readFile(new File(item.getUrl()));
    }

    @Override
    protected void show(Bitmap bitmap, FileInfo info) {
        // These are static fields, so they must be set by the open
        // EmbroideryCreationDetail_Activity before a page loads.
        fill(bitmap, info, EmbroideryCreationDetail_Activity.Iv_Thumb, EmbroideryCreationDetail_Activity.Iv_Preview,
                EmbroideryCreationDetail_Activity.textStitch, EmbroideryCreationDetail_Activity.textWidth,
                EmbroideryCreationDetail_Activity.textHeight, EmbroideryCreationDetail_Activity.textcolor,
                EmbroideryCreationDetail_Activity.progressbar);
    }
}
