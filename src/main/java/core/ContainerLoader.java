/*
 * Each load makes a new AdManager for the held activity and asks it for a banner in the given
 * container, using AdConfig's fbBannerId1 and adMobBannerId1.
 */
package core;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.renlerel.tadka.AdConfig;
import com.renlerel.tadka.AdManager;

/**
 * Fills a screen's banner container with a banner ad.
 */
public class ContainerLoader {
    private final Activity activity;

    public ContainerLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(RelativeLayout container) {
        new AdManager(activity).showBanner(container, AdConfig.fbBannerId1, AdConfig.adMobBannerId1, false);
    }
}
