/*
 * Wraps one preferences file in a single instance that initialize builds. getInstance returns null
 * until initialize runs, and the static helpers check for that. Every setter commits at once
 * through the private put overloads. Full screen and the video landscape mode are also kept in
 * static fields that live only in memory, and the controller updates them. The image-mode setter
 * reaches back through Controller.getInstance to apply the change to open tabs, and the cache and
 * form helpers do the same for the current tab.
 */
package com.x.phone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.x.phone.search.SearchEngine;
import com.x.phone.voice.AssistantController;

/**
 * The browser's settings, kept in the preferences file "com.x.phone.prefs". It is set up by the
 * Application ({@link Browser}) before any screen reads it.
 */
public class BrowserSettings {

    public static final String PREF_FILE = "com.x.phone.prefs";

    // Keys that other code reads straight from the preferences.
    public static final String PREF_NIGHT_MODE = "BrowserDarkModel";
    public static final String PREF_MOUSE_SPEED = "MouseSetting";

    private static final String PREF_BRIGHTNESS = "BrowserBrightness";
    private static final String PREF_FULLSCREEN = "BrowserFullscreen";
    private static final String PREF_SCREEN_DIRECTION = "BrowserScreenDirection";
    private static final String PREF_TEXT_ZOOM = "BrowserTextZoom";
    private static final String PREF_USER_AGENT = "BrowserUserAgent";
    private static final String PREF_SEARCH_ENGINE = "BrowserSearchEngine";
    private static final String PREF_AD = "BrowserADEnable";
    private static final String PREF_EXIT_DIALOG = "BrowserExitDlgShown";
    private static final String PREF_QUICK_CONTROL = "BrowserQuickControl";
    private static final String PREF_NO_IMAGE = "BrowserNoImageMode";
    private static final String PREF_NO_HISTORY = "BrowserNoHistoryMode";
    private static final String PREF_VOLUME_PAGE = "BrowserVolumePageTurning";
    private static final String PREF_BROADCAST_HINT = "BrowserBroadcastHint";
    private static final String PREF_TTS_ROLE = "BrowserTTSRole";
    private static final String PREF_TTS_ALERT = "BrowserShowTTSAlert";

    /**
     * getUserAgentString picks one of these two strings by the saved user-agent number: 2 selects
     * the second, and any other value selects the first.
     */
    public static final String UA_PHONE = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    public static final String UA_IPAD = "Mozilla/5.0 AppleCoreMedia/1.0.0.8J2 (iPad; U; CPU OS 4_3like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/6533.18.5";

    /**
     * Replaced by each initialize call and never cleared, so getInstance returns whichever
     * instance was built last.
     */
    private static BrowserSettings sInstance;

    /** Full screen as it is now; the saved choice is {@link #getPrefFullscreenStatus()}. */
    private static boolean sFullscreen;
    /** Landscape full screen for a video ("direction" -1): not saved, the saved direction stays. */
    private static boolean sVideoFullScreenMode;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private BrowserSettings(Context context) {
        // The application context is kept, so holding this instance in a static field does not
        // keep a screen alive.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // The in-memory full-screen flag starts from the saved choice. After that, the two can
        // differ until the controller changes them.
        sFullscreen = getPrefFullscreenStatus();
        sVideoFullScreenMode = false;
    }

    public static void initialize(Context context) {
        sInstance = new BrowserSettings(context);
    }

    public static BrowserSettings getInstance() {
        return sInstance;
    }

    /**
     * commit writes synchronously, so a read right after a setter sees the new value.
     */
    private void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    private void put(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    private void put(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    // ---- brightness (0..255; a value not above 0 means none was chosen) ----

    public static int getBrightnessValue() {
        // Returns -1 both when no value was ever saved and before initialize has run, so callers
        // treat anything not above 0 as no choice.
        return sInstance == null ? -1 : sInstance.mPrefs.getInt(PREF_BRIGHTNESS, -1);
    }

    public static void setBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A value is clamped to 255 and scaled to the window's 0..1 range. For example, 128 gives
        // 128/255 ≈ 0.50 and 300 gives 1.0. A value of 0 or below sets BRIGHTNESS_OVERRIDE_NONE,
        // so the window follows the system brightness.
        lp.screenBrightness = value > 0 ? Math.min(value, 255) / 255f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
        if (sInstance != null) {
            // The value is saved as given, before clamping, and only when the settings have been
            // initialized.
            sInstance.put(PREF_BRIGHTNESS, value);
        }
    }

    public static int getScreenBrightness(Activity activity) {
        // Reads the system-wide brightness rather than this app's setting, and falls back to 128
        // if the system has no value.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    // ---- full screen and screen direction ----

    public static boolean isFullscreen() {
        return sFullscreen;
    }

    /** Called by the controller when it shows or hides the bars. */
    public static void setFullscreen(boolean fullscreen) {
        // Only the in-memory flag changes; the saved choice stays until setPrefFullscreenStatus
        // writes it.
        sFullscreen = fullscreen;
    }

    public static void setActivityFullscreen(Activity activity) {
        setActivityFullscreen(activity.getWindow());
    }

    public static void setActivityFullscreen(Window window) {
        // Applies the in-memory flag, not the saved one, so another screen matches whatever the
        // controller last set.
        if (sFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean getPrefFullscreenStatus() {
        return mPrefs.getBoolean(PREF_FULLSCREEN, false);
    }

    public void setPrefFullscreenStatus(boolean fullscreen) {
        put(PREF_FULLSCREEN, fullscreen);
    }

    /** 0 portrait, 1 landscape, 2 as the system turns. */
    public int getScreenDirectionMode() {
        return mPrefs.getInt(PREF_SCREEN_DIRECTION, 0);
    }

    /** Modes 0 to 2 are saved and applied; -1 is the landscape full screen of a video, not saved. */
    public void setScreenDirectionMode(Activity activity, int mode) {
        // For -1, the video flag is set and full screen is turned on through the controller only
        // when it is not already on. Landscape is then forced, and the method returns before
        // anything is saved, so the saved direction is untouched.
        if (mode == -1) {
            sVideoFullScreenMode = true;
            Controller ctrl = Controller.getInstance();
            if (ctrl != null && !sFullscreen) {
                ctrl.setFullScreen(true);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        // Any other mode clears the video flag, is saved, and is applied from the preferences by
        // switchScreenDirection.
        sVideoFullScreenMode = false;
        put(PREF_SCREEN_DIRECTION, mode);
        switchScreenDirection(activity);
    }

    public boolean isVideoFullScreenMode() {
        return sVideoFullScreenMode;
    }

    public void switchScreenDirection(Activity activity) {
        // Any stored value other than 1 or 2, including one out of range, falls to portrait.
        switch (getScreenDirectionMode()) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    // ---- theme and night mode ----

    public boolean enableNightModeOn() {
        return mPrefs.getBoolean(PREF_NIGHT_MODE, false);
    }

    public void enableNightMode(boolean on) {
        put(PREF_NIGHT_MODE, on);
    }

    public int getTheme() {
        // The theme is not stored on its own; it is derived from the night-mode flag each time,
        // like the colour getters below.
        return enableNightModeOn() ? R.style.CustomTheme_Night : R.style.CustomTheme_Red;
    }

    /** The theme follows night mode: the night theme turns it on, any other turns it off. */
    public void setTheme(int theme) {
        enableNightMode(theme == R.style.CustomTheme_Night);
    }

    public int getColor() {
        return enableNightModeOn() ? R.color.x_bg_topbar_night : R.color.x_bg_topbar;
    }

    public int getBgColor() {
        return enableNightModeOn() ? R.color.x_bg_menu_night : R.color.x_bg_menu;
    }

    public int getHomepageColor() {
        return enableNightModeOn() ? R.color.homepageNight : R.color.homepagelight;
    }

    public int getDialogTheme() {
        return enableNightModeOn() ? R.style.EasyDialogTheme_Night : R.style.EasyDialogTheme;
    }

    public int getDialogFullScreenTheme() {
        return enableNightModeOn() ? R.style.EasyScreenTheme_Night : R.style.EasyScreenTheme;
    }

    public static int getDlgStyle() {
        return sInstance != null ? sInstance.getDialogTheme() : R.style.EasyDialogTheme;
    }

    // ---- web pages ----

    public int getTextZoom() {
        return mPrefs.getInt(PREF_TEXT_ZOOM, 100);
    }

    public void setTextZoom(int zoom) {
        put(PREF_TEXT_ZOOM, zoom);
    }

    /** 1 phone, 2 iPad. */
    public int getUserAgent() {
        return mPrefs.getInt(PREF_USER_AGENT, 1);
    }

    public void setUserAgent(int ua) {
        put(PREF_USER_AGENT, ua);
    }

    public String getUserAgentString() {
        return getUserAgent() == 2 ? UA_IPAD : UA_PHONE;
    }

    /** "baidu", "google", "so" or "shenma". */
    public String getSearchEngineName() {
        // The default is the name SearchEngine gives for its PAGE_BAIDU type, so an engine is
        // returned even when none was chosen.
        return mPrefs.getString(PREF_SEARCH_ENGINE, SearchEngine.getName(SearchEngine.SEARCH_TYPE.PAGE_BAIDU));
    }

    public void SetSearchEngine(SearchEngine.SEARCH_TYPE type) {
        put(PREF_SEARCH_ENGINE, SearchEngine.getName(type));
    }

    /**
     * The home page address comes from resources, not preferences, so it cannot be changed here.
     */
    public String getHomePage() {
        return mContext.getString(R.string.homepage_base);
    }

    public void clearCache() {
        // The current tab's cache is cleared, including disk files, when a controller and a tab
        // exist. The named database is deleted from the app's data whether or not a tab exists.
        WebView webView = currentWebView();
        if (webView != null) {
            webView.clearCache(true);
        }
        mContext.deleteDatabase("webviewCache.db");
    }

    public void clearFormData() {
        WebView webView = currentWebView();
        if (webView != null) {
            webView.clearFormData();
        }
    }

    /**
     * Null when there is no controller or no current tab, so the callers above skip the web view
     * and do nothing else to it.
     */
    private static WebView currentWebView() {
        Controller ctrl = Controller.getInstance();
        return ctrl == null ? null : ctrl.getCurrentTopWebView();
    }

    /** Applies the text size, user agent and image mode to a web view. */
    public void applyTo(WebView webView) {
        android.webkit.WebSettings s = webView.getSettings();
        s.setTextZoom(getTextZoom());
        s.setUserAgentString(getUserAgentString());
        // Both settings come from the same flag. When it is true, network images are blocked and
        // images are not loaded automatically; when false, both allow images.
        s.setBlockNetworkImage(isAutomaticImageMode());
        s.setLoadsImagesAutomatically(!isAutomaticImageMode());
    }

    // ---- switches ----

    public boolean isADEnable() {
        // This switch, the exit dialog, quick control and the broadcast hint default to true when
        // nothing is saved. The others default to false.
        return mPrefs.getBoolean(PREF_AD, true);
    }

    public void setADEnable(boolean enable) {
        put(PREF_AD, enable);
    }

    public boolean isExitDlgShown() {
        return mPrefs.getBoolean(PREF_EXIT_DIALOG, true);
    }

    public void setExitDlgShown(boolean shown) {
        put(PREF_EXIT_DIALOG, shown);
    }

    public boolean isQuickControl() {
        return mPrefs.getBoolean(PREF_QUICK_CONTROL, true);
    }

    public void setQuickControl(boolean quick) {
        put(PREF_QUICK_CONTROL, quick);
    }

    /** True when pages load without pictures. */
    public boolean isAutomaticImageMode() {
        return mPrefs.getBoolean(PREF_NO_IMAGE, false);
    }

    public void enabledAutomaticImageMode(boolean noImage) {
        put(PREF_NO_IMAGE, noImage);
        // Unlike the other setters, this one also pushes the change into every open tab through
        // the controller, so pages already open change at once.
        Controller ctrl = Controller.getInstance();
        if (ctrl != null) {
            ctrl.applySettings();
        }
    }

    /** True in incognito: no history is kept. */
    public boolean isNoHistoryMode() {
        return mPrefs.getBoolean(PREF_NO_HISTORY, false);
    }

    public void enabledNoHistoryMode(boolean on) {
        put(PREF_NO_HISTORY, on);
    }

    public boolean isVolumePageTurning() {
        return mPrefs.getBoolean(PREF_VOLUME_PAGE, false);
    }

    public void setVolumePageTurning(boolean on) {
        put(PREF_VOLUME_PAGE, on);
    }

    public boolean isBroadcastHintEnabled() {
        return mPrefs.getBoolean(PREF_BROADCAST_HINT, true);
    }

    public void cancleBroadcastHint() {
        put(PREF_BROADCAST_HINT, false);
    }

    // ---- voice ----

    public AssistantController.TTS_ROLE getTTSRole() {
        // The stored string must be a constant's name, because valueOf throws for any other
        // string. When nothing is saved, the default is a fixed role's name.
        return AssistantController.TTS_ROLE.valueOf(
                mPrefs.getString(PREF_TTS_ROLE, AssistantController.TTS_ROLE.LinZhiLing.name()));
    }

    public void setTTSRole(AssistantController.TTS_ROLE role) {
        put(PREF_TTS_ROLE, role.name());
    }

    public boolean getShowTTSAlert() {
        return mPrefs.getBoolean(PREF_TTS_ALERT, true);
    }

    public void setShowTTSAlert(boolean show) {
        put(PREF_TTS_ALERT, show);
    }

    /** 2 fast, 3 normal, 4 slow. */
    public int getMouseSpeedLevel() {
        // Defaults to 3 when no level was saved.
        return mPrefs.getInt(PREF_MOUSE_SPEED, 3);
    }

    public void setMouseSpeedLevel(int level) {
        put(PREF_MOUSE_SPEED, level);
    }
}
