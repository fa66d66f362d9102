package handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.Utils;

/**
 * Logs a video view that could not be counted; the screen goes on.
 */
public class ViewCountErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Utils.log("view count failed: " + error);
    }
}
