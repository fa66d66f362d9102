package playerweb;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.renlerel.tadka.VideoPlayerActivity;

/**
 * Hears the YouTube player of VideoPlayerActivity (id 2, the only one used): once it is ready,
 * the screen keeps it and it cues the screen's video.
 */
public class PlayerListener extends AbstractYouTubePlayerListener {
    private final VideoPlayerActivity activity;
    private final int id;

    public PlayerListener(VideoPlayerActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onReady(@NonNull YouTubePlayer player) {
        if (id == 2) {
            activity.player = player;
            player.cueVideo(activity.youtubeId, 0f);
        }
    }
}
