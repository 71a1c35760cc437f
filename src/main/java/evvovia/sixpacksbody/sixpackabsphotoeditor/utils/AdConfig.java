package evvovia.sixpacksbody.sixpackabsphotoeditor.utils;

/**
 * Ad unit ids for every screen. IntroActivity fills them from its stored preferences.
 */
public class AdConfig {
    /**
     * These are static fields, so their values last only while the process does.
     */
    public static String adMobBannerId = "";
    public static String adMobInterstitialId = "";
    public static String fbBannerId = "";
    public static String fbInterstitialId = "";
    public static String ironSourceId = "";
}
