package fragments;

/**
 * The videos of the category whose id is the argument id, newest first, paged as its recipes are.
 */
public class CategoryVideosFragment extends CategoryRecipesFragment {

    @Override
    String endpoint() {
        return "category_videos.php";
    }
}
