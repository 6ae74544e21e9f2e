/*
 * Renders each DST embroidery file in a list of paths into a preview image and shows it in a
 * fixed-size card. Binding a row sizes the card from half the screen width and the screen density,
 * reads the file, gives its bytes to the row's DSTViewer and registers a listener. When the viewer
 * finishes rendering, the listener saves the bitmap, loads a PNG copy into the row's ImageView
 * with Glide, and records the bitmap and colour list. getItemViewType returns the position, so
 * each row has its own view type and a holder is only reused for the same position.
 */
package embroidery.pallu.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import embroidery.pallu.designs.R;
import embroidery.pallu.designs.dst.DSTColors;
import embroidery.pallu.designs.dst.DSTRenderingListener;
import embroidery.pallu.designs.dst.DSTViewer;
import embroidery.pallu.designs.dst.FileInfo;
import embroidery.pallu.designs.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one rendered DST preview per file path. The adapter-wide fields hold single values:
 * dstDataGlobal is the file bound most recently, while filePath and colorsGlobal come from the
 * row whose rendering completed last.
 */
public class DstCreation_Adapter extends RecyclerView.Adapter<DstCreation_Adapter.ViewHolderList1> {
    Activity context;
    RecyclerViewItemClickListener listener = null;
    /**
     * The constructor replaces this with the caller's list by reference.
     */
    List<String> listPaths = new ArrayList<>();
    List<String> listsearch;
    /**
     * Gains one bitmap each time any row finishes rendering, including renders repeated when a row
     * is bound again; this class removes none.
     */
    List<Bitmap> listbmps = new ArrayList<>();
    public String filePath = "";
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsGlobal;
    private final DisplayMetrics displayMetrics;
    private FileInfo fileInfo;
    private int width;
    private int height;

    public DstCreation_Adapter(Activity context, List<String> listPaths) {

        this.context = context;
        this.listPaths = listPaths;
        this.listsearch = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;
        width = screenWidth / 2;
        height = width + 90;

        listsearch.addAll(listPaths);

    }


    @NonNull
    @Override
    public ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dst, parent, false);
        return new ViewHolderList1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderList1 holder, final int position) {

        final String uri = listPaths.get(position);


        // 100 dp is converted with the system display density, so at density 3.0 this is 300
        // pixels, used for both sides of the thumbnail.
        final int itemWidth = 100;

        float itemwidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, itemWidth,
                Resources.getSystem().getDisplayMetrics());
        int widthInPixels = (int) itemwidth;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthInPixels, widthInPixels);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is a fifth of the half-screen width, for example 108 px when width is
        // 540.
        lp.setMargins(5, width / 5, 5, 0);
        int screenType = displayMetrics.densityDpi;
        LinearLayout.LayoutParams cardviewMargin;
        // The card size depends on the exact density bucket, and only the listed constants match,
        // so any other dpi value falls to default. With width 540, an XXHIGH screen gets a 510 x
        // 500 card and the default gives 510 x 510.
        switch (screenType) {
            case DisplayMetrics.DENSITY_LOW:
                cardviewMargin = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                cardviewMargin = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                cardviewMargin = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                cardviewMargin = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                cardviewMargin = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                cardviewMargin = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            default:
                cardviewMargin = new LinearLayout.LayoutParams(width - 30, width - 30);
        }

        // The row container is a width x width square centred in its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        cardviewMargin.setMargins(10, 10, 10, 10);
        params.setMargins(5, 0, 5, 0);

        // A missing file is only logged here. The row still gets its layout and click handler but
        // no preview.
        try {
            loadDefaultDSTFile(uri, holder, position);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Sets a static flag in Utils once the last position is bound; this class never clears it.
        if (position == listPaths.size() - 1) {
            Utils.islast = true;
        }

        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.Rel_row.setLayoutParams(params);
        holder.card_view.setLayoutParams(cardviewMargin);
        holder.ivThumb.setLayoutParams(lp);


        // Reports the file path rather than any displayed text.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, holder.card_view, uri, false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listPaths.size();
    }

    /**
     * Every position inflates its own row layout the first time it is shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout llrow;
        private final CardView card_view;
        TextView txtCategory;
        RelativeLayout Rel_row;
        ImageView ivThumb;
        DSTViewer dstimage_Iv;

        public ViewHolderList1(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            dstimage_Iv = itemView.findViewById(R.id.dstimage_Iv);
            llrow = itemView.findViewById(R.id.llrow);
            Rel_row = itemView.findViewById(R.id.Rel_row);
            card_view = itemView.findViewById(R.id.card_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the file twice. The first copy goes to renderDSTFile, which records it and attaches
     * the completion listener. The second copy is given to the viewer with setBytes after that
     * listener is in place. Read failures after the existence check are logged here and not
     * rethrown.
     */
    private void loadDefaultDSTFile(String fileName, final ViewHolderList1 dstViewer, int position) throws FileNotFoundException {

        System.out.println("TRACK 1");

        File file = new File(fileName);
        // Throws FileNotFoundException when the file is missing
        if (!file.isFile()) {
            throw new FileNotFoundException(fileName);
        }

        //Get file data
        try {
            System.out.println("TRACK 2");
            byte[] fileData = Utils.readFile(file);
            renderDSTFile(fileData, null, false, dstViewer);
            dstViewer.dstimage_Iv.setBytes(Utils.readFile(file));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("TRACK err 1 " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("TRACK err 2 " + e.getMessage());
        }
    }

    /**
     * @param fileData  set DST file data
     * @param dstViewer holder whose viewer renders the file
     */
    private void renderDSTFile(final byte[] fileData, final ArrayList<DSTColors> colors, final boolean isAlreadyLoded, final ViewHolderList1 dstViewer) {

        dstDataGlobal = fileData;

        // The viewer's Width and Length are read here and feed only the printed line below.
        fileInfo = dstViewer.dstimage_Iv.getfileinfo();

        Double sizeWidth = Double.valueOf(fileInfo.Width);
        Double sizeHeight = Double.valueOf(fileInfo.Length);

        System.out.println(sizeHeight / 100 * 0.39 + " " + sizeWidth / 100 * 0.39);

        //Trigger on rendering complete
        dstViewer.dstimage_Iv.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(final ArrayList<DSTColors> colorsGlobal) {

                // Saves the rendered bitmap through Utils under the name Temp and keeps the
                // returned path; each row that completes overwrites filePath.
                filePath = Utils.saveBitmap(context,dstViewer.dstimage_Iv.getBitmap(),"Temp");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compresses the bitmap to PNG in memory. PNG is lossless, so the quality value
                // 100 has no effect, and Glide decodes these bytes into the row's ImageView.
                dstViewer.dstimage_Iv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);

                Glide.with(context)
                        .load(baos.toByteArray())
                        .into(dstViewer.ivThumb);
                listbmps.add(dstViewer.dstimage_Iv.getBitmap());
                // Gives the colours reported by this render back to the same viewer.
                dstViewer.dstimage_Iv.setColorList(colorsGlobal);
                // The qualified name is needed because the callback parameter has the same name as
                // the field.
                DstCreation_Adapter.this.colorsGlobal = colorsGlobal;

            }
        });
    }


}
