package com.renlerel.tadka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renlerel.tadka.dish.Dish;
import com.renlerel.tadka.dish.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import fragments.CategoryRecipesFragment;
import fragments.CategoryVideosFragment;
import fragments.LikedRecipesFragment;
import fragments.LikedVideosFragment;

/**
 * Liked recipes and videos, a category's recipes and videos, the paged recipe and video lists,
 * started by intent, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TabbedAndPagedScreensTest {
    /**
     * Set afresh in setUp before each test; the tests use it as the Context for intents and to
     * reach the shared preferences.
     */
    App app;

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the server process, because Stub keeps it; it must run before
        // any screen is built, since the screens fill from the server.
        Stub.start();
        app = App.getInstance();
    }

    /** The list in the screen's page of that type, once it holds the number of rows. */
    static RecyclerView shown(AppCompatActivity screen, Class<?> page, final int rows) throws Exception {
        // If no fragment of that exact class is held, this stays null and the next line throws; if
        // several match, the last one wins.
        Fragment fragment = null;
        for (Fragment shown : screen.getSupportFragmentManager().getFragments())
            if (shown.getClass() == page)
                fragment = shown;
        final RecyclerView list = fragment.getView().findViewById(R.id.list);
        // The child count is checked as well because findViewHolderForAdapterPosition gives null
        // until rows are laid out. The item count must match exactly, so a list holding more rows
        // waits until the ten-second timeout.
        Stub.until(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * Throws if the row at that position is not laid out, because no view holder is found for it.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Joins the first two tab labels with a comma, for example "Recipes,Videos"; it throws if
     * there are fewer than two tabs.
     */
    static String tabs(TabLayout tabs) {
        return tabs.getTabAt(0).getText() + "," + tabs.getTabAt(1).getText();
    }

    @Test
    public void likedRecipesAndVideosShowTheSavedOnes() throws Exception {
        // One liked recipe id and two liked video ids, so the two liked pages are awaited at 1 and
        // 2 rows.
        app.defaultPreferences.edit().putStringSet("fav", new HashSet<>(Arrays.asList("12")))
                .putStringSet("fav_video", new HashSet<>(Arrays.asList("2", "6"))).commit();
        LikedRecipesActivity screen = Robolectric.buildActivity(LikedRecipesActivity.class, new Intent(app, LikedRecipesActivity.class)
                .putExtra("title", "Favourites").putExtra("recent", false)).setup().get();
        assertEquals("Favourites", screen.getSupportActionBar().getTitle());
        assertEquals("Recipes,Videos", tabs(screen.binding.tabLayout));
        assertEquals("Chana Masala", text(shown(screen, LikedRecipesFragment.class, 1), 0, R.id.name));
        RecyclerView videos = shown(screen, LikedVideosFragment.class, 2);
        String name = text(videos, 0, R.id.name);
        // A tap on the first video row should start the player with that row's name and a YouTube
        // id.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(name, player.getStringExtra("name"));
        assertNotNull(player.getStringExtra("youtubeId"));
    }

    @Test
    public void categoryRecipesAndVideosOpenOnVideosWhenAsked() throws Exception {
        RecipesByCategoriesActivity screen = Robolectric.buildActivity(RecipesByCategoriesActivity.class,
                new Intent(app, RecipesByCategoriesActivity.class).putExtra("category_id", "2")
                        .putExtra("category_name", "Curries").putExtra("image", true)).setup().get();
        assertEquals("Curries", screen.getSupportActionBar().getTitle());
        // With the image extra set to true, the pager is expected to open on its second page,
        // index 1.
        assertEquals(1, screen.binding.viewPager.getCurrentItem());
        // The server gives category 2 eight recipes and two videos, and every row shows the
        // category name.
        assertEquals("Curries", text(shown(screen, CategoryRecipesFragment.class, 8), 0, R.id.category));
        RecyclerView videos = shown(screen, CategoryVideosFragment.class, 2);
        assertEquals("Curries", text(videos, 0, R.id.category));
        assertEquals("Curries", text(videos, 1, R.id.category));
    }

    @Test
    public void categoryRecipeGridLoadsAShortPageAndStops() throws Exception {
        final RecipeCategoryActivity2 screen = Robolectric.buildActivity(RecipeCategoryActivity2.class,
                new Intent(app, RecipeCategoryActivity2.class).putExtra("category_id", "3").putExtra("category_name", "Snacks")).setup().get();
        assertEquals("Snacks", screen.getSupportActionBar().getTitle());
        // Category 3 has seven recipes, so one short page ends the paging and leaves hasMorePages
        // false.
        Stub.until(() -> screen.recipeList.size() == 7);
        assertFalse(screen.hasMorePages);
        assertEquals("3", ((Dish) screen.recipeList.get(6)).categoryId);
    }

    @Test
    public void moreRecipesPageOnToTheEndAndRefresh() throws Exception {
        final ViewMoreRecipesActivity screen = Robolectric.buildActivity(ViewMoreRecipesActivity.class,
                new Intent(app, ViewMoreRecipesActivity.class).putExtra("title", "Trending").putExtra("url", "trending.php")).setup().get();
        assertEquals("Trending", screen.getSupportActionBar().getTitle());
        final RecyclerView list = screen.binding.list;
        // scrolled to its end, the list asks for the next page until a page comes short
        Stub.until(() -> {
            // Each pass scrolls to the last loaded row to trigger the next page request, and it
            // stops once a short page sets endReached.
            list.scrollToPosition(screen.recipes.size() - 1);
            return screen.endReached;
        });
        assertEquals(30, screen.recipes.size());
        // The set is the same size as the list, so no row was loaded twice across pages.
        assertEquals(30, new HashSet<Object>(screen.recipes).size());
        assertNotNull(screen.recipes.get(29));

        // Stub.refresh calls the listener directly, and the list is expected to be cleared at
        // once, before the reload arrives.
        Stub.refresh(screen.binding.swipeRefreshLayout);
        assertTrue(screen.recipes.isEmpty());
        Stub.until(() -> screen.recipes.size() == 11);
        // After the refresh, index 10 is expected to hold null, unlike index 29 of the fully paged
        // list.
        assertNull(screen.recipes.get(10));
    }

    @Test
    public void moreVideosListAndOpenAVideo() throws Exception {
        final ViewMoreVideosActivity screen = Robolectric.buildActivity(ViewMoreVideosActivity.class,
                new Intent(app, ViewMoreVideosActivity.class).putExtra("title", "Latest videos").putExtra("url", "latest_videos.php")).setup().get();
        // All eight videos arrive without any scrolling, and endReached is already true.
        Stub.until(() -> screen.videos.size() == 8);
        assertTrue(screen.endReached);
        RecyclerView list = screen.binding.list;
        // The row must be laid out before its view holder can be clicked.
        Stub.until(() -> list.getChildCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(((Video) screen.videos.get(0)).id, player.getStringExtra("id"));
        assertNotNull(player.getStringExtra("views"));
    }
}
