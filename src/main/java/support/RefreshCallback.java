/*
 * Handles a pull-to-refresh on one of the two list screens, chosen by the id. The owner must be an
 * instance of the matching activity, or the cast throws ClassCastException. Each case empties the
 * list and redraws it at once. It then clears endReached so paging may resume, and reloads from
 * offset 0. Other ids do nothing.
 */
package support;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerel.tadka.ViewMoreRecipesActivity;
import com.renlerel.tadka.ViewMoreVideosActivity;

/**
 * Pull to refresh, by id: 16 reloads ViewMoreRecipesActivity's list from the first page, 17
 * ViewMoreVideosActivity's.
 */
public class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    private final int id;
    private final Object owner;

    public RefreshCallback(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        switch (id) {
            case 16:
                ViewMoreRecipesActivity recipes = (ViewMoreRecipesActivity) owner;
                recipes.recipes.clear();
                // The adapter is told right after the clear, so the list never shows rows of items
                // that are gone.
                recipes.adapter.notifyDataSetChanged();
                recipes.endReached = false;
                recipes.loadRecipes(0);
                break;
            case 17:
                ViewMoreVideosActivity videos = (ViewMoreVideosActivity) owner;
                videos.videos.clear();
                videos.adapter.notifyDataSetChanged();
                // endReached must be reset before loading, otherwise a list that had reached its
                // end would never page again after the refresh.
                videos.endReached = false;
                videos.loadVideos(0);
                break;
        }
    }
}
