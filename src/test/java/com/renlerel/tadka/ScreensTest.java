/*
 * Robolectric tests of the secondary screens, each built from an intent with string extras and
 * driven until Stub answers. They cover a category's sort order, dish detail fields and fallbacks,
 * and the favourite and recent ids kept in the default preferences. They also cover the recent and
 * favourite lists, search's minimum query length and refresh, and post recipe's up navigation. The
 * helpers build intents from key-value pairs, read a dish's name from a list and read the resource
 * id an ImageView was drawn from.
 */
package com.renlerel.tadka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Cache;
import com.android.volley.Request;

import com.renlerel.tadka.dish.Dish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A category's dishes, dish details, recents and favourites, search, post recipe,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    App app;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = App.getInstance();
    }

    /**
     * pairs alternate key and value; for example, ("id", "2", "title", "Curries") adds two extras.
     * An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    static Intent extras(Class<?> screen, String... pairs) {
        Intent intent = new Intent(App.getInstance(), screen);
        for (int i = 0; i < pairs.length; i += 2)
            intent.putExtra(pairs[i], pairs[i + 1]);
        return intent;
    }

    static String name(java.util.List<Object> items, int index) {
        // The cast throws ClassCastException when the item is not a Dish.
        return ((Dish) items.get(index)).name;
    }

    @Test
    public void categoryDishesSortByViewsOrDate() throws Exception {
        final CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class,
                extras(CategoryActivity.class, "id", "2", "title", "Curries")).setup().get();
        assertEquals("Curries", screen.getSupportActionBar().getTitle());
        // Waits until start reaches 8; endReached then holds, and every dish shown belongs to
        // category "2".
        Stub.until(() -> screen.start == 8);
        assertTrue(screen.endReached);
        assertEquals("Butter Chicken", name(screen.items, 1));
        for (Object item : screen.items)
            if (item instanceof Dish)
                assertEquals("2", ((Dish) item).categoryId);

        // Choosing the order already in use only shows a toast. Date order is the one in use at
        // first.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.latest));
        assertEquals("Already Sorted by Date", ShadowToast.getTextOfLatestToast());
        // Switching to views reloads the list with Fish Curry at index 1. start is back at 8 once
        // reloading ends, so the whole list was fetched again.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.downloads));
        Stub.until(() -> !screen.reloading);
        assertEquals("Fish Curry", name(screen.items, 1));
        assertEquals(8, screen.start);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.downloads));
        assertEquals("Already Sorted by Views", ShadowToast.getTextOfLatestToast());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.latest));
        Stub.until(() -> !screen.reloading);
        assertEquals("Butter Chicken", name(screen.items, 1));
    }

    DishDetailActivity details(final String id) throws Exception {
        final DishDetailActivity screen = Robolectric.buildActivity(DishDetailActivity.class,
                extras(DishDetailActivity.class, "id", id, "title", "")).setup().get();
        // The loading overlay leaves the screen both for a loaded dish and for a failed one, as
        // the id "999" case below relies on.
        Stub.until(() -> screen.loadingLayout.getVisibility() != android.view.View.VISIBLE);
        return screen;
    }

    /**
     * Robolectric records the resource a drawable was made from, so icons can be compared with
     * R.drawable constants.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dishDetailsShowEveryFieldAndKeepFavouritesAndRecents() throws Exception {
        DishDetailActivity screen = details("8");
        assertEquals("Egg Bhurji", screen.getSupportActionBar().getTitle());
        assertEquals("Egg Bhurji", screen.nameView.getText().toString());
        assertEquals("Gujarati", screen.cuisineView.getText().toString());
        assertEquals("2", screen.peopleView.getText().toString());
        assertEquals("10 min", screen.timeView.getText().toString());
        assertEquals("Not Known", screen.caloryView.getText().toString());
        assertEquals("How to cook Egg Bhurji, step by step.", screen.methodView.getText().toString());
        assertEquals(R.drawable.icon_nonveg, image(screen.typeIcon));
        assertEquals(R.drawable.icon_fav, image(screen.favButton));
        // Opening a dish adds its id to the "recents" set.
        assertTrue(app.defaultPreferences.getStringSet("recents", null).contains("8"));

        // Each click toggles the id in "fav": the first makes it {"8"} with the filled icon, the
        // second leaves an empty set and the plain icon.
        screen.favButton.performClick();
        assertEquals(new HashSet<>(Arrays.asList("8")), app.defaultPreferences.getStringSet("fav", null));
        assertEquals(R.drawable.icon_fav_fill, image(screen.favButton));
        screen.favButton.performClick();
        assertTrue(app.defaultPreferences.getStringSet("fav", null).isEmpty());
        assertEquals(R.drawable.icon_fav, image(screen.favButton));

        screen.shareButton.performClick();
        // The share goes through a chooser, which carries the share intent as EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Egg Bhurji"));
        screen.reportButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.advance(0);
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tadka Report Recipe Id - 8", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void dishDetailsFallBackWhereTheServerHasNothing() throws Exception {
        DishDetailActivity screen = details("9");
        // Dish 9 has no people count, so "Not Known" is shown; its calories get the " Calories"
        // suffix and its type icon is veg.
        assertEquals("Not Known", screen.peopleView.getText().toString());
        assertEquals("255 Calories", screen.caloryView.getText().toString());
        assertEquals(R.drawable.icon_veg, image(screen.typeIcon));
        details("10");
        ShadowToast.reset();
        // An id the server has no dish for shows the "Unable to load" toast.
        DishDetailActivity none = details("999");
        assertEquals("Unable to load", ShadowToast.getTextOfLatestToast());
        // with no dish loaded the buttons do nothing
        none.shareButton.performClick();
        none.favButton.performClick();
        none.reportButton.performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
        // "fav" stays unset, null rather than an empty set, because the buttons did nothing.
        assertNull(app.defaultPreferences.getStringSet("fav", null));
        assertNull(ShadowDialog.getLatestDialog());

        // a success with an empty dish array, here from Volley's cache, is no recipe either
        Cache.Entry empty = new Cache.Entry();
        empty.data = "{\"status\":\"success\",\"dish\":[]}".getBytes();
        empty.ttl = empty.softTtl = Long.MAX_VALUE;
        // The key follows Volley's form for a non-GET request, the method number, a dash and the
        // URL. The next details POST is therefore served from this entry, and the maximum ttl
        // values keep it from expiring or being refreshed.
        app.getRequestQueue().getCache().put(Request.Method.POST + "-" + app.getBaseUrl() + "apis/getrecipedetails.php", empty);
        ShadowToast.reset();
        details("8");
        assertEquals("Unable to load", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentsKeepThirtyIds() throws Exception {
        // Recents start full at 30 ids, 100 to 129. Opening dish 3 keeps the size at 30 with 3 in
        // it, so one old id is dropped. Opening 3 again leaves the set as it was.
        Set<String> full = new HashSet<>();
        for (int i = 100; i < 130; i++)
            full.add(String.valueOf(i));
        app.defaultPreferences.edit().putStringSet("recents", full).commit();
        details("3");
        Set<String> recents = app.defaultPreferences.getStringSet("recents", null);
        assertEquals(30, recents.size());
        assertTrue(recents.contains("3"));
        details("3");
        assertEquals(recents, app.defaultPreferences.getStringSet("recents", null));
    }

    @Test
    public void recentAndFavouriteListsShowTheSavedDishes() throws Exception {
        app.defaultPreferences.edit().putStringSet("recents", new HashSet<>(Arrays.asList("3", "1")))
                .putStringSet("fav", new HashSet<>(Arrays.asList("12"))).commit();
        final RecentActivity recents = Robolectric.buildActivity(RecentActivity.class, new Intent(app, RecentActivity.class)
                .putExtra("recent", true).putExtra("title", "Recently Viewed")).setup().get();
        assertEquals("Recently Viewed", recents.getSupportActionBar().getTitle());
        // loadedCount reaches 2 once both saved recent ids have loaded, and the favourites screen
        // stops at 1 for its single id.
        Stub.until(() -> recents.loadedCount == 2);
        final RecentActivity favourites = Robolectric.buildActivity(RecentActivity.class, new Intent(app, RecentActivity.class)
                .putExtra("recent", false)).setup().get();
        Stub.until(() -> favourites.loadedCount == 1);
        assertEquals("Chana Masala", name(favourites.items, 0));

        // With "fav" removed, a new favourites screen shows "No Recipes", an empty list and no
        // spinner.
        app.defaultPreferences.edit().remove("fav").commit();
        ShadowToast.reset();
        RecentActivity none = Robolectric.buildActivity(RecentActivity.class, new Intent(app, RecentActivity.class)
                .putExtra("recent", false)).setup().get();
        Stub.advance(1000);
        assertEquals("No Recipes", ShadowToast.getTextOfLatestToast());
        assertTrue(none.items.isEmpty());
        assertFalse(((SwipeRefreshLayout) none.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // a refresh once nothing is saved empties the list and stops
        SwipeRefreshLayout pulled = favourites.findViewById(R.id.swipeRefreshLayout);
        // Refreshing the earlier favourites screen after the removal also empties its list and
        // stops the spinner.
        Stub.refresh(pulled);
        Stub.advance(1000);
        assertTrue(favourites.items.isEmpty());
        assertFalse(pulled.isRefreshing());
    }

    @Test
    public void searchAsksForThreeCharactersAndRepeatsOnRefresh() throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        SearchView field = (SearchView) menu.findItem(R.id.search).getActionView();
        // "pa " has three characters only with its trailing space; it is refused with a toast and
        // query stays null.
        field.setQuery("pa ", true);
        assertEquals("Please enter some keyword of atleast 3 characters", ShadowToast.getTextOfLatestToast());
        assertNull(screen.query);

        // "paneer" brings 3 dishes. The refresh sets newSearch and repeats the search, and the
        // list ends with the same 3 items, not 6.
        field.setQuery("paneer", true);
        Stub.until(() -> screen.loadedCount == 3);
        assertEquals("Paneer Butter Masala", name(screen.items, 0));
        Stub.refresh(screen.findViewById(R.id.swipeRefreshLayout));
        assertTrue(screen.newSearch);
        Stub.until(() -> !screen.newSearch);
        assertEquals(3, screen.items.size());
    }

    @Test
    public void postRecipeIsTitledWithUpNavigation() {
        PostRecipeActivity screen = Robolectric.buildActivity(PostRecipeActivity.class).setup().get();
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Post your recipe", bar.getTitle());
        // The action bar's display options must include the home-as-up bit.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Robolectric's navigateUpTo leaves no screen; the click is handled towards the parent
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                screen.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
