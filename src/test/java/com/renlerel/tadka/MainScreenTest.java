/*
 * Robolectric tests of MainActivity and its four tabbed fragments against the server run by Stub.
 * setUp starts Stub and builds the activity. fragment finds a shown fragment by class, and the
 * tests poll with Stub.until for fragment fields that the server's answers change. The tests cover
 * tab titles and colours, the pager ignoring swipes, the search menu entry, paging and refresh of
 * the latest list, trending loading only once shown, the category grid, the menu's intents and the
 * custom text view's font.
 */
package com.renlerel.tadka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renlerel.tadka.adapter.CategoryAdapter;
import com.renlerel.tadka.dish.Dish;
import com.renlerel.tadka.dish.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The main screen as the app starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    App app;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = App.getInstance();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T> T fragment(Class<T> type) {
        // Returns the first added fragment of the type. It throws AssertionError when there is
        // none, so a test fails at the lookup rather than on a null.
        for (Object f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    TabLayout tabs() {
        return main.findViewById(R.id.tabs);
    }

    @Test
    public void mainScreenShowsFourTabsThatOnlyTheTabsMove() {
        TabLayout tabs = tabs();
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Latest", "Trending", "Categories", "Menu"};
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        // the labels read on the bar, the selected one apart from the others
        int bar = main.getColor(R.color.colorPrimary);
        // The selected state gives the selected label colour, with the bar colour as fallback; the
        // default colour is an unselected label's. All three must differ so the labels stay
        // readable on the bar.
        int selected = tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, bar);
        int other = tabs.getTabTextColors().getDefaultColor();
        assertNotEquals(bar, selected);
        assertNotEquals(bar, other);
        assertNotEquals(selected, other);
        NonSwipeableViewPager pager = main.findViewById(R.id.pager);
        long now = SystemClock.uptimeMillis();
        // A move event at (10,10): false from both handlers shows the pager neither consumes nor
        // intercepts a swipe, while selecting tab 3 below still moves it to page 3.
        MotionEvent swipe = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0);
        assertFalse(pager.onTouchEvent(swipe));
        assertFalse(pager.onInterceptTouchEvent(swipe));
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());

        shadowOf(main).clickMenuItem(R.id.search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Search", search.getStringExtra("title"));
    }

    @Test
    public void latestPagesOnUntilAShortPageAndRefreshes() throws Exception {
        final LatestFragment latest = fragment(LatestFragment.class);
        // offset turns positive once the first page has arrived.
        Stub.until(() -> latest.offset > 0);
        assertTrue(latest.items.get(0) instanceof Item);
        // The first page brings 22 dishes. items holds a leading Item, the 22 dishes, 3 ad views
        // and a trailing null loading row, so 1 + 22 + 3 + 1 = 27.
        assertEquals(22, latest.offset);
        // A null last item is the loading row that stays while more pages may follow.
        assertNull(latest.items.get(latest.items.size() - 1));
        assertEquals("Kachori", ((Dish) latest.items.get(1)).name);
        // an ad view after the dishes at indexes 7, 14 and 21 of the page
        assertTrue(latest.items.get(9) instanceof View);
        // Page dish 7 sits at list index 8 after the leading Item, so its ad is at 9. Each earlier
        // ad shifts the later ones by one, giving 17 after dish 14 and 25 after dish 21.
        assertTrue(latest.items.get(17) instanceof View);
        assertTrue(latest.items.get(25) instanceof View);
        assertEquals(1 + 22 + 3 + 1, latest.items.size());

        RecyclerView list = latest.getView().findViewById(R.id.list);
        // Scrolling to the last row asks for the next page. offset then reaching 30 means only 8
        // dishes came, fewer than 22, so endReached is set and the loading row is gone.
        list.scrollToPosition(latest.items.size() - 1);
        Stub.until(() -> latest.offset == 30);
        assertTrue(latest.endReached);
        assertNotNull(latest.items.get(latest.items.size() - 1));

        latest.getView().findViewById(R.id.movetotop).performClick();
        // The refresh reloads from the first page, so offset goes back to 22, endReached is
        // cleared and the list again begins with its Item.
        Stub.refresh(latest.getView().findViewById(R.id.swipeRefreshLayout));
        Stub.until(() -> latest.offset == 22);
        assertFalse(latest.endReached);
        assertTrue(latest.items.get(0) instanceof Item);
    }

    @Test
    public void trendingLoadsWhenFirstShownMostViewedFirst() throws Exception {
        final TrendingFragment trending = fragment(TrendingFragment.class);
        // Half a second with the tab unshown leaves trending unloaded; only selecting tab 1 starts
        // its request.
        Stub.advance(500);
        assertEquals(0, trending.offset);
        tabs().getTabAt(1).select();
        Stub.until(() -> trending.offset > 0);
        Dish first = (Dish) trending.items.get(0);
        Dish second = (Dish) trending.items.get(1);
        // views are strings, so they are parsed to compare the first two dishes by count.
        assertTrue(Integer.parseInt(first.views) >= Integer.parseInt(second.views));
    }

    @Test
    public void categoriesShowAGridAndATileOpensItsDishes() throws Exception {
        final CategoryFragment categories = fragment(CategoryFragment.class);
        tabs().getTabAt(2).select();
        // The four categories must both arrive in the list and be laid out as four child views
        // before a tile is looked up.
        Stub.until(() -> categories.categories.size() == 4);
        RecyclerView grid = categories.getView().findViewById(R.id.list);
        Stub.until(() -> grid.getChildCount() == 4);
        // Adapter position 1 holds Curries; tapping its layout starts CategoryActivity with that
        // category's id "2" and its name as title.
        CategoryAdapter.CategoryViewHolder tile = (CategoryAdapter.CategoryViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("Curries", tile.name.getText().toString());
        tile.itemView.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals("Curries", opened.getStringExtra("title"));

        // while a refresh is on its way the grid shows the emptied list, so no old tile is tapped
        Stub.refresh(categories.getView().findViewById(R.id.swipeRefreshLayout));
        // Measuring and laying the grid out at its current size forces it to rebind now, so its
        // child count shows the emptied list while the refresh is pending.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertEquals(0, grid.getChildCount());
        Stub.until(() -> grid.getChildCount() == 4);
    }

    /**
     * Clicks the view with this id inside the menu and returns the intent it started, or null.
     */
    Intent click(View menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuEntriesSendTheirIntents() {
        tabs().getTabAt(3).select();
        View menu = fragment(MenuFragment.class).getView();
        assertEquals(Intent.ACTION_VIEW, click(menu, R.id.rate).getAction());
        assertEquals("market", click(menu, R.id.moreapps).getData().getScheme());
        Intent favourites = click(menu, R.id.fav);
        assertEquals(RecentActivity.class.getName(), favourites.getComponent().getClassName());
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing "recent" extra makes these checks fail.
        assertFalse(favourites.getBooleanExtra("recent", true));
        assertTrue(click(menu, R.id.recent).getBooleanExtra("recent", false));
        assertEquals(PostRecipeActivity.class.getName(), click(menu, R.id.post_recipe).getComponent().getClassName());
        Intent share = click(menu, R.id.shareapp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        menu.findViewById(R.id.suggestion).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advancing by zero runs the posted start, and the chooser it records carries the mail
        // intent as EXTRA_INTENT.
        Stub.advance(0);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void renlerelTextViewUsesTheBundledFontAndSwitchesToBold() {
        tabs().getTabAt(3).select();
        RenlerelTextView rate = fragment(MenuFragment.class).getView().findViewById(R.id.rate);
        Typeface font = rate.getTypeface();
        assertNotNull(font);
        // Bold switches the style to BOLD; turning it off restores the very same Typeface
        // instance, not an equal copy.
        rate.setBold(true);
        assertEquals(Typeface.BOLD, rate.getTypeface().getStyle());
        rate.setBold(false);
        assertSame(font, rate.getTypeface());
    }
}
