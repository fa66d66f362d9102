package fragments;

import java.util.Map;

/**
 * The saved recipes: the recently viewed ones, or with the argument recent false the favourites.
 */
public class LikedRecipesFragment extends PagedListFragment {

    @Override
    String endpoint() {
        return "recents.php";
    }

    @Override
    void ask(Map<String, String> params) {
        params.put("ids", savedIds(getArguments().getBoolean("recent", true) ? "recents" : "fav"));
    }

    @Override
    boolean paged() {
        return false;
    }
}
