package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerel.tadka.R;

/**
 * The paged-list screens' view binding (the app's, under a shrunk name) for the layout paged_list:
 * a the root, c the banner container, d the list, f its refresh layout.
 */
public final class x_2 {
    public final LinearLayout a;
    public final RelativeLayout c;
    public final RecyclerView d;
    public final SwipeRefreshLayout f;

    private x_2(LinearLayout root) {
        a = root;
        c = root.findViewById(R.id.adViewContainer);
        d = root.findViewById(R.id.list);
        f = root.findViewById(R.id.swipeRefreshLayout);
    }

    public static x_2 k(LayoutInflater inflater, ViewGroup parent) {
        return new x_2((LinearLayout) inflater.inflate(R.layout.paged_list, parent, false));
    }
}
