/*
 * Shows a home screen with a vertical list of category sections and a horizontal row of the latest
 * designs, both filled from one web service. onResume sends a categories request and a latest
 * request together. The category response then fans out into one request per category, and each
 * answer becomes a section that is sorted into the static allSampleData. The static lists and the
 * Utils lists are shared with other screens: a click hands a list on through
 * Utils.listImageItemUtils, and onBackPressed empties them, returns to StartActivity and, on a
 * press counter, shows an interstitial ad.
 */
package embroidery.pallu.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.pallu.designs.adapter.CategoryMainAdapter;
import embroidery.pallu.designs.adapter.LatestAdapter;
import embroidery.pallu.designs.adapter.RecyclerViewDataAdapter;
import embroidery.pallu.designs.adapter.RecyclerViewItemClickListener;
import embroidery.pallu.designs.ads.AdsUtils;
import embroidery.pallu.designs.model.Category;
import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.model.SectionDataModel;
import embroidery.pallu.designs.online.JSONParser;
import embroidery.pallu.designs.utils.TinyDB;
import embroidery.pallu.designs.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMainActivity extends AppCompatActivity implements RecyclerViewItemClickListener {

    /**
     * TinyDB keys for the raw category response and for the most recently received section
     * response.
     */
    private static final String CATEGORYSTR = "categorystr";
    private static final String LISTSTR = "liststr";
    private RecyclerView recycler_Main, recycler_Latest;
    private ImageView Back_Iv;

    /**
     * Thumbnail and file paths parsed from the latest response; entries at the same index belong
     * to the same design.
     */
    private List<Category> listLatestCategory = new ArrayList<>();
    private List<Category> listLatestDst = new ArrayList<>();
    /**
     * Shared by the section and latest handlers; each one clears it at the start of onSuccess and
     * reads it back before returning, so entry i pairs with path entry i.
     */
    private List<String> listids = new ArrayList<>();
    private String strintent = "Latest";
    private String MainUrl = "http://embroidery.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Request bodies naming the query sent to MainUrl: one asks for the category list, the other
     * for the latest designs; section requests build their own body per category.
     */
    private String params = "{\"name\":\"embroidery_categories\"}";
    private String paramslatest = "{\"name\":\"embroidery_latest\"}";
    /**
     * Categories from the first response, in arrival order; a section handler's position indexes
     * into this list to find its title and thumbnail.
     */
    private List<Category> listCategory = new ArrayList<>();
    public List<Category> listMainCategory = new ArrayList<>();
    public List<Category> listMainDst = new ArrayList<>();
    /**
     * Static, so the contents outlive this activity and other screens can reach them; onResume
     * decides whether to fetch from whether they are empty.
     */
    public static List<ImageItem> LatestImageItemlist = new ArrayList<>();
    public static ArrayList<SectionDataModel> allSampleData = new ArrayList<>();
    /**
     * Loading dialog, null until the first fetch in onResume; the response handlers that dismiss
     * it only run after it exists.
     */
    private ProgressDialog pd;
    public RecyclerViewDataAdapter recycleradapter;
    private TinyDB tb;
    private InterstitialAd interstitialAd;
    LatestAdapter latestAdapter;
    CategoryMainAdapter categoryMainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
        }
        // The banner is created in code and added to banner_container before loading, so the
        // layout only needs an empty container.
        AdView bannerFbAds = new AdView(getApplicationContext(), getResources().getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout linearLayout = findViewById(R.id.banner_container);
        linearLayout.addView(bannerFbAds);
        bannerFbAds.loadAd();
        // Loading the interstitial here gives it time to be ready by the time onBackPressed
        // reaches its click count.
        initFbInterstitial();
        // TinyDB must exist before onResume, because the response handlers write into it.
        tb = new TinyDB(getApplicationContext());
        // Initialisations finds Back_Iv, which onClickListeners needs, so this order matters.
        Initialisations();
        onClickListeners();
    }

    /**
     * Builds a fresh interstitial, assigns it to the field and starts loading it. The listener
     * only acts on dismissal and ignores every other callback, so ShowAds and onDestroy always
     * work on the newest ad.
     */
    private void initFbInterstitial() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_id));

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // load the next interstitial once this one is closed
                initFbInterstitial();
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
        interstitialAd.loadAd(loadAdConfig);
    }

    private void Initialisations() {
        recycler_Main = findViewById(R.id.recycler_Main);
        recycler_Latest = findViewById(R.id.recycler_Latest);
        // Both lists have nested scrolling turned off; sections stack vertically and the latest
        // row scrolls sideways.
        recycler_Main.setNestedScrollingEnabled(false);
        recycler_Latest.setNestedScrollingEnabled(false);
        recycler_Main.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler_Latest.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        Back_Iv = findViewById(R.id.btnBack);
    }

    private void onClickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMainActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Emptying the static and Utils lists here is what makes the next onResume fetch fresh
        // data instead of reusing the old lists.
        Utils.listImageItemUtils.clear();
        allSampleData.clear();
        Utils.MainScrolllist.clear();
        LatestImageItemlist.clear();
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing StartActivity to the front and
        // removes the activities above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // show an interstitial every N back presses
        if (Utils.AdsClike == Integer.parseInt(AdsUtils.StartApp_click_count)) {
            // With a click count of "3", presses one to three raise AdsClike from 0 to 3, and the
            // fourth press resets it to 0 and tries to show the ad.
            Utils.AdsClike = 0;
            ShowAds();
        } else {
            Utils.AdsClike++;
        }
        // finish runs after startActivity and ShowAds, so this screen closes in both branches.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The section and latest lists are static, so they outlive this activity; loading is
        // skipped while either still holds data or a load is still running, and a screen without
        // adapters yet (a recreated one) shows them; onBackPressed empties them so the next visit
        // fetches again.
        if (allSampleData.size() > 0 || LatestImageItemlist.size() > 0 || (pd != null && pd.isShowing())) {
            // The null check keeps one pair of adapters per activity instance; both wrap the
            // static lists, so items added later appear when the adapters are notified.
            if (categoryMainAdapter == null) {
                categoryMainAdapter = new CategoryMainAdapter(HomeMainActivity.this, allSampleData);
                categoryMainAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                recycler_Main.setAdapter(categoryMainAdapter);
                latestAdapter = new LatestAdapter(HomeMainActivity.this, LatestImageItemlist);
                latestAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                recycler_Latest.setAdapter(latestAdapter);
            }
        } else {
            // Without a network the lists stay empty and only a toast is shown; the next onResume
            // tries again.
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                pd = new ProgressDialog(this);
                // The user can't dismiss the dialog; only the response callbacks close it.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("please wait!!");
                pd.show();
                pd.setProgress(0);
                final Handler handler = new Handler();
                // A zero delay on a Handler made on the main thread runs the requests from its
                // queue after onResume returns, once the dialog is showing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewCompat.setNestedScrollingEnabled(recycler_Main, false);
                        AsyncHttpClient client = new AsyncHttpClient();
                        // The timeout is in milliseconds, so each request may wait up to 60
                        // seconds.
                        client.setTimeout(60000);
                        URL url = null;
                        try {
                            url = new URL(MainUrl);
                            // The categories and latest requests go out together and are answered
                            // independently; only the category answer leads to further requests.
                            client.post(HomeMainActivity.this, "" + url.toString(),
                                    JSONParser.detail_dst(jsonstr, params),
                                    new ResponseHandler());
                            client.post(HomeMainActivity.this, "" + url.toString(),
                                    JSONParser.detail_dst(jsonstr, paramslatest),
                                    new ResponseLatestHandler());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Parses the category list into listCategory, then sends one request for each category's
     * designs, each answered by a ResponseMainHandler that carries that category's index.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Log.e("len", "onSuccess" + content);
            // The raw body is stored before parsing, so even a response that fails to parse is
            // kept under CATEGORYSTR.
            tb.putString(CATEGORYSTR, content);
            if (content != null) {
                try {
                    if (content != null && content.length() > 0) {
                        // Expects an object whose result array holds objects with embcat_category
                        // and embcat_file_thumb_path; a missing key throws, and the catch then
                        // dismisses the dialog.
                        JSONObject jsonobject = new JSONObject(content);
                        JSONArray json = jsonobject.getJSONArray("result");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            String categoryName = obj.getString("embcat_category");
                            String thumbPath = obj.getString("embcat_file_thumb_path");
                            // Category takes the path first and the text second; section requests
                            // later read the name back with getText and the thumbnail with
                            // getPath.
                            Category category = new Category(thumbPath, categoryName);
                            listCategory.add(category);
                        }
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.setTimeout(60000);
                                URL url = null;
                                String parammain = null;
                                try {
                                    url = new URL(MainUrl);
                                    // one request per category
                                    for (int i = 0; i < listCategory.size(); i++) {
                                        // For a category named Saree the body becomes
                                        // {"name":"embroidery","category":"Saree"}.
                                        parammain = "{\"name\":\"embroidery\",\"category\":\"" + listCategory.get(i).getText() + "\"}";
                                        client.post(HomeMainActivity.this, "" + url.toString(),
                                                JSONParser.detail_dst(jsonstr, parammain),
                                                new ResponseMainHandler(i));

                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // With no categories no section request follows to close the dialog.
            if (listCategory.isEmpty()) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }

    }

    /**
     * Builds one section from a single category's designs and adds it to allSampleData; position
     * is that category's index in listCategory.
     */
    private class ResponseMainHandler extends AsyncHttpResponseHandler {
        /**
         * This section's item list, created afresh on each success and handed to SectionDataModel.
         */
        private ArrayList<ImageItem> MainImageList;
        private final int position;

        private ResponseMainHandler(int position) {
            this.position = position;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The dialog closes when the handler for the last category index finishes, whether its
            // request succeeded or failed.
            if (listCategory.size() - 1 == position) {
                pd.dismiss();
            }
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // Every section response writes the same key, so LISTSTR holds whichever response
            // arrived last.
            tb.putString(LISTSTR, "" + content);
            try {
                // The shared work lists are cleared first so that index i in each of them refers
                // to the same design.
                listMainCategory.clear();
                listMainDst.clear();
                listids.clear();
                if (content != null && content.length() > 0) {
                    JSONObject jsonobject = new JSONObject(content);
                    JSONArray json = jsonobject.getJSONArray("result");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj = json.getJSONObject(i);
                        // Spaces are percent-encoded for use in a URL, so "new design.png" becomes
                        // "new%20design.png"; other characters are left as they are.
                        String thumbPath = obj.getString("emb_file_thumb_path").replace(" ", "%20");
                        Category thumbCategory = new Category(thumbPath, "");
                        listMainCategory.add(thumbCategory);

                        String id = obj.getString("id");
                        listids.add(id);

                        String dstPath = obj.getString("emb_file_path").replace(" ", "%20");
                        Category dstCategory = new Category(dstPath, "");
                        listMainDst.add(dstCategory);
                    }
                    MainImageList = new ArrayList<>();
                    for (int i = 0; i < listMainDst.size(); i++) {
                        // ImageItem gets the id in both of its first two slots, then the file
                        // path, then the thumbnail path.
                        ImageItem imageItem = new ImageItem(
                                listids.get(i),
                                listids.get(i),
                                listMainDst.get(i).getPath(),
                                listMainCategory.get(i).getPath()
                        );
                        MainImageList.add(imageItem);
                    }
                    // The section's title and header thumbnail come from the category at this
                    // handler's position.
                    SectionDataModel dm = new SectionDataModel(listCategory.get(position).getText(), MainImageList, listCategory.get(position).getPath());
                    allSampleData.add(dm);
                    // One zero is appended per section added, so Utils.MainScrolllist grows with
                    // allSampleData.
                    Utils.MainScrolllist.add(0);
                    // Sorting after every add keeps the sections alphabetical, ignoring case,
                    // whichever category answered first; "blouse" sorts ahead of "Pallu".
                    Collections.sort(allSampleData, new Comparator<SectionDataModel>() {
                        @Override
                        public int compare(SectionDataModel s1, SectionDataModel s2) {
                            return s1.getHeaderTitle().compareToIgnoreCase(s2.getHeaderTitle());
                        }
                    });
                    // The adapter wraps the same static list, so notifyDataSetChanged picks up the
                    // new section and the new order; the first section to arrive creates the
                    // adapter.
                    if (categoryMainAdapter != null) {
                        recycler_Main.setAdapter(categoryMainAdapter);
                        categoryMainAdapter.notifyDataSetChanged();
                    } else {
                        categoryMainAdapter = new CategoryMainAdapter(HomeMainActivity.this, allSampleData);
                        categoryMainAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                        recycler_Main.setAdapter(categoryMainAdapter);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }


    /**
     * Turns the latest response into labelled ImageItems in LatestImageItemlist and binds a new
     * adapter to the horizontal row.
     */
    private class ResponseLatestHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            listLatestCategory.clear();
            listLatestDst.clear();
            listids.clear();
            if (content != null) {
                try {
                    if (content.length() > 0) {
                        JSONObject jsonobject = new JSONObject(content);
                        JSONArray json = jsonobject.getJSONArray("result");
                        // labels cycle Cpallu, Pallu, Skt, Blouse
                        boolean isskt = false;
                        boolean ispallu = true;
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            String id = obj.getString("id");
                            String indexstr = "";
                            if (i % 2 == 0) {
                                if (isskt) {
                                    indexstr = "Skt " + id;
                                    isskt = false;
                                } else {
                                    indexstr = "Cpallu " + id;
                                    isskt = true;
                                }
                            } else {
                                if (ispallu) {
                                    indexstr = "Pallu " + id;
                                    ispallu = false;
                                } else {
                                    indexstr = "Blouse " + id;
                                    ispallu = true;
                                }
                            }
                            // The label, not the bare id, becomes the ImageItem's first two
                            // values.
                            listids.add(indexstr);
                            String thumbPath = obj.getString("emb_file_thumb_path").replace(" ", "%20");
                            Category thumbCategory = new Category(thumbPath, "");
                            listLatestCategory.add(thumbCategory);
                            String dstPath = obj.getString("emb_file_path").replace(" ", "%20");
                            Category dstCategory = new Category(dstPath, "");
                            listLatestDst.add(dstCategory);
                        }
                        // Cleared just before refilling, so the static list holds only this
                        // response's designs.
                        LatestImageItemlist.clear();
                        for (int i = 0; i < listLatestDst.size(); i++) {
                            ImageItem imageItem = new ImageItem(
                                    listids.get(i),
                                    listids.get(i),
                                    listLatestDst.get(i).getPath(),
                                    listLatestCategory.get(i).getPath()
                            );
                            LatestImageItemlist.add(imageItem);
                        }
                        // A new adapter is bound for each response rather than notifying the old
                        // one.
                        latestAdapter = new LatestAdapter(HomeMainActivity.this, LatestImageItemlist);
                        latestAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                        recycler_Latest.setAdapter(latestAdapter);
                        // Utils.latestScroll is set in onItemClick, so a reload scrolls back to
                        // the last latest design that was opened.
                        recycler_Latest.scrollToPosition(Utils.latestScroll);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A failure of the latest request also closes the loading dialog.
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

    @Override
    public void onItemClick(int position, View v, String value, boolean flagbool) {
        switch (v.getId()) {
            case R.id.Categorycard_view:
                // position indexes the sorted allSampleData, which matches the adapter's order
                // because the adapter shows that same list.
                Utils.listImageItemUtils = allSampleData.get(position).getAllItemsInSection();
                Intent intent = new Intent(getApplicationContext(), ImagelistActivity.class);
                intent.putExtra("category", value);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.Latestcard_view:
                try {
                    // Saved so that reloading the latest row scrolls back to this item.
                    Utils.latestScroll = position;
                    Utils.listImageItemUtils = LatestImageItemlist;
                    // The detail screen opens only if Utils.exists returns true for the item's
                    // URL, otherwise a toast is shown; any exception, such as a position out of
                    // range, ends the click without navigating.
                    if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {
                        intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                        intent.putExtra("path", "" + value);
                        // For items from this row the category extra is always "Latest".
                        intent.putExtra("category", "" + strintent);
                        intent.putExtra("pos", position);
                        intent.putExtra("isfromcreation", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Shows the current interstitial only when it is loaded and not invalidated; otherwise it
     * returns without showing, and because onBackPressed has already reset the counter, the next
     * try waits for a full cycle.
     */
    private void ShowAds() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            } else {
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The current interstitial is destroyed before the activity's own teardown.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
