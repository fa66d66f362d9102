/*
 * On a pull, empties RecipeCategoryActivity2's shared dish list and asks the server again from
 * offset zero.
 */
package base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlerel.tadka.RecipeCategoryActivity2;

/**
 * Pull to refresh, by id: 15 reloads RecipeCategoryActivity2's dishes from the first page.
 */
public class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    private final int id;
    private final Object owner;

    public RefreshHandler(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (id == 15) {
            RecipeCategoryActivity2 activity = (RecipeCategoryActivity2) owner;
            // Clearing and notifying before the request removes the old rows, loading row
            // included, at once.
            activity.recipeList.clear();
            activity.adapter.notifyDataSetChanged();
            // Stays false until DishesResponseListener sets it from the first page's reply.
            activity.hasMorePages = false;
            activity.loadDishes(0);
        }
    }
}
