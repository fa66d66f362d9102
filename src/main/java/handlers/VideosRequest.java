package handlers;

import android.content.Context;

import com.android.volley.Response;

import core.DishesRequest;

/**
 * Asks a video list endpoint for a page of videos from start, as DishesRequest asks for dishes.
 */
public class VideosRequest extends DishesRequest {

    public VideosRequest(Context context, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, int start) {
        super(context, url, listener, errorListener, start);
    }
}
