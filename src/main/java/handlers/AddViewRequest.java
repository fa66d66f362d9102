/*
 * Builds a Volley POST that counts one view of a video. Volley calls getParams when it encodes the
 * form body, which sends the app's key hash, the package name and the video id. The server's
 * answer or error goes to the view-count listeners passed to the constructor.
 */
package handlers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a video's id to the server's view counter.
 */
public class AddViewRequest extends StringRequest {
    private final String videoId;

    public AddViewRequest(Context context, String url, ViewCountListener listener, ViewCountErrorListener errorListener, String videoId) {
        super(Request.Method.POST, url, listener, errorListener);
        this.videoId = videoId;
    }

    @Override
    public Map<String, String> getParams() {
        App app = App.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("key", app.getKeyHash());
        params.put("package", app.getPackageName());
        // Concatenating with "" turns the id into a string, so a null id is sent as the text
        // "null" rather than throwing.
        params.put("id", "" + videoId);
        return params;
    }
}
