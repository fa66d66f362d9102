/*
 * Shows trending dishes in a paged list with pull-to-refresh, fed from the trending endpoint and
 * without an Item row at the top. Nothing loads when the view is built. setUserVisibleHint starts
 * the first page once the fragment is both added and visible, and later pages come from the
 * adapter's load-more callback or a swipe refresh. loadTrending posts one page request and appends
 * dishes, ad views and a trailing null placeholder to items, using reset, endReached and offset as
 * the paging state. Through addMarker, the request also records whether Volley answered it from
 * its cache, and that decides whether the refresh indicator stops.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrendingFragment extends androidx.fragment.app.Fragment {
    private SwipeRefreshLayout refreshLayout;
    App app;
    /**
     * Rows handed to DishAdapter: Dish objects, ad Views, and a null placeholder kept only as the
     * last element.
     */
    ArrayList<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private DishAdapter adapter;
    private int spanCount = 1;
    /**
     * reset makes the next successful page replace the list. endReached is set by a short page and
     * cleared by that replacement; while it is set, load-more does nothing.
     */
    boolean reset = false, endReached = false;
    /**
     * Counts the dishes received since the last refresh and serves as the start of the next page;
     * ad rows are not counted.
     */
    int offset = 0;
    SharedPreferences prefs;
    FloatingActionButton fabMoveToTop;
    /**
     * Keeps setUserVisibleHint from loading page 0 again each time the fragment becomes visible.
     */
    boolean initialLoadDone = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        prefs = app.defaultPreferences;
    }

    /**
     * Written by addMarker while the request is processed and read in onResponse. true means the
     * last marker seen was a cache hit.
     */
    private boolean fromCache;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        app = App.getInstance();
        fabMoveToTop = view.findViewById(R.id.movetotop);
        refreshLayout =  view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Old rows stay until the first successful response clears them through reset.
                reset = true;
                offset = 0;
                loadTrending(0, AdConfig.bannerFrequency);
            }
        });
        // SNAP_TO_START snaps the target to the start of the list, so the button scrolls to the
        // very top.
        final RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(getActivity()) {
            @Override
            public final int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        final GridLayoutManager layoutManager;
        recyclerView = view.findViewById(R.id.list);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DishAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a short page, no further request is sent until a refresh clears
                // endReached.
                if (endReached)
                    return;

                Log.d("latest", "start="+offset);
                loadTrending(offset, AdConfig.bannerFrequency);
            }
        };
        fabMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        // No load here; the first page waits for setUserVisibleHint.
        return view;
    }

    /**
     * start is the dish offset and limit is the page size. A page whose length differs from limit
     * is taken as the last.
     */
    void loadTrending(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        refreshLayout.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        final String url = app.getBaseUrl() + "apis/trending.php";
        // Fully expires any cache entry kept under this URL key before the request is queued.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // A response answered from the cache leaves the indicator spinning; one
                        // that follows a network exchange, which sets fromCache to false, stops it
                        // here. A parse error stops it in the catch below.
                        if (!fromCache)
                            refreshLayout.setRefreshing(false);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            if (status.equals("success")) {
                                // Clearing waits until here, so a failed refresh leaves the old
                                // rows on screen.
                                if (reset) {
                                    items.clear();
                                    reset = false;
                                    endReached = false;
                                }
                                // A JSON null value for dishes reads back as the text "null". The
                                // page then ends with the placeholder removed and nothing
                                // appended.
                                if (jObj.getString("dishes") == null || jObj.getString("dishes").equals("null")) {
                                    // no dishes
                                    if(items.size() > 0 && items.get(items.size() - 1) == null) {
                                        items.remove(items.size() - 1);
                                    }
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                                if(items.size() > 0 && items.get(items.size() - 1) == null) {
                                    items.remove(items.size() - 1);
                                }
                                // dishes is fetched as text and parsed again; anything but a JSON
                                // array there throws into the catch.
                                JSONArray dishes = new JSONArray(jObj.getString("dishes"));
                                // With limit 20, a full page of 20 leaves paging open and moves
                                // offset from 40 to 60. A page of 5 sets endReached, so no
                                // placeholder follows.
                                if (dishes.length() != limit)
                                    endReached = true;
                                offset += dishes.length();
                                for (int i = 0; i < dishes.length(); i++) {
                                    JSONObject o = dishes.getJSONObject(i);
                                    Dish d = new Dish();
                                    d.id = o.getString("id");
                                    d.categoryName = o.getString("category_name");
                                    d.categoryId = o.getString("cid");
                                    d.name = o.getString("name");
                                    d.image = o.getString("image");
                                    d.type = o.getString("type");
                                    d.views = o.getString("views");
                                    items.add(d);
                                    // Ads are skipped after the first dish and when getActivity() is null.
                                    // On a 20-dish page, an AdMob view follows index 7 and a Facebook one index 14.
                                    if (i >0 && getActivity()!=null) {
                                        // 21 is tested before 14 and 7 because it is also a
                                        // multiple of 7. Index 21 gets a random provider, 28 gets
                                        // Facebook and 35 gets AdMob.
                                        if (i % 21 == 0) {
                                            items.add(AdFactory.createAdView(getActivity(), false, false));
                                        }
                                        else if (i % 14 == 0) {
                                            items.add(AdFactory.createAdView(getActivity(), false, true));
                                        }
                                        else if (i % 7 == 0) {
                                            items.add(AdFactory.createAdView(getActivity(), true, false));
                                        }
                                    }
                                }
                                if (!endReached)
                                    items.add(null); // placeholder while more pages may follow

                                adapter.loading=false;
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse error drops the rest of the page. Dishes already added stay
                            // in items, are shown, and the next page can still be asked for.
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                            adapter.loading=false;
                            adapter.notifyDataSetChanged();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only stop the indicator. The paging fields and a pending reset stay as
                // they were for the next attempt.
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
            }
        }) {
            // Volley sends this map form-encoded as the POST body; type comes from the preferences
            // and is 0 when unset.
            @Override
            public Map<String, String> getParams()
            {
                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();
                // Adding All values to Params.
                params.put("key", app.getKeyHash());
                params.put("package", app.getPackageName());
                params.put("id", "16842960");
                params.put("start", "" + start);
                params.put("limit", "" + limit);
                params.put("type", ""+prefs.getInt("type", 0));
                params.put("version", "7");
                return params;
            }

            // Volley records each processing step through addMarker. The override watches two
            // tags: "cache-hit" sets fromCache and "network-http-complete" clears it.
            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete"))
                    fromCache = false;
                if (tag.equals("cache-hit"))
                    fromCache = true;
            }
        };
        app.addToRequestQueue(stringRequest);
        // Each attempt may take 18000 ms, with one retry allowed. The 1.0 backoff adds the timeout
        // to itself, giving the retry 36000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                1,
                1.0f));
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Loading starts only when isAdded() is true and visible is true.
        if (!isAdded() || !visible)
            return;
        // The flag is set only after the call; a swipe refresh or load-more handles every later
        // load.
        if (!initialLoadDone){
            loadTrending(0, AdConfig.bannerFrequency);
            initialLoadDone = true;
        }
    }
}
