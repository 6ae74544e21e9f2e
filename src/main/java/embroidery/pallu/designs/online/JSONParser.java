package embroidery.pallu.designs.online;

import com.loopj.android.http.RequestParams;

/**
 * Builds the form the web service reads: one field holding the JSON request.
 */
public class JSONParser {

    public static RequestParams detail_dst(String key, String value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        return params;
    }
}
