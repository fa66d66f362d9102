package base;

import com.renlerel.tadka.OnLoadMoreListener;
import com.renlerel.tadka.ViewMoreRecipesActivity;
import com.renlerel.tadka.ViewMoreVideosActivity;

/**
 * Load more, by id: 17 asks ViewMoreRecipesActivity for its next page, 18 ViewMoreVideosActivity,
 * until the end is reached; the list then ends in its loading row, so the page starts one before
 * its end.
 */
public class LoadMoreCallback implements OnLoadMoreListener {
    private final int id;
    private final Object owner;

    public LoadMoreCallback(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        switch (id) {
            case 17:
                ViewMoreRecipesActivity recipes = (ViewMoreRecipesActivity) owner;
                if (!recipes.endReached && !recipes.loading) {
                    recipes.loading = true;
                    recipes.loadRecipes(recipes.recipes.size() - 1);
                }
                break;
            case 18:
                ViewMoreVideosActivity videos = (ViewMoreVideosActivity) owner;
                if (!videos.endReached && !videos.loading) {
                    videos.loading = true;
                    videos.loadVideos(videos.videos.size() - 1);
                }
                break;
        }
    }
}
