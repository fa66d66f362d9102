package fragments;

import java.util.Map;

/**
 * The videos of the category whose id is the argument id, newest first.
 */
public class CategoryVideosFragment extends PagedListFragment {

    @Override
    String endpoint() {
        return "category_videos.php";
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
