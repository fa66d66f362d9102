package core;

import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.renlerel.tadka.AppOpenManager;

/**
 * Hears the end of a full-screen ad. Id 1, the only one used, is AppOpenManager's app-open ad:
 * once closed, it is dropped and the next one is loaded.
 */
public class FullScreenCallback extends AppOpenAdPresentationCallback {
    private final int id;
    private final AppOpenManager manager;

    public FullScreenCallback(int id, AppOpenManager manager) {
        this.id = id;
        this.manager = manager;
    }

    @Override
    public void onAppOpenAdClosed() {
        if (id == 1) {
            manager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            manager.loadAd();
        }
    }
}
