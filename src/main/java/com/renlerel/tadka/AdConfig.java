/*
 * Holds static ad settings, some read by AdManager and the splash screens: test-device ids,
 * per-network placement ids, the AdMob app id, show frequencies, a debug flag and a license key.
 */
package com.renlerel.tadka;

public final class AdConfig {

    static String fbTestDeviceId = "YOUR_FB_TEST_DEVICE_HASH";
    static String appKeyB = "YOUR_SECOND_DEVICE_HASH";
    static String adMobTestDeviceId = "YOUR_ADMOB_TEST_DEVICE_ID";

    public static String fbInterstitialId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fbBannerId1 = "YOUR_FB_BANNER_PLACEMENT_ID_1";
    static String fbBannerId2 = "YOUR_FB_BANNER_PLACEMENT_ID_2";
    public static String adMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String adMobBannerId1 = "YOUR_ADMOB_BANNER_UNIT_ID_1";
    static String adMobBannerId2 = "YOUR_ADMOB_BANNER_UNIT_ID_2";
    static String adMobAppId = "YOUR_ADMOB_APP_ID";

    static int bannerFrequency = 22;
    /**
     * Used as a modulus by AdManager.showInterstitial, so it must be at least 1; 4 lets every
     * fourth non-forced call load.
     */
    static int interstitialFrequency = 4;
    static boolean debugEnabled = false;
    public static String publicKey = "YOUR_PLAY_LICENSE_KEY";

}
