/*
 * Shows a single-column vertical list of videos loaded page by page from an API path given in the
 * intent, under a title that also comes from the intent. onCreate sets up the layout, action bar,
 * list and adapter, then requests the first page. It wires pull-to-refresh and the adapter's
 * load-more hook to callback objects built from this activity and a numeric code. loadVideos
 * builds the full URL, shows the refresh spinner, expires any cached response and queues a
 * VideosRequest whose response listener is given this activity.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;

import bindings.PagedListBinding;

import support.RefreshCallback;

import com.android.volley.DefaultRetryPolicy;

import base.BaseActivity;
import base.LoadMoreCallback;

import java.util.ArrayList;

import core.ContainerLoader;
import handlers.VideosErrorListener;
import handlers.VideosRequest;
import handlers.VideosResponseListener;

import adapters.VideosAdapter;

public class ViewMoreVideosActivity extends BaseActivity {
    public PagedListBinding binding;
    public String title, url;
    public App app;
    public SharedPreferences prefs;
    /**
     * The list passed to the adapter at creation; being final, it stays the same instance for the
     * activity's lifetime.
     */
    public final ArrayList videos = new ArrayList<>();
    public VideosAdapter adapter;
    public boolean loading = false;
    public boolean endReached = false;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PagedListBinding.inflate(getLayoutInflater(), null);
        setContentView(binding.root);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        new ContainerLoader(this).load(binding.container);

        app = App.getInstance();
        prefs = app.defaultPreferences;


        // Vertical and not reversed, so the newest items added appear at the bottom.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.list.setHasFixedSize(false);
        binding.list.setLayoutManager(layout);

        adapter = new VideosAdapter(ViewMoreVideosActivity.this, videos, binding.list);
        binding.list.setAdapter(adapter);

        // The first page, at offset 0, is requested before the refresh and load-more handlers are
        // attached.
        loadVideos(0);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        binding.swipeRefreshLayout.setOnRefreshListener(new RefreshCallback(17, ViewMoreVideosActivity.this));

        adapter.onLoadMoreListener = new LoadMoreCallback(18, this);
    }

    @Override
    public final boolean navigateUp() {
        // Back handling runs first, then the default up navigation's result is returned.
        onBackPressed();
        return super.navigateUp();
    }

    /**
     * start is passed to the request as the paging offset; 0 loads the first page.
     */
    public final void loadVideos(final int start){
        // The intent's url extra is a path relative to the app's "apis/" base.
        final String BASE_URL = app.getBaseUrl() + "apis/" + url;
        Log.d("url=", BASE_URL);
        // The spinner is shown for every load, the first page and later pages alike.
        binding.swipeRefreshLayout.setRefreshing(true);
        // Expires any cached response under this URL so each page is fetched from the network.
        app.getRequestQueue().getCache().invalidate(BASE_URL, true);
        VideosRequest request= new VideosRequest(ViewMoreVideosActivity.this,
                BASE_URL, new VideosResponseListener(this), new VideosErrorListener(), start);
        app.addToRequestQueue(request);
        // 18000 ms initial timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
