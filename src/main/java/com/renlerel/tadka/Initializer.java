package com.renlerel.tadka;

/**
 * Starts what lives as long as the process, once the application is created: the app-open ad
 * manager, which then follows the activities and the process lifecycle by itself.
 */
final class Initializer {
    static AppOpenManager appOpenManager;

    static void init(App app) {
        appOpenManager = new AppOpenManager(app);
    }
}
