/*
 * Shows the dishes of one category, named by the intent's category_id and category_name extras, in
 * a two-column grid. onCreate wires a DishAdapter to recipeList and starts the first load at
 * offset 0. Pull-to-refresh and the adapter's load-more hook are handed to RefreshHandler and
 * AdapterListener along with this activity. loadDishes turns the refresh spinner on, then queues a
 * DishesRequest whose response listener is built with this activity.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import bindings.PagedListBinding;

import com.renlerel.tadka.adapter.DishAdapter;

import base.BaseCompatActivity;
import base.RefreshHandler;

import com.android.volley.DefaultRetryPolicy;

import core.DishesErrorListener;
import core.DishesRequest;
import core.DishesResponseListener;

import java.util.ArrayList;

import util.AdapterListener;
import util.Utils;

public class RecipeCategoryActivity2 extends BaseCompatActivity {
    public SharedPreferences prefs;
    public PagedListBinding binding;

    public App app;

    public String categoryId;
    public String categoryName;

    public DishAdapter adapter;
    /**
     * The adapter is built on this same list object.
     */
    public final ArrayList recipeList = new ArrayList();
    public boolean isLoadingMore = false;
    public boolean hasMorePages = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = PagedListBinding.inflate(getLayoutInflater(), null);
        setContentView(binding.root);

        categoryId = getIntent().getStringExtra("category_id");
        Utils.log("cid= " + categoryId);
        categoryName = getIntent().getStringExtra("category_name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(categoryName);

        app = App.getInstance();
        prefs = app.defaultPreferences;

        GridLayoutManager manager = new GridLayoutManager(this, 2);

        binding.list.setHasFixedSize(false);
        binding.list.setLayoutManager(manager);

        adapter = new DishAdapter(this, recipeList, binding.list);
        binding.list.setAdapter(adapter);

        loadDishes(0);

        Interpolator interpolator = new LinearInterpolator();
        Interpolator interpolatorOut = new DecelerateInterpolator();
        getResources().getDisplayMetrics();

        binding.swipeRefreshLayout.setOnRefreshListener(new RefreshHandler(15, this));

        adapter.onLoadMoreListener = new AdapterListener(15, this);

    }

    public final void loadDishes(int offset) {
        String url = app.getBaseUrl() + "apis/category_dishes.php";
        binding.swipeRefreshLayout.setRefreshing(true);
        // With fullExpire true, Volley marks the cached entry for this URL as fully expired, so
        // the response has to come from the network rather than a stored copy.
        app.getRequestQueue().getCache().invalidate(url, true);

        DishesRequest request = new DishesRequest(RecipeCategoryActivity2.this, url, new DishesResponseListener(this), new DishesErrorListener(), offset);
        app.addToRequestQueue(request);
        // 18000 ms timeout, one retry, multiplier 1: Volley adds the timeout times the multiplier
        // on each retry, so the retry waits up to 36000 ms and the worst case is about 54 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy (
                18000,
                1,
                1F
        );
        request.setRetryPolicy(policy);

    }
}
