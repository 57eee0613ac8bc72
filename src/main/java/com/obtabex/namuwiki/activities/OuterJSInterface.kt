/*
 * Bridges a WebView page script and the viewer activity: methods marked @JavascriptInterface are
 * called by the script, parse the JSON strings it passes, and hand the results to the activity or
 * to registered callbacks on the UI thread. At construction it reads a remote config entry,
 * downloads a newer outer script, checks its hash and stores it in app files. getOuterJS then
 * serves that stored file, or the bundled asset when none is recorded. Flags such as fixHeader and
 * clearBG are read back by the script, and footnotes pile up across calls until clearFootnote
 * empties them. passLoadedResource fetches the page's stylesheets into resFileMap and then fires
 * onWebResourceChanged, and the save and restore methods carry that URL list across activity
 * recreation.
 */
package com.obtabex.namuwiki.activities

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obtabex.namuwiki.ui.SettingManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge methods run on a WebView thread rather than the UI thread, so every call that touches the
 * activity is posted with runOnUiThread.
 */
class OuterJSInterface(private val activity: NamuWikiViewerActivity) {
    var fixHeader = false

    /**
     * Volatile because the script reads it through takeAutocompleteWord on the bridge thread,
     * while it may be assigned from another thread.
     */
    @Volatile
    var autoCompleteWord: String? = null

    /**
     * Both callbacks receive fully built lists on the UI thread; while a callback is null, the
     * parsed results are dropped.
     */
    var autoCompleteCallback: ((List<String>) -> Unit)? = null
    var recentChangeCallback: ((List<JSONObject>) -> Unit)? = null
    /**
     * onToc, onFootnote and onFootnotes append to this list, and only clearFootnote empties it, so
     * entries from successive calls accumulate.
     */
    val footnotes = mutableListOf<NamuWikiViewerActivity.FootnoteItem>()

    var onLoad: String? = null
    var wikiHtml: Pair<String, String>? = null

    /**
     * Starts the remote check at construction; a downloaded script only takes effect at a later
     * getOuterJS call, once the saved name has changed.
     */
    init {
        checkOuter(activity)
    }

    /**
     * Maps each absolute stylesheet URL to its CSS after modifyCss; it stays null until the first
     * fetch completes.
     */
    var resFileMap: Map<String, String>? = null

    /**
     * Uses the file "remote__<saved name>" in filesDir when it exists; a missing name or file
     * falls through the elvis to the asset. The caller must close the returned stream.
     */
    fun getOuterJS(): InputStream {
        val outerFileName = SettingManager.getOuterName(activity)
        return if (outerFileName != null) {
            val filesDir = activity.filesDir
            val outerFile = File(filesDir, "remote__$outerFileName")
            if (outerFile.exists()) {
                FileInputStream(outerFile)
            } else {
                null
            }
        } else {
            null
        } ?: activity.resources.assets.open("html/outer.js")
    }

    /**
     * Expects JSON with version, name and hash; a missing key or bad JSON throws inside the try
     * and is only logged. Configs below version 3602, or naming the script already saved, stop
     * here, so the same file is not downloaded twice.
     */
    private fun checkOuter(context: Context) {
        val outerJson = FirebaseRemoteConfig.getInstance().getString("remote_outer")
        if (outerJson.isNullOrBlank()) return

        try {
            val jsonObject = JSONObject(outerJson)
            val remoteOuterMeta = RemoteOuterMeta(
                jsonObject.getInt("version"),
                jsonObject.getString("name"),
                jsonObject.getString("hash")
            )
            if (remoteOuterMeta.baseVersion < 3602) {
                return
            }
            val outerName = SettingManager.getOuterName(context)
            if (outerName == remoteOuterMeta.name) {
                return
            }
            loadOuter(remoteOuterMeta)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * name serves both as the download path segment and as the suffix of the local file name.
     */
    data class RemoteOuterMeta(val baseVersion: Int, val name: String, val hash: String)

    /**
     * The download runs on the io scheduler, and its body is checked and written on the main
     * thread.
     */
    private fun loadOuter(remoteOuterMeta: RemoteOuterMeta) {
        SimpleCall.firebaseCall
            .simpleCall("https://remote-res.example/res/${remoteOuterMeta.name}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { responseBody ->
                val content = responseBody.string()
                if (content.isNotBlank()) {
                    // Only keep content whose hash matches the remote config
                    val hash = String.format("%x", content.hashCode())
                    if (remoteOuterMeta.hash != hash) return@subscribe
                    var fileWriter: FileWriter? = null
                    var out: BufferedWriter? = null
                    try {
                        val filesDir = activity.filesDir
                        val outerFile = File(filesDir, "remote__${remoteOuterMeta.name}")
                        fileWriter = FileWriter(outerFile)
                        out = BufferedWriter(fileWriter)
                        out.write(content)
                        // If opening or writing throws, the saved name stays unchanged and the
                        // earlier outer script remains in use.
                        SettingManager.setOuterName(activity, remoteOuterMeta.name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Closing out first flushes the buffered text into fileWriter.
                        out?.close()
                        fileWriter?.close()
                    }
                }
            }
    }

    @JavascriptInterface
    fun fixHeader(): Boolean {
        return fixHeader
    }

    @JavascriptInterface
    fun dropTextShadowInDarkTable(): Boolean {
        return dropTextShadowInDarkTable
    }

    /**
     * Both flags start true and are read by the script through the bridge getters above.
     */
    var dropTextShadowInDarkTable = true
    var clearBG = true

    // 내장 Darktable 제거 플래그
    @JavascriptInterface
    fun clearTableBG(): Boolean {
        return clearBG
    }

    /**
     * Both stay empty strings until the script calls onCallHash.
     */
    var configHash: String = ""
    var sessionHash: String = ""

    // 내장 해시 전달
    @JavascriptInterface
    fun onCallHash(configHash: String, sessionHash: String) {
        this.configHash = configHash
        this.sessionHash = sessionHash
    }

    @JavascriptInterface
    fun takeAutocompleteWord(): String? {
        return autoCompleteWord
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun onAutocomplete(words: String) {
        val jsonArray = JSONArray(words)
        val list = mutableListOf<String>()
        for (idx in 0 until jsonArray.length()) {
            list.add(jsonArray.getString(idx))
        }
        autoCompleteCallback?.let { callback -> activity.runOnUiThread { callback.invoke(list) } }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun onRecentChange(recentChanges: String) {
        val jsonArray = JSONArray(recentChanges)
        val result = mutableListOf<JSONObject>()
        for (idx in 0 until jsonArray.length()) {
            result.add(jsonArray.getJSONObject(idx))
        }
        recentChangeCallback?.let { callback -> activity.runOnUiThread { callback.invoke(result) } }
    }

    @JavascriptInterface
    fun onToc(toc: String, footnotesJson: String) {
        val items = mutableListOf<NamuWikiViewerActivity.TocItem>()
        // A failure on any entry clears the partial list, so a malformed TOC shows no entries at
        // all.
        if (!TextUtils.isEmpty(toc)) {
            try {
                val jsonArray = JSONArray(toc)
                for (idx in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(idx)
                    val item = NamuWikiViewerActivity.TocItem(
                        jsonObject.getString("href"),
                        jsonObject.getString("title"),
                        jsonObject.getInt("depth")
                    )
                    items.add(item)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                items.clear()
            }
        }

        // Only logged: an empty string still reaches JSONArray, which throws, and the catch below
        // swallows that.
        if (TextUtils.isEmpty(footnotesJson)) {
            FirebaseCrashlytics.getInstance().log("onFootnotes json empty.")
        }
        try {
            val jsonArray = JSONArray(footnotesJson)
            for (idx in 0 until jsonArray.length()) {
                var jsonObject = jsonArray.getJSONObject(idx)
                val id = jsonObject.getString("id")
                val text = jsonObject.getString("text")
                val title = jsonObject.getString("title")
                footnotes.add(
                    NamuWikiViewerActivity.FootnoteItem(id, "$text $title")
                )
            }
        } catch (t: JSONException) {
            t.printStackTrace()
        }
        // plus builds a new list, so the UI gets a snapshot with TOC entries first and then every
        // accumulated footnote.
        val tocAndFootnotes = items + footnotes
        activity.runOnUiThread {
            activity.onToc(tocAndFootnotes)
        }
    }

    @JavascriptInterface
    fun onTitle(title: String) {
        activity.runOnUiThread { activity.onWikiTitle(title) }
    }

    @JavascriptInterface
    fun passLoadedResource(cssFileString: String?, jsFileString: String?, cssReport: String?): Boolean {
        // Splits on "|" and drops blank parts. A site-relative path such as "/a.css" gets the
        // fixed https origin prepended, and entries starting with https are kept as they are.
        val cssFiles: Array<String> = cssFileString?.split("|")
            ?.filter { it.isNotBlank() }
            ?.map { if (it.startsWith("https")) it else "https://namu.wiki$it" }
            ?.toTypedArray() ?: arrayOf()
        val jsFiles: Array<String> = arrayOf()
        // With no stylesheets, it reports cssReport to Crashlytics and returns false without
        // fetching.
        if (cssFiles.isEmpty()) {
            FirebaseCrashlytics.getInstance()
                .recordException(IllegalStateException("resReport - ${cssReport ?: "unknown"}"))
            return false
        }
        // Comparing sorted lists ignores order, so the same set of URLs as the current map returns
        // false without a new fetch.
        if (cssFiles
                .plus(jsFiles)
                .sorted() == resFileMap?.keys?.sorted()
        ) {
            return false
        }
        val list = mutableListOf<Observable<Pair<String, String>>>()
        if (cssFiles.any { it.isNotBlank() }) {
            cssFiles.forEach { fileUrl ->
                val req = SimpleCall.simpleCall
                    .simpleCall(fileUrl)
                    .map { Pair(fileUrl, SimpleCall.modifyCss(it.string())) }
                list.add(req)
            }
        }
        if (jsFiles.isNotEmpty()) {
            jsFiles.forEach { fileUrl ->
                val req = SimpleCall.simpleCall
                    .simpleCall(fileUrl)
                    .map { Pair(fileUrl, it.string()) }
                list.add(req)
            }
        }
        // merge emits in completion order and toList gathers the results; if any request fails,
        // the error handler only logs, and neither the map nor the listener is touched.
        val reqAll = if (list.isNotEmpty()) {
            Observable.merge(list).toList().map {
                it.toTypedArray()
            }.toObservable()
        } else {
            Observable.just(arrayOf<Pair<String, String>>())
        }
        reqAll.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resFileMap = it.toMap()
                onWebResourceChanged?.invoke()
            }, {
                it.printStackTrace()
            }, {})
        // Returns before any fetch finishes, while the map is replaced later on the main thread.
        return true
    }

    /**
     * Invoked on the main thread right after resFileMap is replaced.
     */
    var onWebResourceChanged: (() -> Unit)? = null

    @JavascriptInterface
    fun showImage(src: String, videoSrc: String, alt: String, width: Float, height: Float): Boolean {
        // Forwards only when either URL is http, https or protocol-relative "//"; other schemes
        // and blank values are ignored.
        if (videoSrc.isNotBlank()
            && (videoSrc.startsWith("http://")
                    || videoSrc.startsWith("https://")
                    || videoSrc.startsWith("//"))
            || (src.isNotBlank()
                    && (src.startsWith("http://")
                    || src.startsWith("https://")
                    || src.startsWith("//")))
        ) {
            activity.runOnUiThread { activity.showImage(src, videoSrc, alt, width, height) }
            return false
        }
        return false
    }

    @JavascriptInterface
    fun clearFootnote() {
        footnotes.clear()
    }

    @JavascriptInterface
    fun onFootnote(id: String, text: String, title: String) {
        // Stores text alone as the footnote body, while onToc and onFootnotes join text and title.
        footnotes.add(
            NamuWikiViewerActivity.FootnoteItem(id, text)
        )
    }

    @JavascriptInterface
    fun onFootnotes(json: String) {
        // Same format and handling as the footnote part of onToc, appending to the shared list.
        if (TextUtils.isEmpty(json)) {
            FirebaseCrashlytics.getInstance().log("onFootnotes json empty.")
        }
        try {
            val jsonArray = JSONArray(json)
            for (idx in 0 until jsonArray.length()) {
                var jsonObject = jsonArray.getJSONObject(idx)
                val id = jsonObject.getString("id")
                val text = jsonObject.getString("text")
                val title = jsonObject.getString("title")
                footnotes.add(
                    NamuWikiViewerActivity.FootnoteItem(id, "$text $title")
                )
            }
        } catch (t: JSONException) {
            t.printStackTrace()
        }
    }

    @JavascriptInterface
    fun showFootnote(html: String, textContent: String, linkHref: String, hasKatex: Boolean): Boolean {
        // Empty html returns true with nothing shown; otherwise the popup is posted and false is
        // returned.
        if (TextUtils.isEmpty(html)) return true
        activity.runOnUiThread { activity.showFootnote(html, textContent, linkHref, hasKatex) }
        return false
    }


    @JavascriptInterface
    fun onBigAd(height: Int): Boolean {
        // Logs a "big_ad" analytics event carrying the height, and any error in doing so is
        // swallowed.
        activity.runOnUiThread {
            try {
                FirebaseAnalytics.getInstance(activity).run {
                    val bundle = Bundle().apply {
                        putInt("height", height)
                    }
                    logEvent("big_ad", bundle)
                }
            } catch (t: Throwable) {
            }
        }
        return false
    }

    @JavascriptInterface
    fun scrollCallback(scroll: Int) {
        // Applies the scroll position the script reports to the WebView on the UI thread.
        activity.runOnUiThread { activity.binding.webview.scrollY = scroll }
    }

    fun saveResFileBundle(saveInstance: Bundle) {
        // Saves only the URLs, not the CSS; a null or empty map writes no key, so a later restore
        // calls back at once.
        resFileMap?.takeIf { it.isNotEmpty() }?.run {
            saveInstance.putStringArray(BUNDLE_RES_FILES, keys.toTypedArray())
        }
    }

    /**
     * callback runs once in every path: at once when the key is absent, after all fetches
     * complete, or on the first error.
     */
    fun restoreResFileBundle(saveInstance: Bundle, callback: () -> Unit) {
        if (saveInstance.containsKey(BUNDLE_RES_FILES).not()) {
            callback()
            return
        }
        // run returns the subscription's Disposable, which is non-null, so the trailing ?:
        // callback() fires only for a missing or empty array.
        saveInstance.getStringArray(BUNDLE_RES_FILES)?.takeIf { it.isNotEmpty() }?.run {
            val reqs = mutableListOf<Observable<Pair<String, String>>>()
            for (filePath in this) {
                val req = SimpleCall.simpleCall.simpleCall(filePath)
                    .subscribeOn(Schedulers.io())
                    .map { Pair(filePath, SimpleCall.modifyCss(it.string())) }
                reqs.add(req)
            }
            Observable.merge(reqs).toList().map {
                it.toTypedArray()
            }.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    resFileMap = it.toMap()
                }, {
                    it.printStackTrace()
                    callback()
                }, {
                    callback()
                })
        } ?: callback()
    }

    @JavascriptInterface
    fun getLoadParam(): String? {
        return null
    }

    companion object {
        const val NAME = "viewerapp"
        /**
         * Bundle key that saveResFileBundle writes and restoreResFileBundle reads.
         */
        private const val BUNDLE_RES_FILES = "BUNDLE_RES_FILE_URLS"
    }
}
