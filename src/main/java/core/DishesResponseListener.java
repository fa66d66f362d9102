/*
 * Turns a server reply into Video or Dish rows appended to a shared list; addPage serves both
 * RecipeCategoryActivity2, through onResponse, and other list screens that call it directly.
 * onResponse then stops the spinner, records from addPage's result whether another page may
 * follow, clears both loading flags and redraws.
 */
package core;

import com.android.volley.Response;
import com.renlerel.tadka.RecipeCategoryActivity2;
import com.renlerel.tadka.dish.Dish;
import com.renlerel.tadka.dish.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Adds a page of dishes to RecipeCategoryActivity2's list.
 */
public class DishesResponseListener implements Response.Listener<String> {
    private final RecipeCategoryActivity2 activity;

    public DishesResponseListener(RecipeCategoryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.binding.swipeRefreshLayout.setRefreshing(false);
        // hasMorePages takes addPage's result, so it is false after a failed or short page.
        activity.hasMorePages = addPage(response, activity.recipeList, true);
        activity.isLoadingMore = false;
        // Cleared only after the page is in, so the scroll listener can then ask for the next one.
        activity.adapter.loading = false;
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Adds the dishes or videos of a server reply to a list, which ends in the loading row (null)
     * while more may follow: for a paged list, as long as a page comes full. Returns whether more
     * may follow.
     */
    public static boolean addPage(String response, List<Object> list, boolean paged) {
        // The trailing null loading row is removed first, so new rows follow the last real one; a
        // list without it is left as it is.
        if (!list.isEmpty() && list.get(list.size() - 1) == null)
            list.remove(list.size() - 1);
        try {
            JSONObject reply = new JSONObject(response);
            // The reply's array is read under "videos" when that key exists, otherwise under
            // "dishes"; a missing or non-array value gives null.
            JSONArray rows = reply.optJSONArray(reply.has("videos") ? "videos" : "dishes");
            // On a failed status or no array, false is returned with the loading row already gone,
            // so the list simply ends; a missing status throws and is caught below.
            if (!"success".equals(reply.getString("status")) || rows == null)
                return false;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // A row counts as a video exactly when it has a youtubeId key.
                if (row.has("youtubeId")) {
                    Video video = new Video();
                    video.id = row.getString("id");
                    video.name = row.getString("name");
                    video.youtubeId = row.getString("youtubeId");
                    video.image = row.getString("image");
                    video.views = row.getString("views");
                    // optString gives an empty string for a missing key, whereas each getString
                    // field is required: a missing one throws, stops the loop, and keeps the rows
                    // already added.
                    video.description = row.optString("description");
                    video.categoryName = row.optString("category_name");
                    list.add(video);
                } else {
                    Dish dish = new Dish();
                    dish.id = row.getString("id");
                    dish.categoryName = row.getString("category_name");
                    dish.categoryId = row.getString("cid");
                    dish.name = row.getString("name");
                    dish.image = row.getString("image");
                    dish.type = row.getString("type");
                    dish.views = row.getString("views");
                    list.add(dish);
                }
            }
            // With LIMIT 10, a page of 10 rows gives true and appends the loading row; 7 rows give
            // false, and an unpaged list always gives false.
            boolean more = paged && rows.length() == DishesRequest.LIMIT;
            if (more)
                list.add(null);
            return more;
        } catch (JSONException e) {
            // A malformed reply ends the list like a short page: no loading row and no more pages.
            e.printStackTrace();
            return false;
        }
    }
}
