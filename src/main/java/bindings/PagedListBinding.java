/*
 * Inflates paged_list once and keeps its banner container, list and refresh layout as fields, so
 * callers reach them without repeating findViewById.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerel.tadka.R;

/**
 * The views of the layout paged_list: a banner container over a list in its refresh layout.
 */
public final class PagedListBinding {
    public final LinearLayout root;
    public final RelativeLayout container;
    public final RecyclerView list;
    public final SwipeRefreshLayout swipeRefreshLayout;

    private PagedListBinding(LinearLayout root) {
        this.root = root;
        container = root.findViewById(R.id.adViewContainer);
        list = root.findViewById(R.id.list);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
    }

    public static PagedListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The parent with attachToRoot false gives the root its layout params without adding it;
        // the cast holds only while paged_list's root is a LinearLayout.
        return new PagedListBinding((LinearLayout) inflater.inflate(R.layout.paged_list, parent, false));
    }
}
