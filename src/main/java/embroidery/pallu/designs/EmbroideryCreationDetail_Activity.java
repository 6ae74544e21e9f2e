/*
 * Detail screen that pages through Utils.UtilsDstList with a MycreationAdapter, starting at the
 * "pos" intent extra, and offers share, save and delete for the item on the current page. The
 * "isfromcreation" extra hides the download control and chooses the screen that back returns to.
 * Several views and path are public static, so code outside the activity can reach the current
 * instance's ones. An interstitial ad is loaded at start and shown on leaving, after a delete and
 * on every eleventh page change. The keep-screen-on flag is set while the screen is in the
 * foreground.
 */
package embroidery.pallu.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import embroidery.pallu.designs.ads.AdsUtils;
import embroidery.pallu.designs.utils.MycreationAdapter;
import embroidery.pallu.designs.utils.Utils;
import embroidery.pallu.designs.views.ImageTouchView;
import embroidery.pallu.designs.views.SingleLoadViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmbroideryCreationDetail_Activity extends AppCompatActivity {

    private ImageView Back_Iv, Iv_Delete;
    private RelativeLayout MainRelAll, RelPreview;
    /**
     * Static; each onCreate replaces it with this instance's view through Initialisations.
     */
    public static ImageTouchView Iv_Preview;
    private ImageView PreviewBack, Iv_Share, Iv_Info, Iv_Favorite, Iv_Download;
    private RelativeLayout Rel_Download;
    public static ImageView Iv_Thumb;
    private File destFile;
    public static ProgressBar progressbar;
    private SingleLoadViewPager viewpager;
    /**
     * Set from the "path" extra in onCreate; being static, it keeps the last opened value across
     * instances.
     */
    public static String path;
    public static TextView txtTopDup, textId, textStitch, textWidth, textHeight, textcolor, textDstsave;
    /**
     * True when opened from the creations list: Rel_Download is hidden and back goes to
     * Creation_Activity instead of HomeMainActivity.
     */
    private boolean isfromcreation = false;
    public String filePath = "";
    private int pos;
    private File mGalleryFolder;
    private ProgressDialog pd;
    private String applicationName;
    private GestureDetector gestureDetector;
    /**
     * Counts page selections; the eleventh selection shows an interstitial and resets the count to
     * 0.
     */
    private int click = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the detail screen is shown. The flag is cleared again in
        // onPause, onStop and onDestroy, and set again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_embroidery_creation_detail_);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        // Loaded here so that the later ShowAds calls have an ad to show.
        AdsUtils.loadStartAppInterstitialAds(EmbroideryCreationDetail_Activity.this);
        RelativeLayout mAdContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),mAdContainer);
        applicationName = getResources().getString(R.string.app_name);
        // Either the app-named folder under external storage or the storage root, as chosen by
        // createFolders.
        mGalleryFolder = createFolders();
        // Must run before onclickListeners, which attaches listeners to the views this call looks
        // up.
        Initialisations();
        onclickListeners();
        progressbar.setVisibility(View.VISIBLE);
        progressbar.animate();
        // Without extras no adapter is set, and the spinner shown above stays visible.
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
            pos = getIntent().getIntExtra("pos", 0);
            isfromcreation = getIntent().getBooleanExtra("isfromcreation", false);
            Log.e("Detail path", "" + path);
            Log.e("isfromcreation", "" + isfromcreation);
            // The adapter is attached after 400 ms and the page is chosen after 500 ms, so that
            // pos is applied once the pages exist.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewpager.setAdapter(new MycreationAdapter(getApplicationContext(), Utils.UtilsDstList));
                }
            }, 400);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewpager.setCurrentItem(pos);
                }
            }, 500);
        }
        // isfromcreation stays false when there are no extras, so the download control is then
        // shown.
        if (isfromcreation) {
            Rel_Download.setVisibility(View.GONE);
        } else {
            Rel_Download.setVisibility(View.VISIBLE);
        }
    }

    private void onclickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the main layout and resets the zoom, so the next preview opens
                // unzoomed.
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
                Iv_Preview.resetZoom();
            }
        });
        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
            }
        });
        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String subject = getResources().getString(R.string.app_name);
                Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
                intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The current page's url is used as a file path. The authority below must match
                // the FileProvider declared in the manifest, and the file must lie under its
                // paths (an asset path does not), or getUriForFile throws
                // IllegalArgumentException.
                String fromFile = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
                destFile = new File(fromFile);
                Uri photoURI;
                try {
                    photoURI = FileProvider.getUriForFile(EmbroideryCreationDetail_Activity.this,
                            "embroidery.pallu.designs.provider", destFile);
                } catch (IllegalArgumentException e) {
                    Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The wildcard type lets the chooser offer any app that accepts a stream.
                intentShare.setType("*/*");
                intentShare.putExtra(Intent.EXTRA_STREAM,photoURI);
                startActivity(Intent.createChooser(intentShare, "Share Image"));
            }
        });
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new saveImage().execute();
            }
        });
        Iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(EmbroideryCreationDetail_Activity.this);
                alert.setTitle("Confirm Delete?");
                alert.setMessage("Are you sure you want delete this file?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // deleteTmpFile itself starts Creation_Activity and finishes; ShowAds and
                        // finish here run after it.
                        deleteTmpFile();
                        ShowAds();
                        finish();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
        gestureDetector = new GestureDetector(EmbroideryCreationDetail_Activity.this, new SingleTapConfirm());
    }

    public void deleteTmpFile() {
        // Both paths come from the list item under the current page; the list entry itself is left
        // in Utils.UtilsDstList.
        String filepath = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
        String thumbpath = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getThumbUrl();
        File file = new File(filepath);
        File thumbfile = new File(thumbpath);
        // Each file is deleted only if present; the toast below is shown either way.
        if (file.exists()) {
            file.delete();
        }
        if (thumbfile.exists()) {
            thumbfile.delete();
            // Only the thumbnail's row is removed from the media index, after its file is gone.
            deleteFileFromMediaStore(getApplicationContext().getContentResolver(), thumbfile);
        }
        Toast.makeText(getApplicationContext(), "Deleted Successfully..", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Removes MediaStore rows whose DATA column equals the file's path. The canonical path is
     * tried first. If no rows were deleted and the absolute path differs, for example when the
     * file was reached through a linked directory, the absolute path is tried as well.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If canonicalising fails, the absolute path is used, so both lookups below use the
            // same string and only one delete runs.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]
                        {
                                canonicalPath
                        });
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]
                                {
                                        absolutePath
                                });
            }
        }
    }

    /**
     * Copies the current page's asset off the main thread; doInBackground returns a Boolean, which
     * onPostExecute turns into a toast.
     */
    class saveImage extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EmbroideryCreationDetail_Activity.this);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            String url = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
            // Returns a boxed Boolean; onPostExecute compares it with Boolean.TRUE, so null or
            // false gives "Save failed".
            return SaveFilefromAssets(url);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                pd.dismiss();
            }
            Toast.makeText(getApplicationContext(), Boolean.TRUE.equals(o) ? "Saved Successfully" : "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The argument is an asset path relative to the assets root. Each call writes a new file named
     * Dst_<millis>.dst under <app name>/Dst, and tells whether the copy succeeded.
     */
    private boolean SaveFilefromAssets(String normalizedFileName) {
        // The name is built from the current time; a millisecond value of 12345 gives
        // Dst_12345.dst in the Dst folder created below.
        String outFileName = getOutPutPath();
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dst");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder is missing, FileOutputStream
            // throws and the method returns false.
            dir.mkdirs();
        }
        File externalFile = new File(outFileName);
        // Only an earlier file made in the same millisecond can have this name.
        if (externalFile.exists()) {
            externalFile.delete();
        }

        AssetManager assetManager = getAssets();
        // Try-with-resources closes both streams even when open or copy fails; a missing asset
        // raises IOException, which leads to false.
        try (InputStream inputStream = assetManager.open(normalizedFileName);
             OutputStream outPutStream = new FileOutputStream(externalFile)) {
            Log.e("Input", "" + inputStream.toString());
            Log.e("External", ".." + externalFile);

            copyFile(inputStream, outPutStream);

            outPutStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());
            return false;
        }
    }

    private void copyFile(InputStream inputStream, OutputStream outPutStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1. Writing only `read` bytes keeps stale data
        // out of a short final chunk: 2500 bytes go out as 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outPutStream.write(buffer, 0, read);
        }
    }

    /**
     * Must point to the same folder that SaveFilefromAssets creates.
     */
    private String getOutPutPath() {
        String extr = Environment.getExternalStorageDirectory()
                + "/" + applicationName + "/Dst";
        return extr + "/Dst_" + System.currentTimeMillis() + ".dst";
    }

    /**
     * Returns the app-named folder under external storage, creating it when absent, and falls back
     * to the storage root if creation fails.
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
        Back_Iv = findViewById(R.id.btnBack);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Favorite = findViewById(R.id.Iv_Favorite);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Download = findViewById(R.id.Iv_Download);
        Iv_Delete = findViewById(R.id.Iv_Delete);

        RelPreview = findViewById(R.id.RelPreview);
        Iv_Preview = findViewById(R.id.Iv_Preview);
        MainRelAll = findViewById(R.id.MainRelAll);
        PreviewBack = findViewById(R.id.PreviewBack);
        Iv_Thumb = findViewById(R.id.Iv_Thumb);
        viewpager = findViewById(R.id.viewpager);
        progressbar = findViewById(R.id.progressbar);
        txtTopDup = findViewById(R.id.txtTopDup);
        textId = findViewById(R.id.textId);
        textStitch = findViewById(R.id.textStitch);
        textWidth = findViewById(R.id.textwidth);
        textHeight = findViewById(R.id.textheight);
        textcolor = findViewById(R.id.textcolor);
        textDstsave = findViewById(R.id.textDstsave);
        Rel_Download = findViewById(R.id.Rel_Download);
        viewpager.setOnPageChangeListener(new SingleLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The spinner is shown on every page selection, and each selection also counts
                // toward the ad shown after ten more.
                progressbar.setVisibility(View.VISIBLE);
                progressbar.animate();
                click++;
                // For example, the eleventh selection makes click 11, which is over 10, so it
                // resets to 0 and an ad is shown.
                if (click > 10) {
                    click = 0;
                    ShowAds();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reports every single tap as handled; it is only used to build gestureDetector.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Reset on every back press, including one that only closes the preview.
        Utils.islast = false;
        // The full-screen preview is closed first, and the activity is left only when no preview
        // is open.
        if (RelPreview.getVisibility() == View.VISIBLE) {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            Iv_Preview.resetZoom();
        } else {
            if (isfromcreation) {
                Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The ad is shown after the next screen is started but before this activity
                // finishes.
                ShowAds();
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), HomeMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ShowAds();
                finish();
            }
        }
    }

    private void ShowAds() {
        AdsUtils.showStartAppInterstitial(EmbroideryCreationDetail_Activity.this);
    }

    @Override
    protected void onDestroy() {
        // The flag is also cleared in onPause and onStop, and onResume sets it again, so the
        // screen stays on only while in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
}
