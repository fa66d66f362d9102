/*
 * Inflates tabs_pager with no parent and keeps its tab strip, pager and banner container as
 * fields.
 */
package common;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renlerel.tadka.R;

/**
 * The views of the layout tabs_pager: tabs over a pager, and a banner container.
 */
public final class TabsPagerBinding {
    public final FrameLayout root;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final RelativeLayout container;

    private TabsPagerBinding(FrameLayout root) {
        this.root = root;
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        container = root.findViewById(R.id.adViewContainer);
    }

    public static TabsPagerBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout attributes from the XML are not applied, so
        // whoever adds root gives it its params; the cast holds only while tabs_pager's root is a
        // FrameLayout.
        return new TabsPagerBinding((FrameLayout) inflater.inflate(R.layout.tabs_pager, null, false));
    }
}
