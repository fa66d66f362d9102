package util;

import com.renlerel.tadka.OnLoadMoreListener;
import com.renlerel.tadka.RecipeCategoryActivity2;

/**
 * Load more, by id: 15 asks RecipeCategoryActivity2 for its next page while more may follow; the
 * list then ends in its loading row, so the page starts one before its end.
 */
public class AdapterListener implements OnLoadMoreListener {
    private final int id;
    private final Object owner;

    public AdapterListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (id == 15) {
            RecipeCategoryActivity2 activity = (RecipeCategoryActivity2) owner;
            if (activity.hasMorePages && !activity.isLoadingMore) {
                activity.isLoadingMore = true;
                activity.loadDishes(activity.recipeList.size() - 1);
            }
        }
    }
}
