/*
 * Each category tab is a fragment that keeps its category name in its arguments, so a fragment
 * rebuilt by the system still knows its category. onCreateView creates the grid in code and posts
 * a JSON request to the web service. The response handler turns the result array into ImageItems
 * and sets the adapter. A tap publishes this tab's list as Utils.listImageItemUtils before it
 * opens the detail screen, so the shared list matches the position passed.
 */
package embroidery.pallu.designs.pager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.pallu.designs.DynamicMainActivity;
import embroidery.pallu.designs.EmbroideryDetail_Activity;
import embroidery.pallu.designs.adapter.ListImages_Adapter;
import embroidery.pallu.designs.adapter.RecyclerViewItemClickListener;
import embroidery.pallu.designs.model.ImageItem;
import embroidery.pallu.designs.online.JSONParser;
import embroidery.pallu.designs.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One category tab: asks the web service for the category's designs and shows them in a grid; a
 * tap opens the detail screen over them.
 */
public class CategoryFragment extends Fragment implements RecyclerViewItemClickListener {
    private static final String CATEGORY = "category";
    /**
     * Filled by the response handler and given to both the adapter and the shared list, so all
     * three see the same items.
     */
    private final List<ImageItem> designs = new ArrayList<>();
    private RecyclerView recycler;

    static CategoryFragment newInstance(String category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recycler = new RecyclerView(requireContext());
        recycler.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        // For the category Pallu the request is {"name":"embroidery","category":"Pallu"}, sent as
        // the form field json.
        String params = "{\"name\":\"embroidery\",\"category\":\"" + getArguments().getString(CATEGORY) + "\"}";
        client.post(requireContext(), DynamicMainActivity.MainUrl, JSONParser.detail_dst("json", params), new ResponseHandler());
        return recycler;
    }

    private class ResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                // Cleared first so that a second response doesn't add its designs after the first
                // one's.
                designs.clear();
                JSONArray json = new JSONObject(content).getJSONArray("result");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    String id = obj.getString("id");
                    // The id serves as both id and title. Spaces in the paths become %20, so "new
                    // files/a b.dst" becomes "new%20files/a%20b.dst".
                    designs.add(new ImageItem(id, id, obj.getString("emb_file_path").replace(" ", "%20"),
                            obj.getString("emb_file_thumb_path").replace(" ", "%20")));
                }
                // The response may arrive after the tab has been removed, and requireActivity
                // would then throw, so the grid is set only while the fragment is attached.
                if (isAdded()) {
                    ListImages_Adapter adapter = new ListImages_Adapter(requireActivity(), designs);
                    adapter.setonRecycleViewItemClickListnerFiles(CategoryFragment.this);
                    recycler.setAdapter(adapter);
                }
            } catch (Exception e) {
                // A missing field or malformed JSON stops parsing here and no adapter is set, so
                // the grid stays empty.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // The failure is only logged; the grid stays empty and the user is shown nothing.
            Log.e("error", "error:" + error.getMessage());
        }
    }

    @Override
    public void onItemClick(int position, View v, String value, boolean flagbool) {
        Utils.listImageItemUtils = designs;
        Intent intent = new Intent(requireContext(), EmbroideryDetail_Activity.class);
        intent.putExtra("path", "" + value);
        intent.putExtra("category", getArguments().getString(CATEGORY));
        intent.putExtra("pos", position);
        intent.putExtra("isfromcreation", false);
        startActivity(intent);
    }
}
