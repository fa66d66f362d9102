/*
 * Finishes one page load of the videos screen. It stops the refresh spinner and appends the page
 * through DishesResponseListener.addPage. A false result from addPage marks the end of the list.
 * It then clears the screen's and the adapter's loading flags and redraws the list.
 */
package handlers;

import com.android.volley.Response;
import com.renlerel.tadka.ViewMoreVideosActivity;

import core.DishesResponseListener;

/**
 * Adds a page of videos to ViewMoreVideosActivity's list.
 */
public class VideosResponseListener implements Response.Listener<String> {
    private final ViewMoreVideosActivity activity;

    public VideosResponseListener(ViewMoreVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.binding.swipeRefreshLayout.setRefreshing(false);
        activity.endReached = !DishesResponseListener.addPage(response, activity.videos, true);
        activity.loading = false;
        activity.adapter.loading = false;
        activity.adapter.notifyDataSetChanged();
    }
}
