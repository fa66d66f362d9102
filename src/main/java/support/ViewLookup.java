package support;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups for the view bindings.
 */
public final class ViewLookup {

    /** The view with the id below the root, the root itself left out; null when there is none. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup))
            return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null)
                return view;
        }
        return null;
    }
}
