package handlers;

import com.android.volley.Response;

import util.Utils;

/**
 * Logs the server's answer to a counted video view.
 */
public class ViewCountListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        Utils.log("view count=" + response);
    }
}
