/*
 * Shows a paged, refreshable list of dishes for one category, whose id and title come from the
 * launching intent. loadDishes posts the category, offset, page size, sort order and a stored type
 * to the server, then parses the JSON reply into Dish objects mixed with ad views and hands them
 * to DishAdapter. The fields start, reloading and endReached are shared by the swipe-refresh, sort
 * menu and load-more callbacks. A refresh or sort change sets reloading and resets start, so the
 * next reply replaces the list; every reply advances start by the number of dishes it held.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

	RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	private DishAdapter adapter;
	ArrayList<Object> items = new ArrayList<Object>();
	String categoryId;
	App app;
	private boolean fromCache;
	FloatingActionButton moveToTopButton;
	private SharedPreferences prefs;
	boolean reloading = false;
	boolean endReached = false;
	String sortOrder = "date";
	int start = 0;
	private Handler handler; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);

		AdManager adManager = new AdManager(this);
		adManager.showBanner((RelativeLayout) findViewById(R.id.adViewContainer),
				AdConfig.fbBannerId1, AdConfig.adMobAppId, false);
		String fbInterstitialId = AdConfig.fbInterstitialId;
		String adMobInterstitialId = AdConfig.adMobInterstitialId;
		// Only every n-th opening shows an interstitial
		int openCount = adManager.prefs.getInt("count1", 1);
		// Worked example with interstitialFrequency 3: stored counts 1 and 2 are each incremented,
		// and at 3 the count resets to 1 and an interstitial is loaded, so every third opening
		// loads one.
		if (openCount % AdConfig.interstitialFrequency != 0) {
			adManager.prefs.edit().putInt("count1", openCount + 1).commit();
		} else {
			adManager.prefs.edit().putInt("count1", 1).commit();
			adManager.adMobInterstitialId = adMobInterstitialId;
			// API level 15 and up loads an Audience Network interstitial; older devices load an
			// AdMob one instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				adManager.fbInterstitial = new InterstitialAd(adManager.context, fbInterstitialId);
				adManager.fbInterstitial.setAdListener(adManager.fbLoadListener);
				AdSettings.addTestDevice(AdConfig.fbTestDeviceId);
				adManager.fbInterstitial.loadAd();
			} else {
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConfig.adMobTestDeviceId).build();
				adManager.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(adManager.context);
				adManager.adMobInterstitial.setAdUnitId(adMobInterstitialId);
				adManager.adMobInterstitial.loadAd(adRequest);
				adManager.adMobInterstitial.setAdListener(new AdMobShowListener(adManager));
			}
		}
		
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				// Refresh items
				reloading = true;
				start = 0;
				loadDishes(categoryId, 0, AdConfig.bannerFrequency);
			}
		});

		final RecyclerView.SmoothScroller scroller = new androidx.recyclerview.widget.LinearSmoothScroller(this) {
			@Override
			public int getVerticalSnapPreference() {
				return SNAP_TO_START;
			}
		};

		app = App.getInstance();
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This id is reused by the first load, refreshes, sort changes and load-more requests.
		categoryId = getIntent().getStringExtra("id");
		recyclerView = (RecyclerView) findViewById(R.id.list);
		final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new DishAdapter(CategoryActivity.this, items, recyclerView);
		recyclerView.setAdapter(adapter);
		// The page size is AdConfig.bannerFrequency; a reply with fewer dishes than this marks the
		// end of the list.
		loadDishes(categoryId, 0, AdConfig.bannerFrequency);

		moveToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scroller.setTargetPosition(0);
				layoutManager.startSmoothScroll(scroller);
			}
		});

		handler = new Handler();
		adapter.onLoadMoreListener = new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Once a short page has arrived, load-more requests stop until a reloading reply
				// clears endReached.
				if (endReached) {
					return;
				}
				Log.d("latest", "start=" + start);
				// Uses the field start, which each reply has advanced by the number of dishes it
				// held.
				loadDishes(categoryId, start, AdConfig.bannerFrequency);

			}
		};

	}

	final void loadDishes(final String cid, final int start, final int limit) {
		Log.d("Latest", "start=" + start + " limit=" + limit);
		// The spinner is hidden by a network reply, an error, or a JSON parse failure.
		swipeRefresh.setRefreshing(true);

		Log.d("app", "package=" + app.getPackageName());
		Log.d("app", "Key=" + app.getKeyHash());
		final String url = app.getBaseUrl() + "apis/category_dishes.php";
		// Expires any cached entry for this URL before sending, so the reply is not served from a
		// stale cache entry.
		app.getRequestQueue().getCache().invalidate(url, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// fromCache is set by addMarker below; the spinner is only stopped here when the
				// reply came over the network.
				if (!fromCache) {
					swipeRefresh.setRefreshing(false);
				}

				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("status").equals("success")) {

						// The list is cleared only once a successful reply arrives, so a failed
						// refresh leaves the old items showing.
						if (reloading) {
							items.clear();
							reloading = false;
							endReached = false;
						}
						if (json.getString("dishes") == null) {
							if (items.size() > 0 && items.get(items.size() - 1)== null) {
								items.remove(items.size() - 1);
							}
							adapter.notifyDataSetChanged();
						} else {
							// The server signals no more dishes with the literal text null; the
							// trailing placeholder is removed and the method returns without
							// touching endReached or adapter.loading.
							if (json.getString("dishes").equals("null")) {
								if (items.size() > 0 && items.get(items.size() - 1)== null) {
									items.remove(items.size() - 1);
								}
								adapter.notifyDataSetChanged();
								return;
							}
							// Drops the null placeholder appended by the previous page before the
							// new dishes are added after it.
							if (items.size() > 0 && items.get(items.size() - 1)== null) {
								items.remove(items.size() - 1);
							}
							JSONArray jDishes = new JSONArray(json.getString("dishes"));
							// Example: with a limit of 10, a reply of 7 dishes sets endReached, so
							// no placeholder is appended and load-more stops.
							if (jDishes.length() != limit) {
								endReached = true;
							}
							Log.d("category activity", "length=" + jDishes.length());
							// The parameter start shadows the field, hence the qualified name;
							// e.g. a field value of 10 plus a 10-dish page gives 20.
							CategoryActivity.this.start += jDishes.length();
							for (int i = 0; i < jDishes.length(); i++) {
								JSONObject jDish = jDishes.getJSONObject(i);
								Dish newDish = new Dish();
								newDish.id = (jDish.getString("id"));
								newDish.categoryName = (jDish.getString("category_name"));
								newDish.categoryId = (jDish.getString("cid"));
								newDish.name = (jDish.getString("name"));
								newDish.image = (jDish.getString("image"));
								newDish.type = (jDish.getString("type"));
								newDish.views = (jDish.getString("views"));
								items.add(newDish);
								if (i > 0) {
									// An ad view is added after each dish whose index in this page
									// is a positive multiple of 7; with 10 dishes one ad follows
									// the eighth dish.
									if (i % 21 == 0) {
										items.add(AdFactory.createAdView(CategoryActivity.this, false, false));
									} else if (i % 14 == 0) {
										items.add(AdFactory.createAdView(CategoryActivity.this, false, true));
									} else if (i % 7 == 0) {
										items.add(AdFactory.createAdView(CategoryActivity.this, true, false));
									}
								}
							}
							// A trailing null is the load-more placeholder; the next reply removes
							// it before adding its own dishes.
							if (!endReached) items.add(null);
							// Clearing the adapter's loading flag lets it call onLoadMore again.
							adapter.loading = false;
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON the spinner is stopped; any dishes already added before
					// the failure stay in the list and are shown, and the next page can be asked for.
					swipeRefresh.setRefreshing(false);
					adapter.loading = false;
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

				// start, limit and cid are the values passed to this call, while sortOrder and the
				// stored type are read when Volley builds the request body; the key hash and
				// package name go with every request.
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", app.getKeyHash());
				params.put("package", app.getPackageName());
				params.put("cid", "" + cid);
				params.put("start", "" + start);
				params.put("limit", "" + limit);
				params.put("order", "" + sortOrder);
				params.put("type", "" + prefs.getInt("type", 0));

				return params;
			}

			@Override
			public void addMarker(String tag) {
				super.addMarker(tag);
				if (tag.equals("network-http-complete")) {
					fromCache = false;
				}
				if (tag.equals("cache-hit")) {
					fromCache = true;
				}
			}
		};
		app.addToRequestQueue(stringRequest);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0F));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_video_category_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;

		case R.id.downloads:
			// Switches to sorting by views and reloads from offset 0; if views is already the
			// order, it only shows a toast.
			if (sortOrder.equals("date")) {
				sortOrder = "views";
				reloading = true;
				start = 0;
				loadDishes(categoryId, 0, AdConfig.bannerFrequency);
			} else {
				Toast.makeText(CategoryActivity.this, "Already Sorted by Views",
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.latest:
			// Switches back to sorting by date and reloads from offset 0, or shows a toast if date
			// is already the order.
			if (sortOrder.equals("date")) {
				Toast.makeText(CategoryActivity.this, "Already Sorted by Date",
						Toast.LENGTH_SHORT).show();
			} else {
				sortOrder = "date";
				reloading = true;
				start = 0;
				loadDishes(categoryId, 0, AdConfig.bannerFrequency);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
