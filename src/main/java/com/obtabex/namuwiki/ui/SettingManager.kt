/*
 * Holds the app's user settings in memory and pushes the page-related ones into a WebView as
 * JavaScript that rewrites the page's localStorage settings object. The constructor first migrates
 * older integer-coded preference entries to strings or booleans, fills the fields, then sets up
 * Firebase Remote Config with defaults and starts a fetch; remote flags later override some ad and
 * feature answers. A settings screen writes preferences directly, and applyChange then rereads
 * them, compares them with the fields, adopts them, injects JavaScript when page-visible options
 * differ, and passes the changed values to an OnSaveListener. The companion object gives static
 * preference getters and setters that need only a Context.
 */
package com.obtabex.namuwiki.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.obtabex.namuwiki.Constant
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.Util

/**
 * Every preference write below uses commit(), so it finishes on the calling thread before the
 * method returns; isSettingShown needs the constructor's context to be an AppCompatActivity.
 */
class SettingManager(private val context: Context) {

    /**
     * Holds one of the ORIENTATION_MODE_* strings; only loadFromPref and applyChange assign it.
     */
    var orientation: String = ORIENTATION_MODE_VERTICAL
        private set
    private var mDarkAsBlack: Boolean = false
    private var mDarkTableAssist: Boolean = false
    private var mFixHeader: Boolean = false
    private var mFullscreen: Boolean = false
    private var mHistory: Boolean = false
    private var mDarkMode: String = PREF_DARK_SYSTEM
    private var mHideLiveCard: Boolean = false
    private var mHideNewsCard: Boolean = false
    var isAdOff: Boolean = false
        private set
    private var mAdRemoteOff: Boolean? = null
    /**
     * Null means the key is absent from preferences, because loadBooleanFromPref(key) without a
     * default returns null in that case.
     */
    private var mHomeAdOff: Boolean? = null
    private var mHomeAdRemoteOff: Boolean? = null
    private var mShowBottomToolbar: Boolean = false
    var strikeMode: String = STRIKE_MODE_SHOW
    private var mImageHideMode: String = IMAGE_MODE_SHOW
    /**
     * Index into the list returned by Constant.getTextSize(); fontSize reads that list at this
     * index.
     */
    private var mFontSizeStep: Int = 0

    /**
     * "system" follows the night bits of the application configuration, and an undefined night
     * mode counts as light; any stored string other than the three known values also counts as
     * light.
     */
    val isDarkMode: Boolean
        get() {
            return when (mDarkMode) {
                PREF_DARK_SYSTEM -> {
                    // Masking with UI_MODE_NIGHT_MASK drops the UI type bits so only the night
                    // flag is compared.
                    when(context.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                        Configuration.UI_MODE_NIGHT_YES -> true
                        Configuration.UI_MODE_NIGHT_NO -> false
                        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                        else -> false
                    }
                }
                PREF_DARK_NIGHT -> true
                PREF_DARK_DAY -> false
                else -> false
            }
        }

    /**
     * Preferences load first so every field is usable without the network. The Remote Config
     * defaults make keywordable and remote_outer read false until a fetch activates.
     * fetchAndActivate is asynchronous, so getters called right after construction can still see
     * the defaults or an older activation. Any exception during setup is printed and swallowed, so
     * construction does not fail because of it.
     */
    init {
        loadFromPref()
        FirebaseApp.initializeApp(context.applicationContext)
        // 1800 seconds is a 30-minute minimum between fetches.
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800).build()
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings)
        val default = HashMap<String, Boolean>()
        default[PREF_KEYWORDABLE] = false
        default[REMOTE_OUTER_META] = false
        try {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(default)
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val darkMode: String
        get() = mDarkMode

    fun fixHeader(): Boolean {
        return mFixHeader
    }

    fun darkTableAssist(): Boolean {
        return mDarkTableAssist
    }

    fun fullscreen(): Boolean {
        return mFullscreen
    }

    fun keepHistory(): Boolean {
        return mHistory
    }

    /**
     * Returns true only when the last fetch succeeded and the remote flag is on. In every other
     * case, including a Throwable from Remote Config, it returns the locally stored value, which
     * is null when the user never set it.
     */
    fun isHomeAdOff(): Boolean? {
        try {
            // the remote value is only trusted after a successful fetch
            if (FirebaseRemoteConfig.getInstance().getInfo().lastFetchStatus != FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS) {
                return mHomeAdOff
            }
            if (FirebaseRemoteConfig.getInstance().getBoolean(PREF_HOME_AD_REMOTE_OFF)) {
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // remote 못불러오는 경우
            return mHomeAdOff
        }
        return mHomeAdOff
    }

    /**
     * Stored through the Boolean? overload, so the key is written at once and later loads return
     * this value instead of null.
     */
    fun setHomeAdOff(homeAdOff: Boolean) {
        mHomeAdOff = homeAdOff
        saveToPref(PREF_HOME_AD_OFF, mHomeAdOff)
    }

    /**
     * Reads the activated remote value with no local fallback; false until an activation supplies
     * true, because of the default set in init.
     */
    val isKeywordable: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean(PREF_KEYWORDABLE)

    fun showBottomToolbar(): Boolean {
        return mShowBottomToolbar
    }

    val fontSize: Int
        get() = Constant.getTextSize().get(mFontSizeStep)

    /**
     * Returns false at the last index and otherwise stores the next step. For example, with a list
     * of 5 sizes, step 4 returns false, while step 2 becomes 3, is saved, and returns true.
     */
    fun fontUp(): Boolean {
        if (mFontSizeStep >= Constant.getTextSize().size - 1) {
            return false
        }

        // The pre-increment means the saved value is the new step, not the old one.
        saveToPref(PREF_TEXT_SIZE, ++mFontSizeStep)
        return true
    }

    /**
     * Refuses at step 0 and also when the lower entry equals -1, the same value
     * loadFontSizePreference rejects. The field changes only when true is returned.
     */
    fun fontDown(): Boolean {
        if (mFontSizeStep <= 0) {
            return false
        }

        if ((mFontSizeStep - 1) >= Constant.getTextSize().size - 1 || Constant.getTextSize().get(mFontSizeStep - 1) == -1) {
            return false
        }

        saveToPref(PREF_TEXT_SIZE, --mFontSizeStep)
        return true
    }

    /**
     * Older installs stored these options as Int; each one is removed and rewritten as the string
     * at that index. For example, an Int 2 under "strike" becomes "hide". The map is a snapshot
     * taken before migration, while the reads further down go back to preferences and therefore
     * see the migrated values.
     */
    private fun loadFromPref() {
        val all = sharedPreferences.all
        if (all.containsKey(PREF_STRIKE) && all.get(PREF_STRIKE) is Int) {
            val v: Int = all.get(PREF_STRIKE) as Int
            sharedPreferences.edit().remove(PREF_STRIKE).commit()
            saveToPref(PREF_STRIKE, arrayOf(STRIKE_MODE_SHOW, STRIKE_MODE_REMOVE, STRIKE_MODE_HIDE)[v])
        }
        if (all.containsKey(PREF_IMAGE_HIDE) && all.get(PREF_IMAGE_HIDE) is Int) {
            val v: Int = all.get(PREF_IMAGE_HIDE) as Int
            sharedPreferences.edit().remove(PREF_IMAGE_HIDE).commit()
            saveToPref(PREF_IMAGE_HIDE, arrayOf(IMAGE_MODE_SHOW, IMAGE_MODE_HIDE, IMAGE_MODE_HIDE_OVER_1MB)[v])
        }
        if (all.containsKey(PREF_ORIENTATION) && all.get(PREF_ORIENTATION) is Int) {
            val v: Int = all.get(PREF_ORIENTATION) as Int
            sharedPreferences.edit().remove(PREF_ORIENTATION).commit()
            saveToPref(PREF_ORIENTATION, arrayOf(ORIENTATION_MODE_VERTICAL, ORIENTATION_MODE_HORIZONTAL, ORIENTATION_MODE_UNSPECIFIED)[v])
        }
        if (all.containsKey(PREF_DARK_MODE) && all.get(PREF_DARK_MODE) is Int) {
            val v: Int = all.get(PREF_DARK_MODE) as Int
            sharedPreferences.edit().remove(PREF_DARK_MODE).commit()
            saveToPref(PREF_DARK_MODE, arrayOf(PREF_DARK_SYSTEM, PREF_DARK_DAY, PREF_DARK_NIGHT)[v])
        }
        // Int 0 just removes the key, so mHomeAdOff loads as null; 1 becomes true, and any other
        // nonzero value becomes false.
        if (all.containsKey(PREF_HOME_AD_OFF) && all.get(PREF_HOME_AD_OFF) is Int) {
            val v: Int = all.get(PREF_HOME_AD_OFF) as Int
            sharedPreferences.edit().remove(PREF_HOME_AD_OFF).commit()
            if (v != 0) {
                saveToPref(PREF_HOME_AD_OFF, v == 1)
            }
        }

        // These reads must come after the migration above, because getString on a key that still
        // holds an Int throws ClassCastException.
        mDarkMode = loadDarkMode()
        mDarkAsBlack = loadBooleanFromPref(PREF_DARK_AS_BLACK, true)
        mDarkTableAssist = loadBooleanFromPref(PREF_DARK_TABLE_ASSIST, true)
        mFixHeader = loadBooleanFromPref(PREF_FIX_HEADER, false)
        mFullscreen = loadBooleanFromPref(PREF_FULLSCREEN, false)
        mHistory = loadBooleanFromPref(PREF_HISTORY, true)
        strikeMode = loadTextFromPref(PREF_STRIKE, STRIKE_MODE_SHOW)
        mImageHideMode = loadTextFromPref(PREF_IMAGE_HIDE, IMAGE_MODE_SHOW)
        orientation = loadTextFromPref(PREF_ORIENTATION, ORIENTATION_MODE_VERTICAL)
        mHideLiveCard = loadBooleanFromPref(PREF_HIDELIVECARD, false)
        mHideNewsCard = loadBooleanFromPref(PREF_HIDENEWSCARD, false)
        isAdOff = loadBooleanFromPref(PREF_AD_OFF, false)
        // No default here, so an absent key leaves mHomeAdOff null.
        mHomeAdOff = loadBooleanFromPref(PREF_HOME_AD_OFF)
        mShowBottomToolbar = loadBooleanFromPref(PREF_SHOW_BOTTOM_TOOLBAR, false)
        mFontSizeStep = loadFontSizePreference()
    }

    /**
     * Writes each field back with one commit per key. mHideNewsCard and mFontSizeStep are not
     * written here. The ad-off values are written only when their remote fields are exactly false,
     * so the initial null skips them.
     */
    fun saveToPref() {
        saveToPref(PREF_DARK_MODE, mDarkMode)
        saveToPref(PREF_DARK_AS_BLACK, mDarkAsBlack)
        saveToPref(PREF_DARK_TABLE_ASSIST, mDarkTableAssist)
        saveToPref(PREF_FIX_HEADER, mFixHeader)
        saveToPref(PREF_FULLSCREEN, mFullscreen)
        saveToPref(PREF_HISTORY, mHistory)
        saveToPref(PREF_STRIKE, strikeMode)
        saveToPref(PREF_IMAGE_HIDE, mImageHideMode)
        saveToPref(PREF_ORIENTATION, orientation)
        saveToPref(PREF_HIDELIVECARD, mHideLiveCard)

        if (mAdRemoteOff == false) {
            saveToPref(PREF_AD_OFF, isAdOff)
        }
        if (mHomeAdRemoteOff == false) {
            saveToPref(PREF_HOME_AD_OFF, mHomeAdOff)
        }
        saveToPref(PREF_SHOW_BOTTOM_TOOLBAR, mShowBottomToolbar)
    }

    /**
     * Throws ClassCastException when the context is not an AppCompatActivity. Returns true while
     * any fragment sits in R.id.layout_setting.
     */
    fun isSettingShown(): Boolean {
        val mainActivity = context as AppCompatActivity?
        val manager = mainActivity!!.supportFragmentManager
        return manager.findFragmentById(R.id.layout_setting) != null
    }

    /**
     * Uses the WebView's context as the activity. Replacing the container and adding the
     * transaction to the "setting" back stack lets Back pop the fragment off again.
     */
    fun showSettingDialog(webView: WebView, listener: OnSaveListener) {

        val activity = webView.context as AppCompatActivity?
        val manager = activity!!.supportFragmentManager

        manager.beginTransaction().replace(R.id.layout_setting, SettingsFragment(), null).addToBackStack("setting")
                .commit()
    }

    /**
     * Assumes the settings screen has already written its choices to preferences, since every
     * value is reread from there. The current fields still hold the previous state until the
     * assignments below, which is what makes the comparisons possible.
     */
    fun applyChange(webView: WebView, listener: OnSaveListener) {

        val fixHeader = loadBooleanFromPref(PREF_FIX_HEADER, false)
        val fullscreen = loadBooleanFromPref(PREF_FULLSCREEN, false)
        val history = loadBooleanFromPref(PREF_HISTORY, true)
        val hideLiveCard = loadBooleanFromPref(PREF_HIDELIVECARD, false)
        val hideNewsCard = loadBooleanFromPref(PREF_HIDENEWSCARD, false)
        val adOff = loadBooleanFromPref(PREF_AD_OFF, false)
        val homeAdOff = loadBooleanFromPref(PREF_HOME_AD_OFF)
        val showBottomToolbar = loadBooleanFromPref(PREF_SHOW_BOTTOM_TOOLBAR, false)
        val strikeMode = loadTextFromPref(PREF_STRIKE, STRIKE_MODE_SHOW)
        val imageMode = loadTextFromPref(PREF_IMAGE_HIDE, IMAGE_MODE_SHOW)
        val orientationMode = loadTextFromPref(PREF_ORIENTATION, ORIENTATION_MODE_VERTICAL)
        val darkModeEnum = loadTextFromPref(PREF_DARK_MODE, PREF_DARK_SYSTEM)
        val darkAsBlackPref = loadBooleanFromPref(PREF_DARK_AS_BLACK, true)
        val darkTableAssistPref = loadBooleanFromPref(PREF_DARK_TABLE_ASSIST, true)

        // 'strike', 'image_hide' 옵션이 변경되면 WebView를 refresh해야 한다.
        var needWebRefresh = ((this.strikeMode != strikeMode || mImageHideMode != imageMode
                || mHideLiveCard != hideLiveCard || mHideNewsCard != hideNewsCard
                || mDarkAsBlack != darkAsBlackPref || mDarkTableAssist != darkTableAssistPref))

        // Each new* variable stays null when the value is unchanged; the listener reads null as
        // "no change".
        var newFixHeader: Boolean? = null
        if (mFixHeader != fixHeader) {
            newFixHeader = fixHeader
        }

        var newDarkTableAssist: Boolean? = null
        if (mDarkTableAssist != darkTableAssistPref) {
            newDarkTableAssist = darkTableAssistPref
        }

        var newDarkMode: String? = null
        if (mDarkMode != darkModeEnum) {
            newDarkMode = darkModeEnum
        }

        var newFullscreen: Boolean? = null
        if (mFullscreen != fullscreen) {
            newFullscreen = fullscreen
        }

        var newOrientation: String? = null
        if (!this.orientation.equals(orientationMode)) {
            newOrientation = orientationMode
        }

        var newHistory: Boolean? = null
        if (mHistory != history) {
            newHistory = history
        }

        var newShowBottomToolbar: Boolean? = null
        if (mShowBottomToolbar != showBottomToolbar) {
            newShowBottomToolbar = showBottomToolbar
        }

        var newHomeAdOff: Boolean? = null
        // A null field counts as changed, so when the user first sets a value the listener still
        // gets it. For example, field null and stored true gives newHomeAdOff = true.
        if (mHomeAdOff == null || mHomeAdOff != homeAdOff) {
            newHomeAdOff = homeAdOff
        }

        // 설정 값 저장
        mDarkMode = darkModeEnum
        mDarkAsBlack = darkAsBlackPref
        mDarkTableAssist = darkTableAssistPref
        mFixHeader = fixHeader
        mFullscreen = fullscreen
        mHistory = history
        this.strikeMode = strikeMode
        mImageHideMode = imageMode
        orientation = orientationMode
        mHideLiveCard = hideLiveCard
        mHideNewsCard = hideNewsCard
        isAdOff = adOff
        mHomeAdOff = homeAdOff
        mShowBottomToolbar = showBottomToolbar

        // isDarkMode reads mDarkMode, which was already reassigned above, so the page gets the new
        // dark state. A dark-mode change alone does not set needWebRefresh; it reaches the caller
        // only through newDarkMode.
        if (needWebRefresh) {
            applyWebOption(webView, strikeMode, imageMode, isDarkMode, mDarkAsBlack, mHideLiveCard, mHideNewsCard)
        }
        // Only these four keys are written back here; the other values were just read from
        // preferences unchanged.
        saveToPref(PREF_STRIKE, this.strikeMode)
        saveToPref(PREF_IMAGE_HIDE, mImageHideMode)
        saveToPref(PREF_ORIENTATION, orientation)
        saveToPref(PREF_HOME_AD_OFF, mHomeAdOff)
        listener.onSaveSetting(needWebRefresh, newDarkMode, newFixHeader, newDarkTableAssist, newFullscreen, newOrientation, newHistory, newShowBottomToolbar, newHomeAdOff)
    }



    /**
     * The script parses the JSON under 'theseed_settings' (or starts from an empty object when it
     * is missing), overwrites the listed keys, and stores the result again. Booleans are
     * interpolated as bare true/false and strings inside single quotes. It also sets
     * 'namu.use_dark' separately.
     */
    private fun applyWebOption(webView: WebView, strikeMode: String?, imageHideMode: String?, darkMode: Boolean, darkAsBlack: Boolean, hideLiveCard: Boolean, hideNewsCard: Boolean) {
        var javaScript = ""
        javaScript += "var setting;"
        javaScript += "var settingVar = localStorage.getItem('theseed_settings');"
        javaScript += "if (!settingVar) {"
        javaScript += "   setting = {};"
        javaScript += "} else {"
        javaScript += "   setting = JSON.parse(settingVar);"
        javaScript += "}"
        javaScript += "setting['senkawa.left_sidebar'] = false;"
        javaScript += "setting['wiki.footnote_type'] = 'default';"
        javaScript += "setting['senkawa.hide_navcontrol'] = true;"
        javaScript += "setting['senkawa.dark_as_black'] = $darkAsBlack;"
        javaScript += "setting['wiki.no_use_prefers_color'] = true;" // override system
        javaScript += "setting['wiki.dark_mode'] = $darkMode;"
        javaScript += "setting['wiki.strike'] = '$strikeMode';"
        javaScript += "setting['senkawa.hide_arcalive_card'] = $hideLiveCard;"
        javaScript += "setting['senkawa.hide_namunews_card'] = $hideNewsCard;"
        javaScript += "setting['wiki.image_hide'] = '$imageHideMode';"
        javaScript += "localStorage.setItem('theseed_settings', JSON.stringify(setting));"

        // hack to change dark mode
        javaScript += "localStorage.setItem('namu.use_dark', $darkMode);"
        Util.runJS(webView, javaScript)
    }

    /**
     * Builds the same script as applyWebOption, but from the current fields rather than from
     * parameters, for callers that run it themselves.
     */
    val webSettingStringJs: String
        get() {
            var javaScript = ""
            javaScript += "var setting;"
            javaScript += "var settingVar = localStorage.getItem('theseed_settings');"
            javaScript += "if (!settingVar) {"
            javaScript += "   setting = {};"
            javaScript += "} else {"
            javaScript += "   setting = JSON.parse(settingVar);"
            javaScript += "}"
            javaScript += "setting['senkawa.left_sidebar'] = false;"
            javaScript += "setting['senkawa.hide_navcontrol'] = true;"
            javaScript += "setting['wiki.footnote_type'] = 'default';"
            javaScript += "setting['senkawa.dark_as_black'] = $mDarkAsBlack;"
            javaScript += "setting['wiki.no_use_prefers_color'] = true;" // override system
            javaScript += "setting['wiki.dark_mode'] = $isDarkMode;"
            javaScript += "setting['wiki.strike'] = '$strikeMode';"
            javaScript += "setting['senkawa.hide_arcalive_card'] = $mHideLiveCard;"
            javaScript += "setting['senkawa.hide_namunews_card'] = $mHideNewsCard;"
            javaScript += "setting['wiki.image_hide'] = '$mImageHideMode';"
            javaScript += "localStorage.setItem('theseed_settings', JSON.stringify(setting));"

            // hack to change dark mode
            javaScript += "localStorage.setItem('namu.use_dark', $isDarkMode);"
            return javaScript
        }

    /**
     * Falls back to Constant.DefaultTextSize when nothing is stored (-1), when the step is out of
     * range, or when the entry equals -1. For example, a stored 7 with a list of 5 falls back to
     * the default.
     */
    private fun loadFontSizePreference(): Int {
        val stored = loadIntFromPref(PREF_TEXT_SIZE, -1)
        // an invalid stored step falls back to the default step
        if (stored < 0 || stored >= Constant.getTextSize().size || Constant.getTextSize().get(stored) == -1) {
            return Constant.DefaultTextSize
        }
        return stored
    }

    /**
     * Keeping the field and preferences equal means a later applyChange sees no dark-mode change
     * for this value.
     */
    fun saveDarkMode(modeEnum: String) {
        mDarkMode = modeEnum
        saveToPref(PREF_DARK_MODE, modeEnum)
    }

    /**
     * An empty stored string means no mode was ever saved. Below Android 10 (Q), the old boolean
     * "darkMode" maps to night or day; on Q and later, the default is system. The final read
     * returns whatever was just saved.
     */
    fun loadDarkMode(): String {
        var modeEnum = loadTextFromPref(PREF_DARK_MODE, "")
        if (modeEnum.isBlank()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val darkModeLegacy = if (loadBooleanFromPref(
                        PREF_DARK_MODE_LEGACY,
                        false
                    )
                ) PREF_DARK_NIGHT else PREF_DARK_DAY
                saveToPref(PREF_DARK_MODE, darkModeLegacy)
            } else {
                saveToPref(PREF_DARK_MODE, PREF_DARK_SYSTEM)
            }
        }

        return loadTextFromPref(PREF_DARK_MODE, PREF_DARK_SYSTEM)
    }

    /**
     * The Boolean, Boolean?, Int and String overloads share this shape: one editor, one
     * synchronous commit per call.
     */
    private fun saveToPref(key: String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Null removes the key, so a later loadBooleanFromPref(key) returns null again.
     */
    private fun saveToPref(key: String, value: Boolean?) {
        val editor = sharedPreferences.edit()

        if (value == null) {
            editor.remove(key)
        } else {
            editor.putBoolean(key, value)
        }
        editor.commit()
    }

    private fun saveToPref(key: String, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    private fun saveToPref(key: String, value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    private fun loadBooleanFromPref(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    /**
     * The contains check is needed because getBoolean cannot report absence; without it, an unset
     * value would read as false.
     */
    private fun loadBooleanFromPref(key: String): Boolean? {
        val sharedPreferences = sharedPreferences
        if (!sharedPreferences.contains(key)) {
            return null
        }

        return sharedPreferences.getBoolean(key, false)
    }

    private fun loadIntFromPref(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    /**
     * Maps a null from getString to an empty string so callers always get non-null text.
     */
    private fun loadTextFromPref(key: String, defValue: String): String {
        return sharedPreferences.getString(key, defValue) ?: ""
    }

    /**
     * Fetched again on each access. The file is named after the package, and it is the same file
     * the companion's static helpers open.
     */
    private val sharedPreferences: SharedPreferences
        get () = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /**
     * Every nullable argument is null when that setting did not change during applyChange.
     */
    interface OnSaveListener {
        fun onSaveSetting(needWebRefresh: Boolean, darkMode: String?, fixHeader: Boolean?, darkTableAssist: Boolean?, fullscreen: Boolean?,
                          orientationMode: String?, keepHistory: Boolean?, showBottomToolbar: Boolean?, homeAdOff: Boolean?)
    }

    /**
     * The order of the mode constants matters: loadFromPref maps old Int values by their position
     * in arrays built from them.
     */
    companion object {

        const val ORIENTATION_MODE_VERTICAL = "vertical"
        const val ORIENTATION_MODE_HORIZONTAL = "horizontal"
        const val ORIENTATION_MODE_UNSPECIFIED = "unspecified"

        const val STRIKE_MODE_SHOW = "show"
        const val STRIKE_MODE_REMOVE = "remove"
        const val STRIKE_MODE_HIDE = "hide"

        private const val IMAGE_MODE_SHOW = "show"
        private const val IMAGE_MODE_HIDE = "hide"
        private const val IMAGE_MODE_HIDE_OVER_1MB = "hide_1mb"

        private const val PREF_FIX_HEADER = "fixHeader"
        private const val PREF_DARK_AS_BLACK = "darkAsBlack"
        private const val PREF_DARK_TABLE_ASSIST = "darkTableAssist"
        /**
         * These three strings are the values stored under "darkModeEnum".
         */
        const val PREF_DARK_DAY = "day"
        const val PREF_DARK_NIGHT = "night"
        const val PREF_DARK_SYSTEM = "system"
        private const val PREF_FONT_URL = "font_url"
        private const val PREF_FONT_LINEHEIGHT_FACTOR = "font_lineheight_factor"
        private const val PREF_FULLSCREEN = "fullscreen"
        private const val PREF_HISTORY = "history"
        private const val PREF_STRIKE = "strike"
        private const val PREF_IMAGE_HIDE = "imageHide"
        private const val PREF_SEARCH_HISTORY_ON = "search_history_on"
        private const val PREF_AD_OFF = "ad_off"
        private const val PREF_HOME_AD_OFF = "home_ad_off" // 설정에서 값을 변경한다.
        private const val PREF_AD_REMOTE_OFF = "ad_remote_off"
        private const val PREF_HOME_AD_REMOTE_OFF = "home_ad_remote_off"
        private const val PREF_NOMORE_CLEAR_BG_REMOTE = "nomore_clear_bg_remote"
        private const val PREF_ORIENTATION = "orientation"
        private const val PREF_DARK_MODE = "darkModeEnum"
        private const val PREF_DARK_MODE_LEGACY = "darkMode"
        private const val PREF_TEXT_SIZE = "textSize"
        private const val PREF_CHAR_COUNT = "charCount"
        private const val PREF_OUTER_NAME = "outer_name"
        private const val PREF_SHOW_BOTTOM_TOOLBAR = "show_bottom_toolbar"
        private const val PREF_KEYWORDABLE = "keywordable"
        private const val PREF_ADMOBB = "admobb"
        private const val PREF_HIDELIVECARD = "hide_live_card"
        private const val PREF_HIDENEWSCARD = "hide_news_card"
        private const val PREF_BASH = "pref_bash"
        private const val PREF_SHORT_SCREEN = "short_screen"
        private const val REMOTE_OUTER_META = "remote_outer"

        /**
         * Returns true when the remote flag is on or when Remote Config throws; only otherwise is
         * the local ad_off value (default false) used.
         */
        fun isAdOff(context: Context): Boolean {
            try {
                if (FirebaseRemoteConfig.getInstance().getBoolean(PREF_AD_REMOTE_OFF)) {
                    return true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return true
            }

            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(PREF_AD_OFF, false)
        }

        @JvmStatic
        fun clearTableBGRemote(): Boolean {
            try {
                if (FirebaseRemoteConfig.getInstance().getBoolean(PREF_NOMORE_CLEAR_BG_REMOTE)) {
                    return false
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Reads the remote flag directly, with no local fallback and no error handling.
         */
        fun isAdMobb(context: Context?): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean(PREF_ADMOBB)
        }

        /**
         * Defaults to false when never set.
         */
        fun isShortScreen(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(PREF_SHORT_SCREEN, false)
        }

        fun setShortScreen(context: Context, shortScreen: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(PREF_SHORT_SCREEN, shortScreen).commit()
        }


        fun getFontUrl(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getString(PREF_FONT_URL, null)
        }

        fun setFontUrl(context: Context, fontUrl: String?) {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(PREF_FONT_URL, fontUrl).commit()
        }

        /**
         * Returns 0f when never set.
         */
        fun getFontLineHeightFactor(context: Context): Float {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getFloat(PREF_FONT_LINEHEIGHT_FACTOR, 0f)
        }

        fun setFontLineHeightFactor(context: Context, fontLineheightFactor: Float) {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            sharedPreferences.edit().putFloat(PREF_FONT_LINEHEIGHT_FACTOR, fontLineheightFactor).commit()
        }

        fun getOuterName(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getString(PREF_OUTER_NAME, null)
        }

        fun setOuterName(context: Context, outerName: String?) {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(PREF_OUTER_NAME, outerName).commit()
        }

        /**
         * A non-empty remote string that differs from the local fallback is persisted first. The
         * method then returns the stored value, using the local fallback only when nothing is
         * stored.
         */
        fun getBash(context: Context): String? {
            var bash = "YOUR_BASH_KEY"
            try {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                val remote = firebaseRemoteConfig.getString(PREF_BASH)
                if (!TextUtils.isEmpty(remote) && !TextUtils.equals(bash, remote)) {
                    bash = remote
                    setBash(context, bash)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getString(PREF_BASH, bash)
        }

        fun setBash(context: Context, bash: String?) {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(PREF_BASH, bash).commit()
        }

        @JvmStatic
        fun getWebViewDirSuffix(context: Context): Int {
            return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).getInt("DIR_SUFFIX", 0)
        }

        @JvmStatic
        fun setWebViewDirSuffix(context: Context, dirSuffix: Int) {
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().putInt("DIR_SUFFIX", dirSuffix).commit()
        }

        /**
         * Defaults to true, so search history is on until something writes this key.
         */
        fun isSearchHistoryOn(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(PREF_SEARCH_HISTORY_ON, true)
        }
    }

}
