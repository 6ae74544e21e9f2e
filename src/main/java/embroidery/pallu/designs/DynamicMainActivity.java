/*
 * Shows embroidery categories as tabs over a ViewPager. In onResume, the static listCategory
 * decides the path: if it already holds categories, a new ViewPagerAdapter is built from them;
 * otherwise, when a network is available, a shared progress dialog is shown and a JSON request is
 * posted. ResponseHandler turns the "result" array into Category objects, adds them to
 * listCategory and attaches an adapter sized by their count. Utils.pd is shared between onResume
 * and the handler's onFinish and onFailure, which dismiss it. Back empties the static lists, so
 * the next entry fetches the categories again.
 */
package embroidery.pallu.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.pallu.designs.ads.AdsUtils;
import embroidery.pallu.designs.model.Category;
import embroidery.pallu.designs.online.JSONParser;
import embroidery.pallu.designs.pager.ViewPagerAdapter;
import embroidery.pallu.designs.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewpager;
    /**
     * Static, so the loaded categories outlive this activity instance; onResume chooses between
     * reuse and refetch by its size, and onBackPressed empties it.
     */
    public static List<Category> listCategory = new ArrayList<>();
    /**
     * Set in onSuccess to the last index of listCategory (size minus one), for example 4 for five
     * categories; stays -1 until a response is parsed.
     */
    int no_of_categories=-1;
    private ImageView Back_Iv;

    @Override
    public void onBackPressed() {
        // Clearing both static lists here sends the next instance's onResume down the network
        // branch.
        Utils.listImageItemUtils.clear();
        listCategory.clear();
        Intent intent =new Intent(getApplicationContext(), StartActivity.class);
        // With CLEAR_TOP, an existing StartActivity in the task is brought forward and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_main);
        tabLayout = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        Back_Iv=findViewById(R.id.btnBack);
        RelativeLayout mAdContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),mAdContainer);
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.toptab));
        // Converts 5 dp to pixels, for example a density of 2.0 gives a 10 px indicator.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.toptab));
    }

    public static final String MainUrl = "http://embroidery.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Sent together with jsonstr through JSONParser.detail_dst, which builds the post parameters
     * for MainUrl.
     */
    private String params = "{\"name\":\"embroidery_categories\"}";

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty list means categories were already loaded, so only the adapter is rebuilt,
        // sized by the list, and the tabs are made again from its titles (a recreated screen has
        // none).
        if (listCategory.size() > 0) {
            // Drops the listeners from an earlier pass so that repeated onResume calls do not
            // stack tab listeners.
            tabLayout.clearOnTabSelectedListeners();
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),listCategory.size());
            viewpager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewpager);
            // ViewPager raises limits below 1 to 1, so the neighbouring pages are still kept in
            // memory.
            viewpager.setOffscreenPageLimit(0);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewpager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                // Kept in the shared Utils.pd field so that the separate ResponseHandler class can
                // dismiss it; the user cannot cancel it.
                Utils.pd = new ProgressDialog(DynamicMainActivity.this);
                Utils.pd.setCancelable(false);
                Utils.pd.setCanceledOnTouchOutside(false);
                Utils.pd.setMessage("please wait!!");
                Utils.pd.show();
                Utils.pd.setProgress(0);
                // A zero delay queues the request on the main looper to run after onResume
                // returns, instead of running it inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // 60,000 ms timeout.
                        client.setTimeout(1000 * 60);
                        URL u;
                        try {
                            u = new URL(MainUrl);
                            client.post(DynamicMainActivity.this, u.toString(), JSONParser.detail_dst(jsonstr, params), new ResponseHandler());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
            } else {
                // With no network and no cached categories, the pager stays empty until a later
                // onResume finds a connection.
                Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the category response; its callbacks touch the views and the shared dialog directly.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler
    {
        @Override
        public void onStart()
        {
            super.onStart();
        }
        @Override
        public void onSuccess(String content)
        {
            super.onSuccess(content);
            try {
                if (content != null)
                {
                    if (content.length() > 0)
                    {
                        {
                            // Expects an object with a "result" array whose items carry
                            // "embcat_category". A missing key throws, and any items parsed before
                            // the throw stay in listCategory, which later onResume calls then
                            // reuse.
                            JSONObject resultsObj = new JSONObject(content);
                            JSONArray results = resultsObj.getJSONArray("result");
                            Log.e("len", "len" + results.length());
                            for (int i = 0; i < results.length(); i++)
                            {
                                JSONObject first = results.getJSONObject(i);
                                String categoryname =first.getString("embcat_category");
                                // The first argument is left empty; only the second, the name,
                                // becomes tab text.
                                Category category=new Category("",categoryname);
                                listCategory.add(category);
                            }
                            no_of_categories = listCategory.size() - 1;
                            for (int i = 0; i < listCategory.size(); i++)
                            {
                                // One tab per category, so getTabCount below equals
                                // listCategory.size() when the adapter is sized.
                                tabLayout.addTab(tabLayout.newTab().setText(""+listCategory.get(i).getText()));
                            }
                            final ViewPagerAdapter adapter = new ViewPagerAdapter
                                    (getSupportFragmentManager(), tabLayout.getTabCount());
                            viewpager.setAdapter(adapter);
                            viewpager.setCurrentItem(0);
                            tabLayout.setupWithViewPager(viewpager);
                            viewpager.setOffscreenPageLimit(0);
                            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    viewpager.setCurrentItem(tab.getPosition());
                                }
                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {
                                }
                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {
                                }
                            });
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // After a parse error no adapter is attached; onFinish still closes the dialog.
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // The library calls onFinish after success and after failure, so the dialog is closed
            // in either case.
            Utils.pd.dismiss();
        }
        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            Utils.pd.dismiss();
            Log.e("error","error:"+error.getMessage());
        }
    }
}
