/*
 * Bridge object whose methods the page's JavaScript calls. Errors and rendered pages are handed to
 * NamuWikiViewerActivity on the main thread. wikiBody fetches every '|'-separated stylesheet,
 * rewrites it with SimpleCall.modifyCss and passes a URL-to-CSS map with the html; script files
 * are fetched only to pull out a search-completion key, which is kept in bash and saved through
 * SettingManager when it changes.
 */
package com.obtabex.namuwiki.activities

import android.webkit.JavascriptInterface
import com.obtabex.namuwiki.Constant
import com.obtabex.namuwiki.ui.SettingManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicReference

class InnerJSInterface(private val activity: NamuWikiViewerActivity) {
    /**
     * Starts from the saved key and is replaced with a new reference when a fetched script yields
     * a different one.
     */
    var bash = AtomicReference(SettingManager.getBash(activity))
        private set

    /**
     * Only the getter is exposed to JavaScript; the value is assigned from Kotlin.
     */
    @get:JavascriptInterface
    var initialUrl:String? = null

    @JavascriptInterface
    fun onReceiveError(code: Int, error: String, respHtml: String, failUrl: String)
    {
        // Bridge methods run off the main thread, so the activity callback is posted to the UI
        // thread.
        activity.runOnUiThread { activity.onReceivedError(code, error, respHtml, failUrl) }
    }

    @JavascriptInterface
    fun progressStart() {
        activity.onProgressChanged(20)
    }

    @JavascriptInterface
    fun wikiBody(baseUrl:String? = null, html: String, cssFileString: String? = null, jsFileString: String? = null, onLoadParam: String? = null) {

        val cssList = mutableListOf<Observable<Pair<String,String>>>()
        if (!cssFileString.isNullOrBlank()) {
            for (css in cssFileString.split("|")) {
                cssList.add(SimpleCall.simpleCall.simpleCall(css).map {
                    val cssStr = it.string()
                    Pair(if (css.startsWith("https") == false) Constant.wikiHttpsUrl + css else css, SimpleCall.modifyCss(cssStr))
                })
            }
        }

        if (!jsFileString.isNullOrBlank()) {
            for (js in jsFileString.split("|")) {
                // Each script is subscribed on its own and never awaited, so its result does not
                // delay or change the onWikiBody call.
                SimpleCall.simpleCall.simpleCall(js).subscribe {
                    val jsfile = it.string()

                    jsfile?.run {
                        // Picks the search-completion key out of the wiki's script
                        val find = "\\(\\\"Complete\\?b=\\\"\\.concat\\(encodeURIComponent\\(\\\"([^\\\"]+)\\\"\\),\\s?\\\"&q=\\\"\\)".toRegex().find(jsfile)
                        if (find != null) {
                            val values = find.groupValues
                            if (values.size >= 2) {
                                val bash = find.groupValues[1]

                                // The key is stored and persisted only when it is non-blank and
                                // differs from the current one, so a repeated key causes no write.
                                if (!bash.isNullOrBlank() && this@InnerJSInterface.bash.get() != bash) {
                                    this@InnerJSInterface.bash = AtomicReference(bash)
                                    this@InnerJSInterface.activity.let {
                                        SettingManager.setBash(it, bash)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // CSS results are collected once every fetch completes. With no stylesheets an empty array
        // is emitted, so onWikiBody still runs. A failed fetch prints the error and delivers the
        // page with no stylesheets.
        run {
            if (cssList.isNotEmpty())
                // merge emits in completion order, not list order, and toMap keeps the last entry
                // when two stylesheets share a URL.
                Observable.merge(cssList).toList().map (MutableList<Pair<String, String>>::toTypedArray).toObservable()
            else
                Observable.just(arrayOf<Pair<String, String>>())
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                { css ->
                    activity.onWikiBody(baseUrl, "<!Doctype html>$html", css.map { it.first to it.second }.toMap(), onLoadParam)
                },
                {
                    it.printStackTrace()
                    activity.onWikiBody(baseUrl, "<!Doctype html>$html", mapOf(), onLoadParam)
                },
                {}
        )

    }

    @JavascriptInterface
    fun getBaseUrl(): String {
        // Lets the page script read the same base URL used for loadWord and loadSearch.
        return Constant.wikiHttpsUrl
    }

    @JavascriptInterface
    fun wikiBody(html: String) = wikiBody(null, html,null, null,null)
    @JavascriptInterface
    fun wikiBody(baseUrl:String?, html: String) = wikiBody(baseUrl, html,null, null,null)
    @JavascriptInterface
    fun wikiBody(baseUrl:String?, html: String, cssFileString: String?) = wikiBody(baseUrl, html,cssFileString, null,null)
    @JavascriptInterface
    fun wikiBody(baseUrl:String?, html: String, cssFileString: String?, jsFileString: String?) = wikiBody(baseUrl, html,cssFileString, jsFileString,null)

    companion object {
        // Name constant for this bridge object.
        const val NAME = "andro"
    }
}
