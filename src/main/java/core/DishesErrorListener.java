package core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.Utils;

/**
 * Logs a list request that failed; the screen keeps what it shows.
 */
public class DishesErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Utils.log("list request failed: " + error);
    }
}
