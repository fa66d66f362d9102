/*
 * Lists the dishes whose ids are saved under "recents" or "fav" in the default shared preferences,
 * chosen by the boolean "recent" intent extra. getRecipeIds joins the chosen set into a
 * comma-separated string. loadRecipes posts that string to the recents endpoint and appends the
 * returned dishes, with ad items mixed in, to items, the list the DishAdapter displays. Pulling to
 * refresh reloads the same ids and sets refreshing, so the next successful response clears the old
 * rows first. A floating button scrolls smoothly back to the top.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.adapter.DishAdapter;
import com.renlerel.tadka.dish.Dish;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends AppCompatActivity {
    /**
     * True shows recents, false shows favourites; read from the intent before the first load.
     */
    boolean showRecents;
    App app;
    private DishAdapter adapter;
    /**
     * Mixed list of Dish objects and ad views, passed by reference to the adapter, so changes
     * appear once the adapter is notified.
     */
    ArrayList<Object> items = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Set by pull-to-refresh; the next successful response clears items and resets this flag, so
     * rows are replaced instead of duplicated.
     */
    boolean refreshing = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton moveToTopButton;
    RecyclerView recyclerView;
    /**
     * Running total of dishes received, reset to 0 on refresh.
     */
    int loadedCount = 0;
    /**
     * Set by addMarker to record whether the last response came from the cache or from the
     * network.
     */
    private boolean fromCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        preferences =PreferenceManager.getDefaultSharedPreferences(this);
        moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadedCount = 0;
                loadRecipes(getRecipeIds());
            }
        });
        final androidx.recyclerview.widget.LinearSmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(this) {
            // snap the target item to the start of the list
            @Override
            public int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };


        app = App.getInstance();

        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to true, so launching without the extra shows recents.
        showRecents = getIntent().getBooleanExtra("recent", true);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager glm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(glm);
        adapter = new DishAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so the response can notify it.
        loadRecipes(getRecipeIds());



        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scroll smoothly back to the first item
                smoothScroller.setTargetPosition(0);
                glm.startSmoothScroll(smoothScroller);
            }
        });

    }


    final void loadRecipes(final String ids) {
        // The refresh spinner shows before the request; both listeners turn it off again, as does
        // an empty id list.
        swipeRefreshLayout.setRefreshing(true);

        Log.d("app", "package=" + app.getPackageName());

        String url = app.getBaseUrl() + "apis/recents.php";

        // As on the details screen, fully expires any cache entry under this URL before
        // requesting.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                if (refreshing) {
                                    items.clear();
                                    refreshing = false;
                                }
                                // A JSON null for "dishes" reads back as the text "null" and is
                                // treated as no recipes.
                                if (jsonObject.getString("dishes") == null || jsonObject.getString("dishes").equals("null")) {
                                    Toast.makeText(RecentActivity.this, "No Recipes", Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONArray array = new JSONArray(jsonObject.getString("dishes"));
                                    Log.d("category activity", "length=" + array.length());
                                    loadedCount += array.length();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject j = array.getJSONObject(i);
                                        Dish dish = new Dish();

                                        dish.id = j.getString("id");
                                        dish.categoryName = j.getString("category_name");
                                        dish.categoryId = j.getString("cid");
                                        dish.name = j.getString("name");
                                        dish.image = j.getString("image");
                                        dish.type = j.getString("type");
                                        dish.views = j.getString("views");

                                        items.add(dish);

                                        // An ad item follows the dish at each positive index
                                        // divisible by 7, of a kind each after indexes 7, 14 and
                                        // 21; index 0 gets none.
                                        if (i%21 == 0 && i > 0){
                                            items.add(AdFactory.createAdView(RecentActivity.this, false, false));
                                        } else
                                        if (i%14 == 0 && i > 0){
                                            items.add(AdFactory.createAdView(RecentActivity.this,false,true));
                                        } else
                                        if (i%7 == 0 && i > 0){
                                            items.add(AdFactory.createAdView(RecentActivity.this, true, false));
                                        }
                                    }
                                    // Resets the adapter's loadingMore flag once the new rows have
                                    // been appended.
                                    adapter.loading = false;

                                    // notify the list that its data has changed
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                            // dishes added before the failure are shown
                            adapter.loading = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getKeyHash());
                params.put("package", app.getPackageName());
                // ids is the comma-joined id list from getRecipeIds.
                params.put("ids", "" + ids);
                return params;
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete"))
                    fromCache = false;
                if (tag.equals("cache-hit"))
                    fromCache = true;
            }
        };

        // An empty id string means nothing is saved, so no request is sent, the spinner stops and
        // a refresh empties the list.
        if (!ids.equals("")) {
            app.addToRequestQueue(stringRequest);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (refreshing) {
                items.clear();
                refreshing = false;
                adapter.notifyDataSetChanged();
            }
        }
        // Sets an 8-second timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Joins the chosen set with commas: {"4","9"} gives "4,9" or "9,4", because set order is not
     * fixed. A missing or empty set shows "No Recipes" and returns "".
     */
    private String getRecipeIds() {

        Set<String> items;

        if (showRecents) {
            items = preferences.getStringSet("recents", null);
        } else {
            items = preferences.getStringSet("fav", null);
        }

        if (items != null && items.size() != 0) {
            return TextUtils.join(",", items);
        } else {
            // The toast is posted through runOnUiThread, so it reaches the main thread even if
            // this method is called from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RecentActivity.this, "No Recipes", Toast.LENGTH_SHORT).show();

                }
            });
        }

        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the list screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
