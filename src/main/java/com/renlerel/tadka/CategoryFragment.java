/*
 * Shows categories from the server in a two-column grid with pull-to-refresh and a scroll-to-top
 * button. The first time the fragment is added and visible, setUserVisibleHint calls
 * loadCategories, which posts the key hash and package name, parses the JSON reply into the
 * categories list the adapter displays, and notifies it. Request markers set fromCache, which
 * decides whether a response stops the refresh spinner.
 */
package com.renlerel.tadka;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.adapter.CategoryAdapter;
import com.renlerel.tadka.dish.Category;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryFragment extends androidx.fragment.app.Fragment {

    /**
     * dataLoaded makes the automatic load run once per fragment instance; later loads come only
     * from the refresh gesture.
     */
    private boolean fromCache,dataLoaded;
    private RecyclerView recyclerView;
    private int columns = 2;
    private CategoryAdapter adapter;
    /**
     * The adapter is built on this list and the parser assigns it back to adapter.categories, so
     * both keep pointing at one list.
     */
    ArrayList<Category> categories = new ArrayList<>();
    FloatingActionButton moveToTopButton;
    private SwipeRefreshLayout swipeRefresh;

    App app;

    boolean initialized=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app= App.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list,
                container, false);

        moveToTopButton = view.findViewById(R.id.movetotop);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });

        // Snaps the target item to the top edge; the same scroller is restarted on each button
        // tap.
        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getActivity()) {

            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };



        // list
        recyclerView = view.findViewById(R.id.list);
        final androidx.recyclerview.widget.GridLayoutManager layoutManager = new androidx.recyclerview.widget.GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;


        adapter = new CategoryAdapter(categories,getActivity());
        recyclerView.setAdapter(adapter);

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(scroller);
            }
        });
        moveToTopButton.setVisibility(View.GONE);
        return view;
    }


    /**
     * Empties the grid and starts the spinner before the request, so the grid stays empty if the
     * request fails.
     */
    void loadCategories(){
        swipeRefresh.setRefreshing(true);
        categories.clear();
        adapter.notifyDataSetChanged();
        Log.d("app","package="+app.getPackageName());
        Log.d("app","Key="+app.getKeyHash());
        String url = app.getBaseUrl() + "apis/categories.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest mStringRequest1 = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // Volley can deliver a soft-expired cache entry first and a network reply
                        // later; skipping the stop on a cache hit keeps the spinner until the
                        // network answers.
                        if(!fromCache)
                            swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // A missing status key throws JSONException, caught below; any status
                            // other than success leaves the grid empty.
                            if (responseObject.getString("status").equals("success")) {

                                // Cleared again so a second delivery, such as a network reply
                                // after a cached one, replaces the list instead of appending to
                                // it.
                                categories.clear();
                                // getString also returns an array value as its JSON text, so this
                                // parse works whether categories is sent as an array or as a
                                // string holding one.
                                JSONArray dishArray = new JSONArray(responseObject.getString("categories"));
                                for(int i=0;i<dishArray.length();i++){
                                    JSONObject dishobj = dishArray.getJSONObject(i);
                                    Category dish = new Category();
                                    // id, name and image are all required; a missing one throws
                                    // and ends parsing before the notify below.
                                    dish.id = dishobj.getString("id");
                                    dish.title = dishobj.getString("name");
                                    dish.iconPath  = dishobj.getString("image");
                                    categories.add(dish);
                                    System.out.println(dishobj.getString("name"));
                                }


                                adapter.categories=categories;
                                adapter.notifyDataSetChanged();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields of the POST body.
                params.put("key",app.getKeyHash());
                params.put("package", app.getPackageName());
                return params;
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete"))
                    fromCache = false;
                if (tag.equals("cache-hit")) {
                    fromCache = true;
                }
            }

        };
        app.addToRequestQueue(mStringRequest1);
        // 12000 ms timeout with one retry and multiplier 1.0: the retry allows 12000 + 12000 × 1.0
        // = 24000 ms.
        mStringRequest1.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                1, // one retry
                1.0f));
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hints that arrive before the fragment is attached are ignored and leave dataLoaded
        // false, so a later visible hint still loads.
        if(isAdded()) {
            if(visible && !dataLoaded)
            {
                loadCategories();
                dataLoaded=true;
            }
            Log.d("main","cat trending dp");
        }

    }

}
