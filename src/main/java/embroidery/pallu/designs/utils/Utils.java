package embroidery.pallu.designs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import embroidery.pallu.designs.R;
import embroidery.pallu.designs.model.ImageItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * State the screens hand to each other, and the helpers they share.
 */
public class Utils {
    /** The designs the detail screens page through, set by the screen that opens them. */
    public static List<ImageItem> listImageItemUtils = new ArrayList<>();
    /** The saved designs ("my creations") that EmbroideryCreationDetail_Activity pages through. */
    public static List<ImageItem> UtilsDstList = new ArrayList<>();
    /** One scroll position per home section. */
    public static List<Integer> MainScrolllist = new ArrayList<>();
    /** The category screen's progress dialog, dismissed by the page that finishes loading. */
    public static ProgressDialog pd;
    /** Counts the taps toward the next interstitial, against AdsUtils.StartApp_click_count. */
    public static int AdsClike = 0;
    public static int latestScroll = 0;
    public static boolean islast = false;
    /** TinyDB keys: designs saved or shared so far, and the limit shown beside it. */
    public static final String downloads = "downloads";
    public static final String maxdowloads = "maxdowloads";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the server whether the file at url is there (HEAD, true only for 200). The request runs
     * on its own thread, since the screens ask from the main thread, and this waits for it.
     */
    public static boolean exists(final String url) {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    connection.disconnect();
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] readFile(File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }

    /**
     * Writes the bitmap as a PNG to <external storage>/<app name>/<folder>/ and returns its path,
     * or "" when it can't be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name), folder);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
