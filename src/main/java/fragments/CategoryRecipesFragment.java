package fragments;

import java.util.Map;

/**
 * The recipes of the category whose id is the argument id, newest first.
 */
public class CategoryRecipesFragment extends PagedListFragment {

    @Override
    String endpoint() {
        return "category_dishes.php";
    }

    @Override
    void ask(Map<String, String> params) {
        params.put("cid", getArguments().getString("id"));
    }

    @Override
    boolean paged() {
        return true;
    }
}
