/*
 * Runs app-wide startup and keeps shared state in the companion object: context, fontPath, tracker
 * and analytics. onCreate sets context first, since later steps and other code read it. It then
 * adjusts WebView storage on Android P and later, initialises Firebase, Realm and ads, picks a
 * font file, and sets up analytics. Rx errors that cannot be delivered are then dropped.
 */
package com.obtabex.namuwiki.application

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.webkit.WebView

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.obtabex.namuwiki.ui.SettingManager

import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmConfiguration

class NamuWikiApplication : MultiDexApplication() {
    companion object {
        lateinit var context : Context

        var fontPath: String? = null

        var tracker : Tracker? = null

        var analytics : GoogleAnalytics? = null

        fun initRealm(context: Context) {
            Realm.init(context)

            val config = RealmConfiguration.Builder().run {
                // Must equal the last step below; a database at version 2 runs all three blocks in
                // turn, one at 3 runs only the blocks for 4 and 5.
                schemaVersion(5)
                migration { realm, oldVersion, _ ->
                    val schema = realm.schema
                    var currentVersion = oldVersion
                    if (currentVersion < 3) {
                        schema.create("PendingListItem")
                            .addField("title", String::class.java)
                            .addField("url", String::class.java);
                        currentVersion = 3
                    }
                    if (currentVersion < 4) {
                        schema.get("WikiItem")!!.addField("favorite", Boolean::class.java)
                        currentVersion = 4
                    }
                    if (currentVersion < 5) {
                        // Every existing WikiItem gets rev -1, so old rows can be told apart from
                        // ones that have a real revision.
                        schema.get("WikiItem")!!.addField("rev", Int::class.java).transform { obj -> obj.set("rev", -1) }
                    }
                }
                build()
            }
            Realm.setDefaultConfiguration(config)
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(applicationContext)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
        }
        // WebView's data directory suffix can only be set before this process first uses a
        // WebView, so this runs early in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val dirSuffix = SettingManager.getWebViewDirSuffix(context)
            if (dirSuffix > 0)
                WebView.setDataDirectorySuffix("_$dirSuffix")

            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            try {
                val procList = am.runningAppProcesses
                // With more than one app process running, an uptime-based suffix keeps this
                // process's WebView data apart from the others'.
                if (procList.size > 1) {
                    WebView.setDataDirectorySuffix("_${SystemClock.uptimeMillis()}")
                }

            } catch (e: Throwable) {}
        }

        FirebaseApp.initializeApp(context)

        initRealm(context)

        MobileAds.initialize(context)

        // 폰트 설정
        try {
            val fontDir = getExternalFilesDir("Font")
            // A missing getExternalFilesDir result throws here and is caught below; a newly
            // created directory leaves fontPath null for this launch.
            if (!fontDir!!.exists()) {
                fontDir.mkdir()
            } else {
                val children = fontDir.listFiles { _, filename ->
                    filename != null && (filename.endsWith(".ttf") || filename.endsWith(".otf"))
                }
                if (children != null && children.size > 0) {
                    // Only the first .ttf or .otf returned by listFiles is used.
                    fontPath = children[0].absolutePath
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        initAnalytics()

        // Ignore errors that RxJava cannot deliver
        RxJavaPlugins.setErrorHandler {  }
    }

    private fun initAnalytics() {
        val analytics = GoogleAnalytics.getInstance(this)
        // The period is in seconds, so hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800)
        Companion.analytics = analytics

        val tracker = analytics.newTracker("UA-XXXXXXXX-X")
        tracker.enableExceptionReporting(true)
        tracker.enableAutoActivityTracking(true)
        Companion.tracker = tracker
    }
}
