/*
 * Holds the video player screen's views as final fields; whoever builds it finds each view and
 * passes it in, and the binding only keeps the references.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * The views of the layout activity_video_player, looked up once.
 */
public final class ScreenBinding {
    public final LinearLayout root;
    public final LinearLayout belowLayout;
    public final TextView description;
    public final ImageView fav;
    public final FrameLayout fullScreenViewContainer;
    public final TextView name;
    public final ImageView report;
    public final ImageView share;
    public final TextView views;
    public final YouTubePlayerView youtubeView;

    /**
     * Each argument goes into the field of the same name, in this order; swapping two of one type,
     * such as fav and report or name and views, still compiles but binds the wrong view.
     */
    public ScreenBinding(LinearLayout root, LinearLayout belowLayout, TextView description, ImageView fav,
                         FrameLayout fullScreenViewContainer, TextView name, ImageView report, ImageView share,
                         TextView views, YouTubePlayerView youtubeView) {
        this.root = root;
        this.belowLayout = belowLayout;
        this.description = description;
        this.fav = fav;
        this.fullScreenViewContainer = fullScreenViewContainer;
        this.name = name;
        this.report = report;
        this.share = share;
        this.views = views;
        this.youtubeView = youtubeView;
    }
}
