package com.obtabex.namuwiki

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Shared by the tests: start the app as the launcher does, let work settle, read what the app did. */
fun launch(intent: Intent? = null): ActivityController<NamuWikiViewerActivity> {
    val context = RuntimeEnvironment.getApplication()
    val start = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return Robolectric.buildActivity(NamuWikiViewerActivity::class.java, start).setup().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, while background work (network, Rx, coroutines) goes on. */
fun waitFor(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun prefs(): SharedPreferences =
    RuntimeEnvironment.getApplication().let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

/** A private field of the app's code, e.g. the activity's innerWebView. */
@Suppress("UNCHECKED_CAST")
fun <T> field(owner: Any, name: String): T {
    var type: Class<*>? = owner.javaClass
    while (type != null) {
        type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(owner) as T }
        type = type.superclass
    }
    error("no field $name")
}

/** The last script the app sent to [webView] with evaluateJavascript. */
fun lastJs(webView: WebView): String? = shadowOf(webView).lastEvaluatedJavascript

/** The first view in [view]'s tree (itself included) that [match] accepts. */
fun find(view: View, match: (View) -> Boolean): View? =
    if (match(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
