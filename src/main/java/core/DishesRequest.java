package core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.tadka.App;
import com.renlerel.tadka.RecipeCategoryActivity2;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a list endpoint for a page of LIMIT dishes or videos from start; params holds the form,
 * for callers to add to (a category, a list of ids).
 */
public class DishesRequest extends StringRequest {
    public static final int LIMIT = 10;
    public final Map<String, String> params = new HashMap<>();

    /** A page of the screen's category. */
    public DishesRequest(RecipeCategoryActivity2 activity, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, int start) {
        this((Context) activity, url, listener, errorListener, start);
        params.put("cid", activity.categoryId);
    }

    public DishesRequest(Context context, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, int start) {
        super(Method.POST, url, listener, errorListener);
        App app = App.getInstance();
        params.put("key", app.getKeyHash());
        params.put("package", app.getPackageName());
        params.put("start", "" + start);
        params.put("limit", "" + LIMIT);
        params.put("type", "" + PreferenceManager.getDefaultSharedPreferences(app).getInt("type", 0));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
