/*
 * Shows one recipe's full details, fetched using the id passed in the launching intent. onCreate
 * wires up the views and the report, share and favourite buttons, covers the screen with a loading
 * overlay, then posts the id to the recipe-details endpoint. The response handler fills the dish
 * field, populates every view, sets the favourite icon and adds the id to the stored recents.
 * Favourites and recents live as string sets under the keys "fav" and "recents" in the shared
 * preferences. The report, share and favourite handlers read dish, so they do nothing until a
 * response has filled it.
 */
package com.renlerel.tadka;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.dish.Dish;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DishDetailActivity extends AppCompatActivity {

    ImageView reportButton;
    /**
     * Recipe id taken from the "id" intent extra and sent as the "id" POST parameter.
     */
    String dishId;
    /**
     * Title from the intent, shown in the action bar until the loaded dish name replaces it.
     */
    String dishTitle;
    ImageView dishImage;
    App app;
    TextView nameView, cuisineView, peopleView, caloryView, timeView, ingredientsView, methodView, viewsView;
    ImageView typeIcon, shareButton, favButton;
    /**
     * Assigned only by the details response handler and null until then, or when no recipe came;
     * the button handlers read its id and name.
     */
    Dish dish;
    /**
     * Holds the "fav" and "recents" string sets that this screen reads and rewrites.
     */
    SharedPreferences preferences;
    RelativeLayout loadingLayout;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_detail);


        // Both extras are read once here; a missing "id" leaves dishId null.
        this.dishId = getIntent().getStringExtra("id");
        this.dishTitle = getIntent().getStringExtra("title");
        this.app = App.getInstance();
        this.preferences = app.defaultPreferences;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(dishTitle);
        //Ads
        AdManager adManager = new AdManager(this);
        adManager.showBanner((RelativeLayout) findViewById(R.id.adViewContainer), AdConfig.fbBannerId1, AdConfig.adMobBannerId1, true);


        dishImage = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
        cuisineView = (TextView) findViewById(R.id.cuisine);
        peopleView = (TextView) findViewById(R.id.people);
        caloryView = (TextView) findViewById(R.id.calory);
        timeView = (TextView) findViewById(R.id.time);
        methodView = (TextView) findViewById(R.id.method);
        ingredientsView = (TextView) findViewById(R.id.ingridients);
        typeIcon = (ImageView) findViewById(R.id.type);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        viewsView = (TextView) findViewById(R.id.views);
        shareButton = (ImageView) findViewById(R.id.share);
        reportButton = (ImageView) findViewById(R.id.report);
        favButton = (ImageView) findViewById(R.id.fav);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // An empty click listener makes the overlay clickable, so while it is visible it consumes
        // taps instead of passing them to the buttons beneath it.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dish == null)
                    return;
                new AlertDialog.Builder(DishDetailActivity.this)
                        .setTitle("Report!")
                        .setMessage("Do you want to report this recipe?")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Mail us", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // ACTION_SENDTO with a mailto URI limits the chooser to email
                                // apps; the subject carries the recipe id so the report identifies
                                // the dish.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto","reports@recipes.example", null));

                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Tadka Report Recipe Id - "+dish.id);
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "");


                                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text combines the dish name with a web link built from the dish id, so
                // it needs dish to be loaded.
                if (dish == null)
                    return;
                String shareBody = "Check out "+dish.name+" Recipe in Tadka App." + " " + " https://recipes.example/recipe.php?id="+dish.id;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Recipe using"));
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dish == null)
                    return;
                // Reads the saved favourites; null means no set has ever been saved.
                Set<String> favList = preferences.getStringSet("fav", null);
                if (favList != null) {
                    // the stored set must not be changed in place, so change a copy and save it
                    favList = new HashSet<>(favList);

                    // Toggles membership: for a saved set {"5","12"} and dish id "12", the saved
                    // set becomes {"5"}.
                    if (favList.contains(dish.id)) {
                        favList.remove(dish.id);
                    } else {
                        favList.add(dish.id);
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("fav", favList);
                    // commit writes synchronously, so the set is stored before the icon is updated
                    // below.
                    editor.commit();
                } else {
                    // No set has been saved yet, so this first tap can only add the dish.
                    favList = new HashSet<>();
                    favList.add(dish.id);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("fav", favList);
                    editor.commit();
                }

                // The icon follows the set just saved: filled when the dish is now a favourite,
                // outlined otherwise.
                if (favList.contains(dish.id)) {
                    favButton.setImageResource(R.drawable.icon_fav_fill);
                } else {
                    favButton.setImageResource(R.drawable.icon_fav);
                }
            }
        });
        // The overlay and spinner stay up until a response or an error arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        Log.d("app", "package=" + app.getPackageName());


        // The endpoint is built relative to the app's base URL.
        String url = app.getBaseUrl() + "apis/getrecipedetails.php";

        // Asks Volley's cache to fully expire any entry stored under this URL, so it is not
        // treated as fresh.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // The overlay is lifted before parsing, so it also comes down when the
                        // body turns out to be malformed.
                        loadingLayout.setVisibility(View.INVISIBLE);



                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Any status other than "success" leaves the views empty and shows no
                            // message.
                            if (status.equals("success")) {

                                // A JSON null for "dish" reads back as the text "null", which is
                                // treated as no recipe, and so is an empty array.
                                if (jsonObject.getString("dish") == null || jsonObject.getString("dish").equals("null")
                                        || new JSONArray(jsonObject.getString("dish")).length() == 0) {
                                    Toast.makeText(DishDetailActivity.this, "Unable to load", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The "dish" value is itself a JSON array. Each element
                                    // overwrites dish, so the last one is shown. A missing field
                                    // makes getString throw, which lands in the catch below.
                                    JSONArray array = new JSONArray(jsonObject.getString("dish"));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject j = array.getJSONObject(i);
                                        dish = new Dish();

                                        dish.id = j.getString("id");
                                        dish.categoryName = j.getString("category_name");
                                        dish.categoryId = j.getString("cid");
                                        dish.name = j.getString("name");
                                        dish.image = j.getString("image");
                                        dish.type = j.getString("type");
                                        dish.views = j.getString("views");
                                        dish.cuisine = j.getString("cuisine");
                                        dish.people = j.getString("people");
                                        dish.time = j.getString("time");
                                        dish.calory = j.getString("calory");
                                        dish.ingredients = j.getString("ingredients");
                                        dish.method = j.getString("method");
                                    }



                                    //show dish
                                    nameView.setText(dish.name);

                                    // A blank or missing cuisine, people count or time falls back
                                    // to "Not Known".
                                    if (dish.cuisine != null && !dish.cuisine.equals("")) {
                                        cuisineView.setText(dish.cuisine);
                                    } else {
                                        cuisineView.setText("Not Known");
                                    }

                                    if (dish.people != null && !dish.people.equals("")) {
                                        peopleView.setText(dish.people);
                                    } else {
                                        peopleView.setText("Not Known");
                                    }
                                    if (dish.time != null && !dish.time.equals("")) {
                                        timeView.setText(dish.time);
                                    } else {
                                        timeView.setText("Not Known");
                                    }

                                    // A calory value of "0" means unknown; otherwise a value such
                                    // as "250" shows as "250 Calories".
                                    if (dish.calory.equals("0")) {
                                        caloryView.setText("Not Known");
                                    } else {
                                        caloryView.setText(dish.calory + " Calories");
                                    }

                                    ingredientsView.setText(dish.ingredients);
                                    methodView.setText(dish.method);

                                    if (dish.isVeg()) {
                                        typeIcon.setImageResource(R.drawable.icon_veg);
                                    } else {
                                        typeIcon.setImageResource(R.drawable.icon_nonveg);
                                    }

                                    viewsView.setText(dish.views + " views");

                                    // The loaded name replaces the title that came with the
                                    // intent.
                                    getSupportActionBar().setTitle(dish.name);


                                    // The image path is the base URL plus "uploads/" plus the
                                    // stored file name. The loading drawable shows both while
                                    // fetching and on failure.
                                    Picasso.with(DishDetailActivity.this)
                                            .load(app.getBaseUrl() + "uploads/" + dish.image)
                                                            .placeholder(R.drawable.loading)
                                                            .error(R.drawable.loading)
                                                            .into(dishImage);




                                    // The initial favourite icon comes from the saved set, and is
                                    // outlined when no set exists.
                                    Set<String> favList = preferences.getStringSet("fav", null);
                                    if (favList != null) {
                                        if (favList.contains(dish.id)) {
                                            favButton.setImageResource(R.drawable.icon_fav_fill);
                                        } else {
                                            favButton.setImageResource(R.drawable.icon_fav);
                                        }
                                    } else {
                                        favButton.setImageResource(R.drawable.icon_fav);
                                    }

                                    //adding in recents
                                    ArrayList<String> recentList;
                                    // Copies the stored set into a list so the new id can be put
                                    // first and the size capped.
                                    Set<String> recentSet = preferences.getStringSet("recents", null);
                                    if (recentSet != null) {
                                        recentList = new ArrayList<>(recentSet);
                                    } else {
                                        recentList = new ArrayList<>();
                                    }

                                    // Only a new id changes the stored recents; a dish that is
                                    // already there leaves them untouched.
                                    if (!recentList.contains(dish.id)) {
                                        if (recentList.size() == 0) {
                                            recentList.add(dish.id);
                                        } else {
                                            recentList.add(0, dish.id);
                                        }

                                        // Caps recents at 30: with 30 ids stored, adding one makes
                                        // 31 and the last entry is dropped.
                                        if (recentList.size() > 30) {
                                            recentList.remove(recentList.size() - 1);
                                        }


                                        // Preferences store only string sets, so the list is
                                        // turned back into a set before saving.
                                        Set<String> set = new HashSet<>();
                                        set.addAll(recentList);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putStringSet("recents", set);
                                        editor.commit();

                                    }

                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing field ends up here: the spinner is
                            // hidden and a short toast is shown.
                            e.printStackTrace();
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "Unable to load", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure, or a timeout after retries, hides the spinner and shows the
                // same toast.
                volleyError.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Unable to load", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The POST body holds the app's key hash, its package name and the dish id;
                // concatenating with "" turns a null id into the text "null".
                params.put("key", app.getKeyHash());
                params.put("package", app.getPackageName());
                params.put("id", "" + dishId);
                return params;
            }


        };

        app.addToRequestQueue(stringRequest);
        // Sets an 18-second timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes this screen and returns to whatever launched it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
