/*
 * Shows the newest dishes in a paged list with pull-to-refresh. loadDishes posts a form request
 * for one page of AdConfig.bannerFrequency dishes, starting at offset. Its handler appends Dish
 * objects and AdFactory ad views to items, the list the DishAdapter renders, plus an Item built
 * from ad_image and ad_link when the list is empty. A null at the end of items marks that another
 * page may follow, and it is removed before the next page is appended. The adapter's load-more
 * callback and a swipe refresh both call loadDishes, with reset, endReached and offset carrying
 * the paging state between calls.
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
import com.renlerel.tadka.dish.Item;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LatestFragment extends androidx.fragment.app.Fragment {
    private SwipeRefreshLayout refreshLayout;
    App app;
    /**
     * Rows in display order: Dish, Item, ad View, and at most one trailing null placeholder. The
     * list is passed to the DishAdapter and only changed in place, never reassigned.
     */
    ArrayList<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private DishAdapter adapter;
    private int spanCount = 1;
    /**
     * reset makes the next successful response clear items first. endReached is set when a page
     * comes back short and stops load-more requests until a reset clears it.
     */
    boolean reset = false, endReached = false;
    /**
     * Counts the dishes received since the last refresh and is used as the start of the next page;
     * ad views and the Item row are not counted.
     */
    int offset = 0;
    SharedPreferences prefs;
    FloatingActionButton fabMoveToTop;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        prefs = app.defaultPreferences;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        app = App.getInstance();
        fabMoveToTop = view.findViewById(R.id.movetotop);
        refreshLayout =  view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not cleared here; the old rows stay until a successful response
                // clears them through reset, so a failed request leaves them on screen.
                reset = true;
                offset = 0;
                loadDishes(0, AdConfig.bannerFrequency);
            }
        });
        // SNAP_TO_START makes the scroll snap the target to the start of the list, so the button
        // lands on the first row, not just into view.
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
                // Once a short page has arrived, scrolling to the end sends no further request.
                if (endReached)
                    return;

                Log.d("latest", "start="+offset);
                loadDishes(offset, AdConfig.bannerFrequency);
            }
        };
        fabMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        // The first page is requested as soon as the view exists.
        loadDishes(0, AdConfig.bannerFrequency);
        return view;
    }
    /**
     * start is the dish offset and limit is the page size. limit also decides endReached, since
     * any page whose length differs from it is taken as the last.
     */
    void loadDishes(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        refreshLayout.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        final String url = app.getBaseUrl() + "apis/latest.php";
        // Fully expires any cache entry kept under this URL key, so Volley goes to the network
        // instead of answering from its cache.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // The indicator stops on every response, before parsing, so it also stops
                        // when the status is not "success".
                        refreshLayout.setRefreshing(false);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            if (status.equals("success")) {
                                if (reset) {
                                    items.clear();
                                    reset = false;
                                    endReached = false;
                                }
                                String alink = jObj.optString("ad_link", "");
                                String aimage = jObj.optString("ad_image", "");
                                // The Item holds the image URL in url and the link in summary. It
                                // is added only when items is empty, which after a refresh puts it
                                // at the top of the new list.
                                if (!aimage.isEmpty() && !alink.isEmpty() && items.size()==0) {
                                    Item item = new Item();
                                    item.url = aimage;
                                    item.summary = alink;
                                    items.add(item);
                                }
                                // A JSON null value for dishes reads back as the text "null". The
                                // page then ends here: the placeholder is dropped, nothing is
                                // appended, and the list is redrawn.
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
                                // dishes is read as text and parsed again, so it must hold a JSON
                                // array; anything else throws JSONException into the catch below.
                                JSONArray dishes = new JSONArray(jObj.getString("dishes"));
                                // With limit 20, a page of 20 keeps paging open and moves offset
                                // from 0 to 20 for the next request. A page of 13 sets endReached,
                                // so no placeholder is added and load-more stops.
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
                                    // No ad is placed after the first dish of a page, and none
                                    // when getActivity() returns null. For a page of 20 dishes, an AdMob view
                                    // follows index 7 and a Facebook one index 14, giving 22 entries.
                                    if (i >0 && getActivity()!=null) {
                                        // i % 21 is tested first because 21 is also a multiple of
                                        // 7. At index 21 or 42 a random provider is used instead
                                        // of AdMob, while index 28 gives Facebook.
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
                            // A malformed body or a missing field aborts the whole page. Dishes
                            // parsed before the failure have already been added to items; they
                            // are shown, and the next page can still be asked for.
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                            adapter.loading=false;
                            adapter.notifyDataSetChanged();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or timeout error only stops the indicator. items, offset and a pending
                // reset stay as they were, so the next success still clears the list.
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
            }
        }) {
            // Volley calls this while building the POST body and sends these fields form-encoded.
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
                // type comes from the shared preferences and defaults to 0 when it was never
                // stored.
                params.put("type", ""+prefs.getInt("type", 0));
                params.put("version", "7");
                // the key is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("key");
                Log.d("params", "params=" + new JSONObject(loggedParams));
                return params;
            }

        };
        app.addToRequestQueue(stringRequest);
        // Each attempt may take 18000 ms, with one retry allowed. The 1.0 multiplier adds the
        // current timeout to itself, so the retry gets 36000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000,
                1,
                1.0f));
    }

}
