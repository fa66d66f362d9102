package fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerel.tadka.App;
import com.renlerel.tadka.OnLoadMoreListener;
import com.renlerel.tadka.R;
import com.renlerel.tadka.adapter.DishAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import core.DishesErrorListener;
import core.DishesRequest;
import core.DishesResponseListener;

/**
 * A tab's list of dishes or videos from one endpoint, with pull to refresh and, where the endpoint
 * pages, load more; a tap opens the dish or the video.
 */
abstract class PagedListFragment extends Fragment {
    final ArrayList<Object> items = new ArrayList<>();
    DishAdapter adapter;
    SwipeRefreshLayout refresh;
    boolean more;

    /** The endpoint under apis/. */
    abstract String endpoint();

    /** Adds what this list asks the endpoint for, from the arguments. */
    abstract void ask(Map<String, String> params);

    /** Whether the endpoint pages; a list of saved ids comes whole. */
    abstract boolean paged();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        view.findViewById(R.id.movetotop).setVisibility(View.GONE);
        refresh = view.findViewById(R.id.swipeRefreshLayout);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                load(0);
            }
        });
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DishAdapter(getActivity(), items, list);
        adapter.onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // the list ends in its loading row while more may follow
                if (more)
                    load(items.size() - 1);
            }
        };
        list.setAdapter(adapter);
        load(0);
        return view;
    }

    void load(int start) {
        refresh.setRefreshing(true);
        App app = App.getInstance();
        DishesRequest request = new DishesRequest(getActivity(), app.getBaseUrl() + "apis/" + endpoint(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refresh.setRefreshing(false);
                        more = DishesResponseListener.addPage(response, items, paged());
                        adapter.loading = false;
                        adapter.notifyDataSetChanged();
                    }
                }, new DishesErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        refresh.setRefreshing(false);
                    }
                }, start);
        ask(request.params);
        app.addToRequestQueue(request);
    }

    /** The saved ids under the preference key, comma-separated. */
    String savedIds(String key) {
        return TextUtils.join(",", PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getStringSet(key, new HashSet<String>()));
    }
}
