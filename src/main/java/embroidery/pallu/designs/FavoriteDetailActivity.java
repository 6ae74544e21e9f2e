/*
 * Shows one design from the shared list Utils.listImageItemUtils in a pager, starting at the index
 * passed as the "pos" extra. From there the user can toggle the design as a favourite in
 * DatabaseHelper, save its .dst file and .png thumbnail under the app-name folder on external
 * storage, or share a downloaded .dst copy through FileProvider. Saves and shares run as
 * AsyncTasks. Their background step calls the DownloadFrom... methods, and their post step checks
 * the written file, updates the download/saved panels and bumps a TinyDB download counter. The
 * downloadFile and time fields carry the output file between those steps. Interstitial ads are
 * throttled by the shared Utils.AdsClike counter, and going back clears the shared list and the
 * Shared folder before returning to the calling screen.
 */
package embroidery.pallu.designs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import embroidery.pallu.designs.ads.AdsUtils;
import embroidery.pallu.designs.dataBase.DatabaseHelper;
import embroidery.pallu.designs.dst.DSTColors;
import embroidery.pallu.designs.utils.MyFavoriteAdapter;
import embroidery.pallu.designs.utils.TinyDB;
import embroidery.pallu.designs.utils.Utils;
import embroidery.pallu.designs.views.ImageTouchView;
import embroidery.pallu.designs.views.SingleLoadViewPager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.ByteArrayBuffer;

public class FavoriteDetailActivity extends AppCompatActivity {

    TextView txtTopDup;
    private TextView txtRemaining;
    /**
     * Written by saveImage and shareImage right before their downloads; DownloadShareFromUrl reads
     * it to name the file "Dst_<millis>.dst", so each share gets its own name.
     */
    private long time = 0;
    private RelativeLayout MainRel,RelPreview,MainRelAll;
    private Button btnLeft, btnRight;
    public DatabaseHelper databaseHelper;
    public String filePath = "";
    private ImageView Back_Iv, PreviewBack, Iv_Info, Iv_Download;
    /**
     * These static views are reassigned in Initialisations on every onCreate, so they refer to the
     * layout of the most recently created instance.
     */
    public static ImageView Iv_Share, Iv_Thumb;
    public static ImageView Iv_Favorite;
    public static ImageTouchView Iv_Preview;
    private SingleLoadViewPager viewpager;
    private GestureDetector gestureDetector;
    private ProgressDialog pd;
    public byte[] dstDataGlobal;
    /**
     * DownloadFromUrl, DownloadShareFromUrl and SaveFilefromAssets first point this at a directory
     * and then at the output file. shareImage.onPostExecute reads whatever file was assigned last.
     */
    private File mGalleryFolder, downloadFile;
    /**
     * Index into Utils.listImageItemUtils taken from the intent; it is not updated when the pager
     * changes page, so page-specific code uses the pager's current item instead.
     */
    private int pos = 0;
    private String applicationName;
    public ArrayList<DSTColors> colorsGlobal;
    /**
     * When true, the design came from the creation screen: the download button stays hidden and
     * back returns to Creation_Activity instead of FavoriteActivity.
     */
    private boolean isfromcreation = false;
    public static RelativeLayout Rel_Download, Rel_TempSaved;
    public static ProgressBar progressbar;
    public static String path;
    public static TextView textId, textStitch, textWidth, textHeight, textcolor, textDstsave,textArea;
    ImageView Trans_Iv;
    private boolean lastSaveCounted=false;
    TinyDB tb;
    /**
     * Counts page selections whose URL passes Utils.exists; once it goes past 10 it resets and an
     * interstitial is shown.
     */
    private int click=0;

    /**
     * Order matters here. tb must exist before Initialisations, which reads it for txtRemaining,
     * and views must be bound before onclickListeners attaches to them. The pager adapter is set
     * after 400 ms and the start page after 500 ms, so setCurrentItem always runs after the
     * adapter is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        AdsUtils.loadStartAppInterstitialAds(this);
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),adContainer);
        tb=new TinyDB(getApplicationContext());
        databaseHelper = new DatabaseHelper(this);
        // A failure while building the embroidery list is only printed; the screen still opens.
        try{
            databaseHelper.CreateEmbroideryList();
        }catch (Exception e){
            e.printStackTrace();
        }

        applicationName = getResources().getString(R.string.app_name);
        // Falls back to the storage root when the app folder cannot be created.
        mGalleryFolder = createFolders();
        Initialisations();
        onclickListeners();
        progressbar.setVisibility(View.VISIBLE);
        progressbar.animate();
        // Read here as well as inside the extras block because the favourite and id lookups just
        // below need it. Without the extra it defaults to 0.
        pos = getIntent().getIntExtra("pos", 0);
        // Assumes the shared list is non-empty and pos is within it; otherwise get throws
        // IndexOutOfBoundsException and the activity fails to start.
        if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {
            Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
        } else {
            Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
        }
        String id=Utils.listImageItemUtils.get(pos).getTitle();
        // Keeps only the digits of the title, e.g. "Pallu_123" becomes "123"; a title with no
        // digits gives an empty label.
        String ids=id.replaceAll("[^0-9]", "");
        textId.setText(ids);
        // The first matching keyword sets the top label, and contains is case-sensitive. A title
        // matching none of the four leaves the label as the layout defined it.
        if(id.contains("Cpallu")){
            txtTopDup.setText("Cpallu");
        }
        else if(id.contains("Pallu")){
            txtTopDup.setText("Pallu");
        }
        else if(id.contains("Skt")){
            txtTopDup.setText("Skt");
        }else if(id.contains("Blouse")){
            txtTopDup.setText("Blouse");
        }
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            pos = getIntent().getIntExtra("pos", 0);
            isfromcreation = getIntent().getBooleanExtra("isfromcreation",false);
            // Without a network connection the adapter is never set, so the pager stays empty and
            // only a toast appears.
            if(Utils.isNetworkAvailable(getApplicationContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setAdapter(new MyFavoriteAdapter(getApplicationContext(), Utils.listImageItemUtils));
                    }
                }, 400);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setCurrentItem(pos);
                    }
                }, 500);
            }
            else{
                Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
            }
        }

        // The saved check uses the same path DownloadFromUrl writes to (app folder, Dsts, title,
        // .dst), so an already-saved design shows the saved panel instead of the download button.
        if(isfromcreation){
            Rel_Download.setVisibility(View.GONE);
        }else{
            Rel_Download.setVisibility(View.VISIBLE);
            File file=new File(Environment.getExternalStorageDirectory() + "/" + applicationName+ "/Dsts/" + Utils.listImageItemUtils.get(pos).getTitle()+".dst");
            if(file.exists()){
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
            }
            else{
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);

            }
        }

    }
    /**
     * Binds the click handlers on views found in Initialisations, and builds gestureDetector with
     * SingleTapConfirm.
     */
    private void onclickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
            }
        });

        // Swaps the main container for the full-screen preview and resets zoom, so each opening
        // starts unzoomed.
        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
                Iv_Preview.resetZoom();
            }
        });

        // The share download needs the network, so it is refused up front with a toast.
        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(getApplicationContext())){
                    new shareImage().execute();
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles the favourite keyed by title, using the intent's pos. onPageSelected later
        // replaces this listener with one bound to the selected page.
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {
                    databaseHelper.DeleteFav(Utils.listImageItemUtils.get(pos).getTitle());
                    Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                } else {
                    databaseHelper.insertFavourite(Utils.listImageItemUtils.get(pos).getTitle(), Utils.listImageItemUtils.get(pos).getUrl(), Utils.listImageItemUtils.get(pos).getThumbUrl());
                    Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                }
            }
        });

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Starts the background save of the current page's .dst and thumbnail; without a network
        // only a toast is shown.
        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(getApplicationContext())) {
                    new saveImage().execute();
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        gestureDetector = new GestureDetector(this, new SingleTapConfirm());

    }

    /**
     * Builds a transparent-background dialog from create_alert, centred with an animation style.
     * Its video row feeds the ad throttle and its cancel row hides Trans_Iv.
     */
    private void ShowAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteDetailActivity.this);
        builder.setView(R.layout.create_alert);
        AlertDialog dialog = builder.create();
        // The dialog is shown before its views are looked up because an AlertDialog inflates its
        // custom view only when first shown; before that, findViewById returns null.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The dialog is 50 px narrower than the screen, e.g. 1080 px wide gives 1030 px.
        wlp.width = width-50;
        window.setAttributes(wlp);
        LinearLayout llVideo = dialog.findViewById(R.id.llVideo);
        TextView txtCancel=dialog.findViewById(R.id.txtCancel);
        dialog.show();

        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad throttle: the ad shows only when the shared counter equals the configured
                // count, then the counter restarts at 0; otherwise it just increments. With a
                // count of "3", clicks move it 0→1→2→3 and the fourth click shows the ad. parseInt
                // throws if the configured string is not a number.
                if (Utils.AdsClike == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.AdsClike = 0;
                    ShowAds();
                } else {
                    Utils.AdsClike++;
                }
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trans_Iv.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }
    /**
     * The target file name comes from the pager's current item title, not from the URL argument.
     * The URL only supplies the bytes.
     */
    public void DownloadFromUrl(String path) {
        try {
            String filePath = getOutPutPath() + "Dsts/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + ".dst";
            // Makes sure the Dsts folder exists, then reuses downloadFile for the target file
            // itself.
            downloadFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dsts");
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            downloadFile = new File(filePath);
            // Deleting any old copy first means a download that fails before the output stream
            // opens leaves no file. saveImage.onPostExecute then reports "Save failed".
            if(downloadFile.exists()){
                downloadFile.delete();
            }
            URL url = new URL(path);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /* Define InputStreams to read from the URLConnection.*/
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            // Reads one byte at a time through the buffered stream into a growable buffer. 5000 is
            // only its starting capacity, and the whole file sits in memory before it is written.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            // try-with-resources closes the output even when the write throws.
            try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            // Elapsed time is integer seconds, so a 2500 ms download logs 2.
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            // Errors are only logged; callers learn the outcome by checking whether the file
            // exists.
            Log.e("DownloadManager", "Error: " + e);
        }

    }
    /**
     * Same download pattern for the thumbnail, written to Thumbs/<title>.png. A local downloadFile
     * shadows the field here, so the field keeps pointing at the .dst saved just before.
     */
    public void DownloadImageFromUrl(String path) {
        try {
            String filePath = getOutPutPath() + "Thumbs/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + ".png";
            File thumbsDir = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Thumbs");
            if (!thumbsDir.exists()) {
                thumbsDir.mkdirs();
            }
            File downloadFile = new File(filePath);
            if(downloadFile.exists()){
                downloadFile.delete();
            }
            URL url = new URL(path);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /* Define InputStreams to read from the URLConnection.*/
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DownloadManager", "Error: " + e);
        }

    }

    /**
     * Writes to Shared/Dst_<time>.dst using the time field set by shareImage just before the call,
     * and leaves downloadFile pointing at that file for the share intent.
     */
    public void DownloadShareFromUrl(String path) {
        try {
            String filePath = getOutPutPath() + "Shared/" + "Dst_"+time + ".dst";
            downloadFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Shared");
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            downloadFile = new File(filePath);
            if(downloadFile.exists()){
                downloadFile.delete();
            }
            URL url = new URL(path);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /* Define InputStreams to read from the URLConnection.*/
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            Log.e("DownloadManager", "Error: " + e);
        }

    }

    /**
     * Copies the named asset through copyFile into the File built from getOutPutPath(), after
     * creating a "Dst" folder and deleting any existing file at that path. Any failure is logged
     * with its message.
     */
    private void SaveFilefromAssets(String path) {
        String filePath = getOutPutPath();
        downloadFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dst");
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        downloadFile = new File(filePath);
        if(downloadFile.exists()){
            downloadFile.delete();
        }
        AssetManager assetManager = getAssets();
        try {
            InputStream i = assetManager.open(path);
            OutputStream fos = new FileOutputStream(downloadFile);
            copyFile(i, fos);
            i.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());

        }
    }

    /**
     * Copies in 1 KB chunks and writes only the bytes each read returned. A 2500-byte input writes
     * 1024, 1024, then 452. Neither stream is closed here; the caller owns them.
     */
    private void copyFile(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Ends with a slash so callers can append "Dsts/", "Thumbs/" or "Shared/" directly.
     */
    private  String getOutPutPath(){
        return Environment.getExternalStorageDirectory()+"/"+applicationName+"/";
    }

    /**
     * Returns the app-name folder if it exists or can be created, and otherwise the external
     * storage root.
     */
    private File createFolders(){
        File baseDir = Environment.getExternalStorageDirectory();
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();
        File albumFile = new File(baseDir, applicationName);
        if (albumFile.exists()) {
            return albumFile;
        } else{
            if (albumFile.mkdirs()) {
                return albumFile;
            }
        }
        return Environment.getExternalStorageDirectory();

    }

    /**
     * Must run after setContentView and after tb is created.
     */
    private void Initialisations() {
        txtRemaining = findViewById(R.id.txtRemaining);
        txtTopDup = findViewById(R.id.txtTopDup);
        Trans_Iv = findViewById(R.id.Trans_Iv);
        Back_Iv = findViewById(R.id.btnBack);
        Iv_Thumb = findViewById(R.id.Iv_Thumb);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Favorite = findViewById(R.id.Iv_Favorite);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Download = findViewById(R.id.Iv_Download);
        MainRel = findViewById(R.id.MainRel);
        viewpager = findViewById(R.id.viewpager);
        progressbar = findViewById(R.id.progressbar);
        PreviewBack = findViewById(R.id.PreviewBack);
        RelPreview = findViewById(R.id.RelPreview);
        Iv_Preview = findViewById(R.id.Iv_Preview);
        MainRelAll = findViewById(R.id.MainRelAll);
        // Shows the TinyDB counters as "used/max", e.g. 3 downloads of 10 shows "3/10".
        txtRemaining.setText(tb.getInt(Utils.downloads)+"/"+tb.getInt(Utils.maxdowloads));
        textId = findViewById(R.id.textId);
        textStitch = findViewById(R.id.textStitch);
        textWidth = findViewById(R.id.textwidth);
        textHeight = findViewById(R.id.textheight);
        textcolor = findViewById(R.id.textcolor);
        textDstsave = findViewById(R.id.textDstsave);
        Rel_Download = findViewById(R.id.Rel_Download);
        Rel_TempSaved = findViewById(R.id.Rel_TempSaved);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        viewpager.setOffscreenPageLimit(0);
        viewpager.setOnPageChangeListener(new SingleLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                Log.e("OnPageSeleceted","OnPageSeleceted");
                progressbar.setVisibility(View.VISIBLE);
                progressbar.animate();
                    try {
                        if (Utils.exists(Utils.listImageItemUtils.get(i).getUrl())) {
                            Iv_Favorite.setVisibility(View.VISIBLE);
                            Iv_Share.setVisibility(View.VISIBLE);
                            Rel_Download.setVisibility(View.VISIBLE);
                            Rel_TempSaved.setVisibility(View.GONE);
                            Iv_Thumb.setVisibility(View.VISIBLE);
                            if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(i).getTitle())) {
                                Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                            } else {
                                Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                            }
                            // Same saved-file path rule as onCreate, evaluated for the newly
                            // selected page.
                            File file=new File(Environment.getExternalStorageDirectory() + "/" + applicationName+ "/Dsts/" + Utils.listImageItemUtils.get(i).getTitle()+".dst");
                            if(file.exists()){
                                Rel_Download.setVisibility(View.GONE);
                                Rel_TempSaved.setVisibility(View.VISIBLE);
                            }
                            else{
                                Rel_Download.setVisibility(View.VISIBLE);
                                Rel_TempSaved.setVisibility(View.GONE);

                            }
                            String id=Utils.listImageItemUtils.get(i).getTitle();
                            String ids=id.replaceAll("[^0-9]", "");
                            textId.setText(ids);
                            if(id.contains("Cpallu")){
                                txtTopDup.setText("Cpallu");
                            }
                            else if(id.contains("Pallu")){
                                txtTopDup.setText("Pallu");
                            }
                            else if(id.contains("Skt")){
                                txtTopDup.setText("Skt");
                            }else if(id.contains("Blouse")){
                                txtTopDup.setText("Blouse");
                            }
                            // Replaces the favourite listener from onclickListeners with one bound
                            // to this page's index i, since pos does not follow page changes.
                            Iv_Favorite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(i).getTitle())) {
                                        databaseHelper.DeleteFav(Utils.listImageItemUtils.get(i).getTitle());
                                        Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                                    } else {
                                        databaseHelper.insertFavourite(Utils.listImageItemUtils.get(i).getTitle(), Utils.listImageItemUtils.get(i).getUrl(), Utils.listImageItemUtils.get(i).getThumbUrl());
                                        Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                                    }

                                }
                            });
                            // The ad appears on the 11th qualifying selection, when click reaches
                            // 11, and counting restarts from 0.
                            click = click+1;
                            if(click > 10) {
                                click = 0;
                                ShowAds();
                            }

                        } else {
                            Iv_Favorite.setVisibility(View.GONE);
                            Iv_Share.setVisibility(View.GONE);
                            Rel_Download.setVisibility(View.GONE);
                            Rel_TempSaved.setVisibility(View.VISIBLE);
                            Iv_Thumb.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        Utils.islast=false;
        if (RelPreview.getVisibility() == View.VISIBLE) {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            Iv_Preview.resetZoom();
        } else {
            Utils.listImageItemUtils.clear();
            File Dir = new File(getOutPutPath()+"Shared");
            try {
                // Commons IO returns quietly when the folder does not exist; an IOException from a
                // failed delete is only printed.
                FileUtils.deleteDirectory(Dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(isfromcreation) {
                Intent iv = new Intent(getApplicationContext(), Creation_Activity.class);
                iv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iv);
                // Same equal-then-reset ad throttle as the dialog, so leaving the screen also
                // counts towards the next interstitial.
                if(Utils.AdsClike== Integer.parseInt(AdsUtils.StartApp_click_count)){
                    Utils.AdsClike=0;
                    ShowAds();
                }else{
                    Utils.AdsClike++;
                }
                finish();
            }else {
                Intent iv = new Intent(getApplicationContext(), FavoriteActivity.class);
                iv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iv);
                if(Utils.AdsClike== Integer.parseInt(AdsUtils.StartApp_click_count)){
                     Utils.AdsClike=0;
                     ShowAds();
                 }else{
                       Utils.AdsClike++;
                 }
                finish();
            }
        }
    }

    private void ShowAds(){
       AdsUtils.showStartAppInterstitial(this);
    }

    /**
     * The keep-screen-on flag is cleared in onPause, onStop and onDestroy alike.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Returning true from onSingleTapUp marks a single tap as handled for gestureDetector.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Save task. A non-cancellable progress dialog blocks the screen while the background step
     * fetches the .dst and then the thumbnail. The post step decides success by whether the .dst
     * now exists on disk.
     */
    class saveImage extends AsyncTask{
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FavoriteDetailActivity.this);
            pd.setMessage("Saving!!");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Only spaces are percent-encoded, e.g. "a b.dst" becomes "a%20b.dst"; other
            // characters go into the URL unchanged.
            String path = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ","%20");
            time = System.currentTimeMillis();
            String   pathThumb = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getThumbUrl().replace(" ","%20");
            DownloadFromUrl(path);
            DownloadImageFromUrl(pathThumb);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(pd!=null){
                pd.dismiss();
            }
            // Looks up the item that is current when the task finishes to build the path it
            // checks.
            File file=new File(Environment.getExternalStorageDirectory() + "/" + applicationName+ "/Dsts/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+".dst");
            if(file.exists()){
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
            }
            else{
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Save failed",Toast.LENGTH_SHORT).show();
                return;
            }
            // The download counter is bumped only after the existence check, because the failure
            // branch returns first.
            tb.putInt(Utils.downloads,tb.getInt(Utils.downloads)+1);
            Toast.makeText(getApplicationContext(),"Saved Successfully",Toast.LENGTH_SHORT).show();
            txtRemaining.setText(tb.getInt(Utils.downloads)+"/"+tb.getInt(Utils.maxdowloads));
            // lastSaveCounted flips on every save, so the AdsClike throttle runs only on the 1st,
            // 3rd, 5th… save.
            if(lastSaveCounted){
                lastSaveCounted=false;
            }
            else{
                lastSaveCounted=true;
                if(Utils.AdsClike==Integer.parseInt(AdsUtils.StartApp_click_count)){
                    Utils.AdsClike=0;
                    ShowAds();
                }else{
                    Utils.AdsClike++;
                }

            }
        }
    }


    /**
     * Share task. It downloads a uniquely named copy into the Shared folder and hands it to the
     * system share chooser. Unlike saveImage, its progress dialog can be cancelled.
     */
    class shareImage extends AsyncTask{
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FavoriteDetailActivity.this);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String path = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ","%20");
            // Set right before the download because DownloadShareFromUrl builds the file name from
            // it.
            time = System.currentTimeMillis();
            DownloadShareFromUrl(path);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(pd!=null){
                pd.dismiss();
            }
            // downloadFile was last assigned by DownloadShareFromUrl, which deleted any old copy
            // first, so this check shows whether the share download wrote a file.
            if(!downloadFile.exists()){
                Toast.makeText(getApplicationContext(),"Share failed",Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful share also counts against the TinyDB download counter.
            tb.putInt(Utils.downloads,tb.getInt(Utils.downloads)+1);
            String appName = getResources().getString(R.string.app_name);
            Intent share_ = new Intent(Intent.ACTION_SEND);
            share_.putExtra(Intent.EXTRA_SUBJECT,appName);
            // The authority string must match the FileProvider declared for the app, and the file
            // must lie under a path that provider exposes, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(FavoriteDetailActivity.this, "embroidery.pallu.designs.provider", downloadFile);
            // The wildcard type lets any receiving app be offered the .dst file.
            share_.setType("*/*");
            share_.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(share_,"Share Image"));
        }
    }

    /**
     * Dialog built on the create_alert layout whose video and cancel rows both hide Trans_Iv and
     * dismiss it. The video row also advances the shared ad throttle.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Dialog d;
        public LinearLayout llVideo;
        TextView txtCancel;
        public Activity c;

        public CustomDialogClass(Activity c) {
            super(c);
            this.c = c;
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        @Override
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Trans_Iv is hidden when a dismiss listener is registered, not when the dialog is
            // later dismissed.
            super.setOnDismissListener(listener);
            Trans_Iv.setVisibility(View.GONE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.create_alert);
            llVideo = findViewById(R.id.llVideo);
            txtCancel = findViewById(R.id.txtCancel);
            llVideo.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both rows end in dismiss(). Only the video row touches the ad counter, with the same
            // equal-then-reset rule used elsewhere.
            int id = v.getId();
            if (id == R.id.llVideo) {
                Trans_Iv.setVisibility(View.GONE);
                if(Utils.AdsClike== Integer.parseInt(AdsUtils.StartApp_click_count)){
                    Utils.AdsClike=0;
                    ShowAds();
                }else{
                    Utils.AdsClike++;
                }
            } else if (id == R.id.txtCancel) {
                Trans_Iv.setVisibility(View.GONE);
            }
            dismiss();
        }
    }

}
