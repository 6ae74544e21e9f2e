/*
 * Shows one embroidery design at a time from the shared list Utils.listImageItemUtils in a pager,
 * starting at the index passed in the intent. The user can mark a design as a favourite, save its
 * .dst file and thumbnail under the app's folder in external storage, or share a copy. onCreate
 * must set tb, applicationName and the views in Initialisations before onclickListeners attaches
 * handlers to those views. Downloads run in the saveImage and shareImage AsyncTasks, which write
 * through the shared downloadFile field that the share button and shareImage's onPostExecute read
 * afterwards. onPageSelected brings the buttons, favourite state and saved indicator in line with
 * the page shown, and onBackPressed deletes the temporary Shared folder before finishing.
 */
package embroidery.pallu.designs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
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
import android.view.ViewGroup;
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
import embroidery.pallu.designs.utils.MyAdapter;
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
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.ByteArrayBuffer;

public class EmbroideryDetail_Activity extends AppCompatActivity {

    ImageView Trans_Iv;
    private ImageView Back_Iv,PreviewBack,Iv_Download,Iv_Info;
    /**
     * Static, so these and the other static views below point at the views of whichever instance
     * of this screen last ran Initialisations.
     */
    public static ImageView Iv_Thumb,Iv_Favorite,Iv_Share;
    private RelativeLayout MainRel,RelPreview,MainRelAll;
    public static RelativeLayout Rel_TempSaved,Rel_Download;
    private Button btnLeft,btnRight;
    private SingleLoadViewPager viewpager;
    /**
     * Index of the starting design in Utils.listImageItemUtils, taken from the intent. Page
     * changes do not update it, so code that reads it refers to the starting design, not the page
     * shown.
     */
    private int pos = 0;
    private String strintent;
    public String filePath = "";
    public DatabaseHelper databaseHelper;
    private File mGalleryFolder;
    private String applicationName;
    private boolean isfromcreation = false;
    /**
     * True only after saveImage found the current page's .dst on disk; onPageSelected resets it.
     */
    private boolean issaved = false;
    public static ImageTouchView Iv_Preview;
    /**
     * Set in a background task right before a download; DownloadShareFromUrl uses it to name each
     * shared file Dst_<millis>.dst, so every share gets a new file.
     */
    private long time = 0;
    /**
     * Shared by the download methods. DownloadFromUrl and DownloadShareFromUrl each leave it
     * naming the file they wrote, and shareImage and the share button then send that file.
     */
    private File downloadFile;
    private ProgressDialog pd;
    private boolean lastSaveCounted = false;
    /**
     * Counts page selections in this instance toward an ad shown once the count passes ten.
     */
    private int click = 0;
    public static ProgressBar progressbar;
    public static int countedSaves = 0;
    TinyDB tb;
    private int lastPage = 0;
    private TextView txtRemaining;
    /**
     * Static copy of the intent's path extra, kept from the most recent onCreate.
     */
    public static String path;
    public ArrayList<DSTColors>colorsGlobal;
    public byte[] dstDataGlobal;
    public static TextView textStitch,textWidth,textHeight,textcolor,textDstsave,textId;
    TextView txtTopDup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while a design is viewed. onPause, onStop and onDestroy each clear
        // the flag, and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_embroidery_detail_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        AdsUtils.loadStartAppInterstitialAds(this);
        final RelativeLayout  adContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), adContainer);
        // tb must exist before Initialisations, which reads the download counters from it.
        tb = new TinyDB(getApplicationContext());
        databaseHelper = new DatabaseHelper(this);
        try {
            // Any failure here is only printed, so the screen still opens.
            databaseHelper.CreateEmbroideryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be read before createFolders and every path builder, because each of them uses it
        // as the folder name under external storage.
        applicationName = getResources().getString(R.string.app_name);


        mGalleryFolder = createFolders();

        // The views are looked up first so the listeners set next have something to attach to.
        Initialisations();
        onclickListeners();
        progressbar.setVisibility(View.VISIBLE);
        progressbar.animate();
        pos = getIntent().getIntExtra("pos", 0);
        // This reads the list at pos before the extras check below, so an index outside the list
        // throws here.
        if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {
            Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
        } else {
            Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
        }
        String title = Utils.listImageItemUtils.get(pos).getTitle();
        // Keeps only the digits of the title as the displayed ID, e.g. "Pallu 12-3" becomes "123".
        // A title without digits shows an empty ID.
        String numberOnly = title.replaceAll("[^0-9]", "");
        textId.setText(numberOnly);

        // contains is case-sensitive and the first match wins. A title matching none of the four
        // leaves txtTopDup's text unchanged.
        if (title.contains("Cpallu")) {

            txtTopDup.setText("Cpallu");

        }else if (title.contains("Pallu")) {

            txtTopDup.setText("Pallu");

        } else if (title.contains("Skt")) {

            txtTopDup.setText("Skt");

        }else if (title.contains("Blouse")) {

            txtTopDup.setText("Blouse");

        }

        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            strintent = getIntent().getStringExtra("category");
            pos = getIntent().getIntExtra("pos", 0);
            isfromcreation = getIntent().getBooleanExtra("isfromcreation", false);
            lastPage = pos;
            // The adapter is set after 400 ms and the page is selected after 500 ms, so
            // setCurrentItem runs on a pager that already has its items. Any exception from
            // building the adapter is dropped, which leaves the pager empty. When offline, neither
            // step runs.
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            viewpager.setAdapter(new MyAdapter(getApplicationContext(), Utils.listImageItemUtils));
                        } catch (Exception e) {

                        }
                    }
                }, 400);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setCurrentItem(pos);
                    }
                }, 500);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        }

        // Designs opened with isfromcreation never show the download button. Otherwise the button
        // gives way to the saved indicator when <app>/Dsts/<title>.dst already exists.
        if (isfromcreation) {
            Rel_Download.setVisibility(View.GONE);
        } else {
            Rel_Download.setVisibility(View.VISIBLE);
            if (new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/" + Utils.listImageItemUtils.get(pos).getTitle() + ".dst").exists()) {
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
            } else {
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every ad trigger in this screen goes through here.
     */
    private void ShowAds() {
        AdsUtils.showStartAppInterstitial(this);
    }

    private void onclickListeners() {

        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Undoes the switch made by Iv_Thumb below and resets the zoom, so the next preview opens
        // unzoomed.
        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
                Iv_Preview.resetZoom();
            }
        });
        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
            }
        });
        // When issaved is true, downloadFile is reused as it is. After saveImage it still names
        // the downloaded .dst, because DownloadImageFromUrl writes through its own local thumbFile
        // and leaves downloadFile alone.
        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issaved) {
                    String share_title = getResources().getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
                    // The authority string must match the one the FileProvider is declared with,
                    // and downloadFile must lie under a path that provider exposes, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri shareingPath = FileProvider.getUriForFile(EmbroideryDetail_Activity.this,
                            "embroidery.pallu.designs.provider", downloadFile);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_STREAM,shareingPath);
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }else {
                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        new shareImage().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
                    }
                }
    }
        });

        // Bound to pos, the starting design. onPageSelected replaces this listener with one bound
        // to the selected page.
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {
                    databaseHelper.DeleteFav(Utils.listImageItemUtils.get(pos).getTitle());
                    Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                } else {
                    databaseHelper.insertFavourite(Utils.listImageItemUtils.get(pos).getTitle(), Utils.listImageItemUtils.get(pos).getUrl(),Utils.listImageItemUtils.get(pos).getThumbUrl());
                    Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                }
            }
        });
        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Saving needs the network; when offline only a toast appears.
        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    new saveImage().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
    }

    /**
     * Shows the create_alert layout as a centred, undimmed dialog nearly as wide as the screen.
     * Its views are looked up after show, once the dialog's content is in place.
     */
    private void ShowAlertDialog() {
        AlertDialog.Builder dialog= new AlertDialog.Builder(EmbroideryDetail_Activity.this);
        dialog.setView(R.layout.create_alert);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is the screen width in pixels minus 50, e.g. 1080 becomes 1030.
        lp.width = width - 50;
        window.setAttributes(lp);


        final LinearLayout llVideo = alertDialog.findViewById(R.id.llVideo);
        final TextView txtCancel = alertDialog.findViewById(R.id.txtCancel);

        alertDialog.show();
        llVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Utils.AdsClike counts clicks against the number parsed from
                // AdsUtils.StartApp_click_count. With a count of 3 and the counter at 0, three
                // clicks raise it to 3, and the fourth click resets it and shows the ad. A
                // non-numeric count makes parseInt throw.
                if (Utils.AdsClike == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    Utils.AdsClike = 0;
                    ShowAds();
                } else {
                    Utils.AdsClike++;
                }
                alertDialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only hides Trans_Iv and closes the dialog; the ad counter is
                // untouched.
                Trans_Iv.setVisibility(View.GONE);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Downloads the design at imageURL into <app>/Dsts/<title of the current page>.dst and leaves
     * downloadFile pointing at that file. It is called from saveImage's background thread.
     */
    public void DownloadFromUrl(String imageURL) {

        try {
            String pt = getOutPutPath() + "Dsts/"+Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+".dst";

            // downloadFile briefly names the Dsts directory so the directory can be created, and
            // is then reassigned to the target file.
            downloadFile = new File(Environment.getExternalStorageDirectory() + "/"+applicationName, "Dsts");
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }

            downloadFile = new File(pt);
            // Deleting first means a download that fails before writing leaves no file, which is
            // what saveImage's onPostExecute checks for.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }

            URL url = new URL(imageURL);
            final long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            InputStream is = url.openConnection().getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            // The whole response is held in memory and read one byte at a time. 5000 is only the
            // starting capacity; the buffer grows as needed.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            // Elapsed time is logged in whole seconds by integer division, so 2500 ms shows as 2.
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            // IO errors are only logged. Callers learn of a failure by checking whether the file
            // exists.
            Log.e("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Same download as DownloadFromUrl, but into <app>/Shared/Dst_<time>.dst, named from the time
     * set just before by shareImage. onBackPressed deletes this folder.
     */
    public void DownloadShareFromUrl(String imageURL) {

        try {
            String pt = getOutPutPath() + "Shared/Dst_"+time+".dst";

            downloadFile = new File(Environment.getExternalStorageDirectory() + "/"+applicationName, "Shared");
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }

            downloadFile = new File(pt);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }

            URL url = new URL(imageURL);
            final long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            InputStream is = url.openConnection().getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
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
     * Saves the thumbnail to <app>/Thumbs/<title>.png through local File objects, so downloadFile
     * keeps naming whatever the previous download left in it.
     */
    public void DownloadImageFromUrl(String imageURL) {

        try {
            String pt = getOutPutPath() + "Thumbs/"+Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+".png";

            File thumbsDir = new File(Environment.getExternalStorageDirectory() + "/"+applicationName, "Thumbs");
            if (!thumbsDir.exists()) {
                thumbsDir.mkdirs();
            }

            File thumbFile = new File(pt);
            if (thumbFile.exists()) {
                thumbFile.delete();
            }

            URL url = new URL(imageURL);
            final long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");

            InputStream is = url.openConnection().getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        } catch (IOException e) {
            // Failures are printed and logged but not thrown, so saveImage goes on and does not
            // notice a missing thumbnail.
            e.printStackTrace();
            Log.e("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Streams the asset named pathName through copyFile into downloadFile as set just above. Any
     * exception is printed and logged with its message rather than thrown.
     */
    private void SaveFilefromAssets(String pathName) {
        String pt = getOutPutPath();

        downloadFile = new File(Environment.getExternalStorageDirectory() + "/"+applicationName, "Dst");
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        downloadFile = new File(pt);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        AssetManager am = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = am.open(pathName);
            out = new FileOutputStream(downloadFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());
        }

    }

    /**
     * Copies in 1 KB chunks until the end of the stream, writing only the bytes each read
     * returned. It closes neither stream; that stays the caller's job.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Ends with a slash so callers can append a subfolder directly, giving <storage>/<app
     * name>/Dsts/ for example.
     */
    private String getOutPutPath() {
        return Environment.getExternalStorageDirectory() + "/" +applicationName+ "/";
    }

    /**
     * Returns the <app name> folder under external storage and creates it if needed. It falls back
     * to the storage root when the folder cannot be made. applicationName must be set first.
     */
    private File createFolders() {
        File baseDir = Environment.getExternalStorageDirectory();

        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();
        }

        File albumFile = new File(baseDir, applicationName);

        if (albumFile.exists()) {
            return albumFile;
        }

        if (albumFile.mkdirs()) {
            return albumFile;
        }

        return Environment.getExternalStorageDirectory();
    }

    private void Initialisations() {
        txtRemaining = findViewById(R.id.txtRemaining);
        txtTopDup = findViewById(R.id.txtTopDup);

        Back_Iv = findViewById(R.id.btnBack);
        Trans_Iv = findViewById(R.id.Trans_Iv);
        Iv_Thumb = findViewById(R.id.Iv_Thumb);
        PreviewBack = findViewById(R.id.PreviewBack);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Favorite = findViewById(R.id.Iv_Favorite);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Download = findViewById(R.id.Iv_Download);
        MainRel = findViewById(R.id.MainRel);
        RelPreview = findViewById(R.id.RelPreview);
        Iv_Preview = findViewById(R.id.Iv_Preview);
        MainRelAll = findViewById(R.id.MainRelAll);
        viewpager = findViewById(R.id.viewpager);
        progressbar = findViewById(R.id.progressbar);
        // Shows the downloads used over the maximum stored in TinyDB, e.g. "3/10".
        txtRemaining.setText(tb.getInt(Utils.downloads) + "/" + tb.getInt(Utils.maxdowloads));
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
            public void onPageSelected(final int position) {
                Log.e("OnPageSeleceted", "OnPageSeleceted");
                // The views are shared across pages, so every control tied to a design is updated
                // again for the page at position.
                progressbar.setVisibility(View.VISIBLE);
                progressbar.animate();
                // The saved file belongs to the page it was saved on.
                issaved = false;
                try {
                    // When Utils.exists returns false for the page's URL, the else branch hides
                    // the controls and shows the saved indicator and a toast instead.
                    if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {
                        Iv_Favorite.setVisibility(View.VISIBLE);
                        Iv_Share.setVisibility(View.VISIBLE);
                        Rel_Download.setVisibility(View.VISIBLE);
                        Rel_TempSaved.setVisibility(View.GONE);
                        Iv_Thumb.setVisibility(View.VISIBLE);

                        String title = Utils.listImageItemUtils.get(position).getTitle();
                        String numberOnly = title.replaceAll("[^0-9]", "");
                        textId.setText(numberOnly);

                        if (title.contains("Cpallu")) {

                            txtTopDup.setText("Cpallu");

                        }else if (title.contains("Pallu")) {

                            txtTopDup.setText("Pallu");

                        } else if (title.contains("Skt")) {

                            txtTopDup.setText("Skt");

                        }else if (title.contains("Blouse")) {

                            txtTopDup.setText("Blouse");

                        }

                        if(new File(Environment.getExternalStorageDirectory() + "/"+applicationName+"/Dsts/" + Utils.listImageItemUtils.get(position).getTitle() + ".dst").exists()){
                            Rel_Download.setVisibility(View.GONE);
                            Rel_TempSaved.setVisibility(View.VISIBLE);
                        } else{
                            Rel_Download.setVisibility(View.VISIBLE);
                            Rel_TempSaved.setVisibility(View.GONE);
                        }
                        // Applied after the file check, so designs from creation keep the download
                        // button hidden even when no .dst exists.
                        if (isfromcreation) {
                            Rel_Download.setVisibility(View.GONE);
                        }
                        if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(position).getTitle())) {
                            Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                        } else {
                            Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                        }
                        // Replaces the listener set in onclickListeners, so toggling acts on this
                        // page's title instead of on pos.
                        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(position).getTitle())) {
                                    databaseHelper.DeleteFav(Utils.listImageItemUtils.get(position).getTitle());
                                    Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                                } else {
                                    databaseHelper.insertFavourite(Utils.listImageItemUtils.get(position).getTitle(), Utils.listImageItemUtils.get(position).getUrl(),Utils.listImageItemUtils.get(position).getThumbUrl());
                                    Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                                }
                            }
                        });
                        // An ad shows on the eleventh page change, after which the count starts
                        // again from zero.
                        click++;
                        if (click > 10) {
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
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Back first closes the full-screen preview if it is open. Only a further press leaves the
     * screen, after deleting the temporary Shared folder and showing an ad.
     */
    @Override
    public void onBackPressed() {
        Utils.islast = false;
        Trans_Iv.setVisibility(View.GONE);
        if (RelPreview.getVisibility() == View.VISIBLE) {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            Iv_Preview.resetZoom();
        } else {
            // Removes the files shareImage downloaded, including those from earlier shares.
            File file = new File(getOutPutPath() + "Shared");
            try {
                FileUtils.deleteDirectory(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ShowAds();
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Trans_Iv is hidden here and again in onPause, onStop and onDestroy, so it does not stay
        // visible when the screen returns.
        Trans_Iv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        Trans_Iv.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Trans_Iv.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        Trans_Iv.setVisibility(View.GONE);
    }
    private GestureDetector gestureDetector;

    /**
     * Returning true from onSingleTapUp marks each single tap as handled for gestureDetector.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Downloads the current page's design into a new file in Shared and opens the share chooser
     * for it. The share button uses this until a save on the current page has set issaved.
     */
    class shareImage extends AsyncTask {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the dialog in saveImage, this one keeps the default cancel behaviour.
            pd = new ProgressDialog(EmbroideryDetail_Activity.this);
            pd.setMessage("Please wait!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Spaces in the URL become %20, e.g. "a b.dst" becomes "a%20b.dst"; no other
            // characters are encoded.
            String imgurl = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");
            // Set before the download because DownloadShareFromUrl reads time to name the file.
            time = System.currentTimeMillis();
            DownloadShareFromUrl(imgurl);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                pd.dismiss();
            }
            // downloadFile was just set by DownloadShareFromUrl, so a missing file means the
            // download failed.
            if (!downloadFile.exists()) {
                Toast.makeText(getApplicationContext(), "Share failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful share adds to the stored download total, as a save does.
            tb.putInt(Utils.downloads, tb.getInt(Utils.downloads) + 1);
            String share_title = getResources().getString(R.string.app_name);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
            Uri shareingPath = FileProvider.getUriForFile(EmbroideryDetail_Activity.this,
                    "embroidery.pallu.designs.provider", downloadFile);
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM,shareingPath);
            startActivity(Intent.createChooser(intent, "Share Image"));
        }
    }

    /**
     * Downloads the current page's .dst and then its thumbnail, then updates the buttons, the
     * download counter and the ad schedule.
     */
    class saveImage extends AsyncTask {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EmbroideryDetail_Activity.this);
            // The dialog cannot be dismissed, so the user waits until both downloads finish.
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String imgurl = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");
            String imgthumbnailurl = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getThumbUrl().replace(" ", "%20");
            time = System.currentTimeMillis();
            DownloadFromUrl(imgurl);
            // Only the .dst is checked afterwards, so a failed thumbnail download still counts as
            // a successful save.
            DownloadImageFromUrl(imgthumbnailurl);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                pd.dismiss();
            }
            try {
                // Checks the file on disk rather than the download call, which only logs its
                // errors; without the file the save failed and nothing below happens.
                if(new File(Environment.getExternalStorageDirectory() + "/"+applicationName+"/Dsts/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + ".dst").exists()){
                    Rel_Download.setVisibility(View.GONE);
                    Rel_TempSaved.setVisibility(View.VISIBLE);
                } else{
                    Rel_Download.setVisibility(View.VISIBLE);
                    Rel_TempSaved.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The TinyDB counter rises once per successful save, and txtRemaining shows the
                // new value just below.
                tb.putInt(Utils.downloads, tb.getInt(Utils.downloads) + 1);
                // From here on, sharing sends downloadFile directly without downloading it again.
                issaved = true;
                txtRemaining.setText(tb.getInt(Utils.downloads) + "/" + tb.getInt(Utils.maxdowloads));
                Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                // The toggle lets countedSaves count only every other save. Saves 1, 3, 5 and so
                // on raise it, so the ad shows on save 19 and then every 20 saves after that.
                // countedSaves is static and carries over to new instances of this screen, while
                // lastSaveCounted starts false in each one.
                if (lastSaveCounted) {
                    lastSaveCounted = false;
                } else {
                    lastSaveCounted = true;
                    countedSaves++;
                    if (countedSaves > 9) {
                        countedSaves = 0;
                        ShowAds();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A Dialog subclass with the same create_alert layout as ShowAlertDialog; it handles both of
     * its buttons in onClick.
     */
    public class CustomDialogClass extends Dialog implements
            android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        public LinearLayout llVideo;

        @Override
        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            super.setOnDismissListener(listener);
            // Runs when a dismiss listener is registered, not when the dialog is dismissed.
            Trans_Iv.setVisibility(View.GONE);
        }

        TextView txtCancel;

        public CustomDialogClass(Activity a) {
            super(a);
            this.c = a;
            // Back cancels the dialog, but touches outside it do not.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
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

            // Both buttons hide Trans_Iv and then dismiss the dialog. The video row also advances
            // the shared Utils.AdsClike counter, the same way ShowAlertDialog does.
            switch (v.getId()) {
                case R.id.llVideo:
                    Trans_Iv.setVisibility(View.GONE);
                    if (Utils.AdsClike == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                        Utils.AdsClike = 0;
                        ShowAds();
                    } else {
                        Utils.AdsClike++;
                    }
                    break;
                case R.id.txtCancel:
                    Trans_Iv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

}
