package handlers;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.renlerel.tadka.VideoPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Enters and leaves the player's fullscreen on VideoPlayerActivity (id 0, the only one used): the
 * player's fullscreen view takes the screen and the fullscreen flag follows; the device's rotation
 * drives it through VideoPlayerActivity.onConfigurationChanged.
 */
public class FullscreenHandler implements FullscreenListener {
    private final VideoPlayerActivity activity;
    private final int id;

    public FullscreenHandler(VideoPlayerActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
        if (id != 0)
            return;
        activity.fullscreen = true;
        activity.binding.youtubeView.setVisibility(View.GONE);
        activity.binding.belowLayout.setVisibility(View.GONE);
        activity.binding.fullScreenViewContainer.setVisibility(View.VISIBLE);
        activity.binding.fullScreenViewContainer.addView(fullscreenView);
    }

    @Override
    public void onExitFullscreen() {
        if (id != 0)
            return;
        activity.fullscreen = false;
        activity.binding.fullScreenViewContainer.removeAllViews();
        activity.binding.fullScreenViewContainer.setVisibility(View.GONE);
        activity.binding.youtubeView.setVisibility(View.VISIBLE);
        activity.binding.belowLayout.setVisibility(View.VISIBLE);
    }
}
