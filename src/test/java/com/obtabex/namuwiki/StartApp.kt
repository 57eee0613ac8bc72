/*
 * start builds the intent and starts whichever activity the intent names. The recursive print then
 * walks the visible view tree, and the drawer's table of contents and visited lists are printed
 * last, read from their adapters.
 */
package com.obtabex.namuwiki

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): starts the app in Robolectric from the manifest's launcher intent, optionally with
 * -Dstart.url=https://namu.wiki/w/... (a VIEW link) or -Dstart.text=word (PROCESS_TEXT), lets the main looper settle
 * and prints what the screen holds. Run with `mvn test -Dtest=StartApp`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // When both properties are given, start.text is applied last. Its action wins, while the
        // data from start.url stays on the intent.
        System.getProperty("start.url")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        System.getProperty("start.text")?.let {
            intent.action = Intent.ACTION_PROCESS_TEXT; intent.type = "text/plain"; intent.putExtra(Intent.EXTRA_PROCESS_TEXT, it)
        }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${context.javaClass.simpleName} started ${activity.javaClass.simpleName} (${intent.action} ${intent.data ?: ""})")
        print(activity.window.decorView, 0)
        val drawer = activity.findViewById<View>(R.id.right_drawer_wrap)
        println("right drawer (${if (drawer.isShown) "open" else "closed"}):")
        // A list with no adapter prints as empty instead of failing.
        for (list in listOf(R.id.toc_list, R.id.visited)) drawer.findViewById<ListView>(list).let { v ->
            println("  ${v.resources.getResourceEntryName(v.id)}: " + (0 until (v.adapter?.count ?: 0)).joinToString { "${v.adapter.getItem(it)}" })
        }
    }

    private fun print(view: View, depth: Int) {
        // A view that is not visible is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // An id of zero or below gives no name, and runCatching covers ids that the resources
        // cannot name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        // A view prints only if it has a name or non-blank text. Indentation grows only below
        // named views, so unnamed wrappers do not push their children to the right.
        if (id != null || text.isNotEmpty()) println("  ".repeat(depth) + "${view.javaClass.simpleName} ${id ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + (if (id != null) 1 else 0))
    }
}
