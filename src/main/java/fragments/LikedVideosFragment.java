package fragments;

import java.util.Map;

/**
 * The saved videos: the recently watched ones, or with the argument recent false the favourites.
 */
public class LikedVideosFragment extends PagedListFragment {

    @Override
    String endpoint() {
        return "recent_videos.php";
    }

    @Override
    void ask(Map<String, String> params) {
        params.put("ids", savedIds(getArguments().getBoolean("recent", true) ? "recents_video" : "fav_video"));
    }

    @Override
    boolean paged() {
        return false;
    }
}
