/*
 * Searches dishes on the server by keyword and lists the results, with ad entries mixed in, in a
 * one-column list. Submitting a valid query from the menu's SearchView, or pulling to refresh,
 * sets newSearch, resets loadedCount and calls search; search posts the keyword with the key hash
 * and package name, and its response handler clears items when newSearch is set, drops a trailing
 * null entry, then appends dishes and ad views before notifying the DishAdapter that shares items.
 */
package com.renlerel.tadka;

import android.app.SearchManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.adapter.DishAdapter;
import com.renlerel.tadka.dish.Dish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set only by a query that passes the length check; it stays null until then, which the
     * refresh handler tests.
     */
    String query;
    /**
     * Holds Dish objects and the ad views from AdFactory; a null last entry is removed before a
     * response's dishes are added.
     */
    ArrayList<Object> items = new ArrayList<>();
    private boolean fromCache;
    private SharedPreferences prefs;
    private DishAdapter adapter;
    /**
     * Tells the next successful response to clear items first; the handler resets it so further
     * responses append.
     */
    boolean newSearch = false;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Running count of dishes received since the last submit or refresh, e.g. pages of 20 and 15
     * give 35.
     */
    int loadedCount = 0;
    App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts the current query from the first page. Before any query has
                // been submitted, query is null and there is nothing to repeat.
                if (query == null) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                newSearch=true;
                loadedCount=0;
                search(query);
            }
        });

        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(this) {

            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app=App.getInstance();

        String cateTitle = getIntent().getStringExtra("title");

        // The intent's title extra replaces the Search title set above.
        getSupportActionBar().setTitle(cateTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // list
        int columns=1;

        recyclerView = findViewById(R.id.list);
        final androidx.recyclerview.widget.GridLayoutManager linearLayoutManager = new androidx.recyclerview.widget.GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares items, so edits to the list show after notifyDataSetChanged.
        adapter = new DishAdapter(SearchActivity.this,items,recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one response for keyword; whether it replaces or extends the list is decided by
     * newSearch when the reply arrives.
     */
    void search(final String keyword){
        swipeRefresh.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        Log.d("app","Key="+app.getKeyHash());
        String url = app.getBaseUrl() + "apis/search.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest mStringRequest1 = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // Only a network reply stops the spinner, since a cached entry may be
                        // followed by a fresh one.
                        if(!fromCache)
                            swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("status").equals("success")) {
                                if(newSearch) {
                                    items.clear();
                                    newSearch=false;
                                }
                                // getString renders a JSON null as the text null; then nothing is
                                // appended and only the trailing null entry is removed.
                                if(responseObject.getString("dishes")==null || responseObject.getString("dishes").equals("null")){
                                    if(items.size()>0 && items.get(items.size()-1)==null)
                                        items.remove(items.size()-1);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                                if(items.size()>0 && items.get(items.size()-1)==null)
                                    items.remove(items.size()-1);
                                // Read as text and parsed again, so an array or a string holding
                                // one both work.
                                JSONArray dishArray = new JSONArray(responseObject.getString("dishes"));
                                Log.d("category activity","length="+dishArray.length());
                                loadedCount+=dishArray.length();
                                for(int i=0;i<dishArray.length();i++){
                                    JSONObject dishobj = dishArray.getJSONObject(i);
                                    Dish dish = new Dish();
                                    dish.id = dishobj.getString("id");
                                    // All seven keys must be present; a missing one throws and
                                    // sends control to the catch below.
                                    dish.categoryName = dishobj.getString("category_name");
                                    dish.categoryId = dishobj.getString("cid");
                                    dish.name = dishobj.getString("name");
                                    dish.image = dishobj.getString("image");
                                    dish.type = dishobj.getString("type");
                                    dish.views=dishobj.getString("views");
                                    items.add(dish);
                                    // Ad slots are keyed on the index within this page, not across
                                    // the whole list. Multiples of 21 and 14 are tested before the
                                    // other multiples of 7, so i = 7, 14 and 21 add three ad kinds.
                                    if(i>0) {
                                        // For a page of 30 dishes, ads follow the dishes at i = 7,
                                        // 14, 21 and 28; 28 takes the 14 branch since it is not a
                                        // multiple of 21.
                                        if (i % 21 == 0)
                                            items.add(AdFactory.createAdView(SearchActivity.this, false, false));
                                        else if (i % 14 == 0)
                                            items.add(AdFactory.createAdView(SearchActivity.this, false, true));
                                        else if (i % 7 == 0)
                                            items.add(AdFactory.createAdView(SearchActivity.this, true, false));
                                    }

                                }
                                // Clears the adapter's loading flag now that the page is in items.
                                adapter.loading=false;
                                adapter.notifyDataSetChanged();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body would otherwise leave the refresh spinner running.
                            // Dishes added before the failure are shown.
                            swipeRefresh.setRefreshing(false);
                            adapter.loading=false;
                            adapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<>();
                params.put("key",app.getKeyHash());
                params.put("package", app.getPackageName());
                // Concatenating with an empty string turns a null keyword into the text null
                // instead of a null map value.
                params.put("keyword", keyword+"");
                return params;
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                // Records whether the upcoming response came from the cache or the network;
                // onResponse reads fromCache.
                if (tag.equals("network-http-complete"))
                    fromCache = false;
                if (tag.equals("cache-hit")) {
                    fromCache = true;
                }
            }

        };
        app.addToRequestQueue(mStringRequest1);
        // 8000 ms timeout, one retry; with multiplier 1.0 the retry allows 8000 + 8000 = 16000 ms.
        mStringRequest1.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                1, // one retry
                1.0f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate just closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);

        // The SearchView setup below only runs from API 11; the menu is inflated on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Get the SearchView and set the searchable configuration
            SearchManager searchManager =
                    (SearchManager) getSystemService(this.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            // Starts expanded, so the text field is open when the menu appears.
            searchView.setIconified(false);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Trimmed length counts, so "  ab " (2 characters) is refused with a toast;
                    // returning true marks the submit handled without searching. The untrimmed
                    // text is what gets stored and sent.
                    if(query.trim().length()<3){
                        Toast.makeText(getApplicationContext(),"Please enter some keyword of atleast 3 characters",Toast.LENGTH_LONG).show();
                        return true;
                    }
                    // handle query result

                    newSearch = true;
                    SearchActivity.this.query=query;
                    loadedCount=0;
                    search(query);
                    // Returning false lets the SearchView run its default submit handling as well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone never triggers a request.
                    return false;
                }
            });
        }
        return true;
    }
}
