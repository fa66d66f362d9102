package core;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The scroller NonSwipeableViewPager puts in its pager: every page change, which only code makes,
 * slides over the same fixed time.
 */
public class PagerScroller extends Scroller {
    private static final int DURATION = 400;

    public PagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
