package com.obtabex.namuwiki.activities

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.SystemClock
import android.os.Vibrator
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLayoutChangeListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebViewCompat

import com.bumptech.glide.Glide
import com.caverock.androidsvg.SVG
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.Util
import com.obtabex.namuwiki.activities.autocomplete.AutoCompleteListFragment
import com.obtabex.namuwiki.application.NamuWikiApplication
import com.obtabex.namuwiki.databinding.MainBinding
import com.obtabex.namuwiki.manager.PendingListItem
import com.obtabex.namuwiki.manager.PendingListManager
import com.obtabex.namuwiki.manager.WikiHistoryManager
import com.obtabex.namuwiki.manager.WikiItem
import com.obtabex.namuwiki.ui.FindActionModeCallback
import com.obtabex.namuwiki.ui.FontManager
import com.obtabex.namuwiki.ui.FootnoteUtil
import com.obtabex.namuwiki.ui.HeaderController
import com.obtabex.namuwiki.ui.ImageViewerController
import com.obtabex.namuwiki.ui.ObservableWebView
import com.obtabex.namuwiki.ui.PreferenceListenInterface
import com.obtabex.namuwiki.ui.SettingManager

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort

import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import org.xml.sax.XMLReader

import kotlin.system.exitProcess

/**
 * Acts as the search fragment's listener (onWord, onSearch, close) and as the listener for the
 * preferences view closing. Every view it drives comes from the single MainBinding inflated below.
 */
open class NamuWikiViewerActivity : AppCompatActivity(), AutoCompleteListFragment.OnSearchInteractionListener,
    PreferenceListenInterface {
    /**
     * Inflated on first access. onCreate passes binding.root to setContentView, so every later
     * binding lookup refers to that same view tree.
     */
    public val binding by lazy { MainBinding.inflate(layoutInflater) }
    /**
     * Registered on innerWebView in initializeWebView. onResume writes initialUrl into it before
     * startWiki runs, and onClickSearch reads its bash value, which must be non-null by then.
     */
    public lateinit var innerJSInterface : InnerJSInterface
    /**
     * Created with WebView(this) in initializeWebView and never added to a layout in this class.
     * It only runs scripts, through go() and startWiki().
     */
    private lateinit var innerWebView : WebView
    /**
     * Held from onCreate until the next onResume, which uses it to restore the last URL and then
     * sets it to null, so a restore is attempted on the first resume only.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Stays false until the outer WebView first calls onPageFinished. Until then onNewIntent
     * stores incoming intents in newIntent, and each onResume calls startWiki again.
     */
    private var isWebviewStarted = false
    /**
     * Receives every non-blocked title from onWikiTitle and provides the Realm instance behind the
     * visited list. Its keep-history flag follows the setting.
     */
    private val historyManager = WikiHistoryManager()
    private lateinit var headerController: HeaderController
    /**
     * Last title passed to setTitle. onClickSearch passes it as the search fragment's starting
     * text.
     */
    private var title: String = ""
    lateinit var imageViewerController: ImageViewerController

    /**
     * Zero means the ad-choice prompt has not been shown by this activity instance. initHomeAd
     * stores SystemClock.elapsedRealtime() when it shows the prompt, and requestAd waits 5000 ms
     * past that stamp before loading an ad while the user has made no choice.
     */
    private var initAdMills: Long = 0

    private var mIsInfoPage = false
    /**
     * Set by onWikiTitle when the title starts with the category prefix. While true, the xref
     * drawer button does nothing and in-page wiki links are loaded with forceDirect set to true.
     */
    private var mIsCategoryPage = false
    /**
     * Set by onReceivedError and sent as the Referer header when the outer page follows a
     * chk_jschl link.
     */
    private var mLastFailedUrl: String? = null

    /**
     * Intent from onNewIntent that arrived before the web view had started. onResume reads its
     * https data as the initial URL and then clears it.
     */
    private var newIntent : Intent? = null
    /**
     * Launch intent kept from onCreate. onResume uses it only when there is no saved state and no
     * newIntent, then clears it.
     */
    private var createdIntent : Intent? = null

    private lateinit var mVisitedAdaptor: WikiHistoryManager.WikiHistoryAdaptor
    /**
     * Filled by onToc. Clicks in the drawer's TOC list turn its items into goFootnote or goHeading
     * scripts.
     */
    lateinit var mTocAdaptor : ArrayAdapter<TocItem>
    lateinit var settingManager : SettingManager
    /**
     * Mode last applied by changeMode. The settings save listener and onConfigurationChanged
     * compare against it to decide whether recreate() is needed.
     */
    private var currentDarkMode : Boolean = false
    public lateinit var outerJSInterface : OuterJSInterface
    /**
     * Adapter for the pending-items strip. initPendingRecycler must assign it in onCreate, because
     * onStart calls notifyDataSetChanged on it.
     */
    public lateinit var adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Registered on the history Realm by loadDrawList while keep-history is on. On any Realm
     * change it re-queries every WikiItem, sorted by date and by favorite (both descending), and
     * pushes the results into the visited adapter.
     */
    private val historyChangedListener = RealmChangeListener<Realm> {
            realm ->
        val results: RealmResults<WikiItem> = realm.where(WikiItem::class.java).findAll()
            .sort("date", Sort.DESCENDING)
            .sort("favorite", Sort.DESCENDING)
        mVisitedAdaptor.setData(results)
        mVisitedAdaptor.notifyDataSetChanged()
    }

    /**
     * Holds every support action mode that is open, such as the find bar. doUpdateVisitedHistory
     * finishes them on real navigation, and onBackPressed gives the back key to the framework
     * while any are open.
     */
    private val actionModeSet = HashSet<ActionMode>()

    /**
     * Shared by the drawer buttons that initFunction registers. Each branch acts on the current
     * outer page, then the drawer closes. The xref branch on an info or category page returns
     * early and leaves the drawer open.
     */
    private val mOnFunctionClickListener = OnClickListener {
        when (it.id) {
            R.id.about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.button_fontdown -> fontDown()
            R.id.button_fontup -> fontUp()
            R.id.button_font -> fontSetting()
            R.id.share -> share()
            R.id.button_xref -> {
                if (mIsInfoPage || mIsCategoryPage) return@OnClickListener
                goXref()
            }

            // Clears the highlights of any earlier find before a new find action mode opens.
            // Failures are only printed.
            R.id.button_search -> try {
                binding.webview.clearMatches()
                showFindDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.button_discuss -> {
                val url: String? = binding.webview.url
                if (!TextUtils.isEmpty(url)) {
                    if (url!!.indexOf("/w/") > 0) {
                        val discussUrl: String = url.replaceFirst("/w/".toRegex(), "/discuss/")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(discussUrl))
                        startActivity(intent)
                    }
                }
            }

            // Same rewrite as the discuss branch, with "/history/" in place of "/w/".
            R.id.button_history -> {
                val url: String? = binding.webview.url
                if (!TextUtils.isEmpty(url)) {
                    if (url!!.indexOf("/w/") > 0) {
                        val historyUrl: String = url.replaceFirst("/w/".toRegex(), "/history/")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(historyUrl))
                        startActivity(intent)
                    }
                }
            }

            // Same rewrite again, with "/edit/". URLs without a "/w/" segment do nothing.
            R.id.button_edit -> {
                val url: String? = binding.webview.url
                if (!TextUtils.isEmpty(url)) {
                    if (url!!.indexOf("/w/") > 0) {
                        val editUrl: String = url.replaceFirst("/w/".toRegex(), "/edit/")
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(editUrl))
                        startActivity(intent)
                    }
                }
            }
        }

        binding.drawer.closeDrawers()
    }

    private val mOnGestureListener = ViewOnGestureListener()

    private val mOuterWebClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            if (url.startsWith("https://namu.vviewer.wiki")) {
                val uri = Uri.parse(url.replaceFirst("vviewer.".toRegex(), ""))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            // Relative wiki links such as "/w/Foo" are made absolute, so the prefix checks below
            // also match them.
            val urlFinal = if (url.startsWith("/w/")) "https://namu.wiki$url" else url

            // The check page is loaded directly in the outer view, with the URL that last failed
            // as its Referer.
            if (urlFinal?.startsWith("https://namu.wiki/cdn-cgi/l/chk_jschl?") == true) {
                val headers: MutableMap<String, String?> = HashMap()
                headers["Referer"] = mLastFailedUrl
                binding.webview.loadUrl(urlFinal, headers)
                return true
            }

            if (urlFinal?.startsWith("https://namu.wiki/cdn-cgi/l/chk_captcha?") == true) {
                binding.webview.loadUrl(urlFinal)
                return true
            }

            // The bare root URL loads the default page through the inner view, passing the cookies
            // currently stored for .namu.wiki.
            if ("https://namu.wiki/" == urlFinal) {
                val cookie = CookieManager.getInstance()
                    .getCookie(".namu.wiki")
                goDefault(cookie)
                return true
            }

            // The site's settings URL opens this app's own settings dialog instead.
            if ("https://namu.wiki/settings" == urlFinal) {
                settingManager.showSettingDialog(binding.webview, mOnSettingSaveListener)
                return true
            }

            if (urlFinal?.startsWith("https://namu.wiki") == true) {

                // Removes "&_=" and everything after it, e.g. ".../search/abc?x=1&_=123" becomes
                // ".../search/abc?x=1".
                val processedUrl: String = urlFinal.replace("&_=.*".toRegex(), "")

                // These contains checks run in order and match anywhere in the URL, query
                // included. Search and go links use the search loader, random links the random
                // loader, and xref and backlink links the xref loader.
                if (processedUrl.contains("/search/")) {
                    goSearchOldSchool(processedUrl)
                    return true
                }

                if (processedUrl.contains("/random")) {
                    goRandomOld()
                    return true
                }

                if (processedUrl.contains("/go/")) {
                    goSearchOldSchool(processedUrl)
                    return true
                }


                if (processedUrl.contains("/xref/")) {
                    goXrefOld(processedUrl)
                    return true
                }

                if (processedUrl.contains("/backlink/")) {
                    goXrefOld(processedUrl)
                    return true
                }

                // Any other namu.wiki path outside /w/ goes to an outside handler. If no activity
                // can take it, nothing happens.
                if (!processedUrl.startsWith("https://namu.wiki/w/")) {
                    try {
                        val uri = Uri.parse(processedUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } catch (ignored: ActivityNotFoundException) {
                    }

                    return true
                }

                // Everything after the first "/w/", still percent-encoded, including any query and
                // fragment.
                val keyword = processedUrl.substring(processedUrl.indexOf("/w/") + 3)
                var keywordDecoded: String? = null
                var query: String? = null
                var fragment: String? = null

                try {
                    val uri = Uri.parse(processedUrl)

                    // URLDecoder also turns '+' into a space. Trace for ".../w/A%20B?from=x#s1":
                    // decoded "A B?from=x#s1", minus "?from=x" gives "A B#s1" with query "from=x",
                    // minus "#s1" gives "A B" with fragment "s1".
                    keywordDecoded = URLDecoder.decode(keyword, "utf-8")
                    if (keywordDecoded.contains("?")) {
                        keywordDecoded = keywordDecoded.replace("?" + uri.query, "")
                        query = uri.encodedQuery
                    }
                    if (keywordDecoded.contains("#")) {
                        keywordDecoded = keywordDecoded.replace("#" + uri.fragment, "")
                        fragment = uri.encodedFragment
                    }

                } catch (ignored1: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                    FirebaseCrashlytics.getInstance().setCustomKey("url", processedUrl)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // Category pages ask the inner loader to open the target directly.
                val forceDirect = mIsInfoPage || mIsCategoryPage
                if (query == null && fragment == null) goWordOldSchool(
                    keywordDecoded,
                    forceDirect,
                    null,
                    null
                )
                else goWordOldSchool(keywordDecoded, forceDirect, query, fragment)
                return true
            }


            // The only case where the outer WebView loads the URL itself.
            if (urlFinal?.startsWith("file://") == true) return false

            if (urlFinal?.startsWith("intent://") == true) {
                var pkg: String? = null
                try {
                    val urlIntent: Intent = Intent.parseUri(urlFinal, Intent.URI_INTENT_SCHEME);
                    urlIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    urlIntent.component = null
                    urlIntent.selector = null
                    pkg = urlIntent.`package`
                    startActivity(urlIntent);
                    return true;
                } catch (e: ActivityNotFoundException) {
                    if (!TextUtils.isEmpty(pkg)) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        ("market://details?id=" + pkg)
                                    )
                                )
                            )
                        } catch (e1: Throwable) {
                            e1.printStackTrace()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                return true
            }

            // Any remaining scheme goes to ACTION_VIEW. Failures are logged with the URL and
            // swallowed, and the method still reports the link as handled.
            try {
                val uri = Uri.parse(urlFinal)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().log("URI FORWORD - $urlFinal")
                e.printStackTrace()
            }

            return true
        }

        // Runs the current settings script at the start of every outer page load.
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Util.runJS(view, settingManager.webSettingStringJs)
        }

        // Adds the viewer_outer.js script tag once per document, guarded by its element id. The
        // relative src is served by shouldInterceptRequest through a last-path-segment match. Its
        // onload calls onLoadResource() and then whatever script text outerJSInterface.onLoad
        // holds. The first finished page also marks the web view as started.
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Util.runJS(
                view,
                "if (!document.getElementById('viewer_outer')) { var scriptChild = document.createElement('script'); scriptChild.src='../viewer_outer.js'; scriptChild.type='text/javascript'; scriptChild.id='viewer_outer'; scriptChild.onload=function() { onLoadResource(); ${outerJSInterface.onLoad} }; document.documentElement.appendChild(scriptChild); }"
            )
            isWebviewStarted = true
        }


        // Both public overloads pass into the private Uri version. The String overload only takes
        // URLs that start with "http".
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            if (request.url != null) {
                return shouldInterceptRequest(request.url)
            }

            return null
        }

        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            if (url.startsWith("http")) {
                val uri = Uri.parse(url)
                return shouldInterceptRequest(uri)
            }

            return null
        }

        // Tries sources in this order: the stored page HTML on an exact URL match, then resFileMap
        // on the full URL, then the named local files. Returning null lets the WebView fetch from
        // the network.
        private fun shouldInterceptRequest(requestUri: Uri): WebResourceResponse? {

            // Opaque URIs such as data: or mailto: are not hierarchical and are handed back to the
            // WebView at once.
            if (!requestUri.isHierarchical) {
                return null
            }
            try {
                val wikiHtml: Pair<String, String>? = outerJSInterface.wikiHtml
                // Matches only the exact URL onWikiBody built, mills parameter included, so an
                // older copy of the page URL is not answered from memory.
                if (wikiHtml != null && requestUri.toString() == wikiHtml.first) {
                    return WebResourceResponse(
                        "text/html", "utf-8",
                        ByteArrayInputStream(
                            wikiHtml.second.toByteArray(charset("UTF-8"))
                        )
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                // If resFileMap is null, the !! throws, the throw is caught below, and the lookup
                // falls through to the later checks.
                val fileContent: String? = outerJSInterface.resFileMap!!.get(requestUri.toString())
                if (fileContent != null) {
                    return WebResourceResponse(
                        if (requestUri.toString().lowercase()
                                .endsWith(".css")
                        ) "text/css" else (if (requestUri.toString().lowercase().endsWith(".js")) "application/javascript" else "text/plain"), "utf-8", 
                        ByteArrayInputStream(
                            fileContent.toByteArray(charset("UTF-8"))
                        )
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            if ("data" == requestUri.scheme) {
                return null
            }

            // Matches on the last path segment alone, so any host or directory ending in this name
            // gets the interface's script.
            if ("viewer_outer.js" == requestUri.lastPathSegment) {
                try {
                    return WebResourceResponse("text/javascript", "utf-8", outerJSInterface.getOuterJS())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }


            if ("dummviewer_no_flash.png" == requestUri.lastPathSegment) {
                try {
                    val inputStream = resources.assets.open("no_flash_small.png")
                    return WebResourceResponse("image/png", "utf-8", inputStream)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                return null
            }


            // Served only when the application holds a non-empty font path. A new FileInputStream
            // is opened for each request, with a bare "application" type and no encoding.
            if ("NvFontDummy.ttf" == requestUri.lastPathSegment) {
                if (!TextUtils.isEmpty(NamuWikiApplication.fontPath)) {
                    try {
                        return WebResourceResponse("application", null, FileInputStream(NamuWikiApplication.fontPath))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                return null
            }


            return null
        }

        // A forward step exists when currentIndex < size - 1, e.g. index 1 in a list of 3. The
        // forward button in the header and bottom bar follows that result, and INVISIBLE keeps the
        // bottom button's space. Open action modes are finished on real navigation but not on
        // reloads.
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)

            val canForward =
                binding.webview.copyBackForwardList().currentIndex < binding.webview.copyBackForwardList()
                    .size - 1
            headerController.showItemForward(canForward)
            binding.bottomToolbar.bottomActionForward.visibility =
                if (canForward) View.VISIBLE else View.INVISIBLE


            if (!isReload && !actionModeSet.isEmpty()) {
                for (actionMode in actionModeSet) {
                    actionMode.finish()
                }
            }
        }
    }

    private val mOuterChromeClient: WebChromeClient = FullscreenChromeClient(this)

    /**
     * Each nullable argument is null when that setting did not change, and only the non-null ones
     * are applied. A web refresh requested by the caller or by the header and table flags is
     * scheduled after the rest.
     */
    private val mOnSettingSaveListener: SettingManager.OnSaveListener =
        object : SettingManager.OnSaveListener {
            override fun onSaveSetting(
                needWebRefresh: Boolean, darkModeChanged: String?, fixHeader: Boolean?,
                darkTableAssist: Boolean?, fullscreen: Boolean?, orientation: String?,
                keepHistory: Boolean?, bottomToolbar: Boolean?, homeAdOff: Boolean?
            ) {

                var needWebRefresh = needWebRefresh
                // Recreates the activity only if the dark-mode setting changed and its effective
                // value differs from the mode in use, then returns at once, skipping the remaining
                // arguments.
                if (darkModeChanged != null && currentDarkMode != settingManager.isDarkMode) {
                    recreate()
                    return
                }

                // Pads the pull layout by 56 dp when the header is fixed and by 0 otherwise, the
                // same rule onCreate uses. It also hands the flag to the outer JS interface and
                // marks a web refresh.
                if (fixHeader != null) {
                    headerController.fixHeader(fixHeader)
                    binding.layoutPull.setPadding(
                        0,
                        if (fixHeader) Util.dp2px(this@NamuWikiViewerActivity, 56f) else 0,
                        0,
                        0
                    )
                    binding.layoutPull.requestLayout()
                    outerJSInterface.fixHeader = fixHeader
                    needWebRefresh = true
                }

                if (darkTableAssist != null) {
                    outerJSInterface.dropTextShadowInDarkTable = darkTableAssist
                    needWebRefresh = true
                }

                if (fullscreen != null) {
                    setFullscreen(fullscreen)
                }

                // Turning history on reloads the visited list and re-enables recording. Turning it
                // off stops recording and deletes every WikiItem in one transaction, and any error
                // there is ignored.
                if (keepHistory != null) {
                    if (keepHistory) {
                        loadDrawList()
                        historyManager.setKeepHistory(true)
                    } else {
                        historyManager.setKeepHistory(false)
                        val realm: Realm = historyManager.getRealmInstance(this@NamuWikiViewerActivity)
                        try {
                            realm.beginTransaction()
                            realm.delete(WikiItem::class.java)
                            realm.commitTransaction()
                        } catch (ignored: Throwable) {
                        }
                    }

                    // The empty-list label follows the stored setting, with one message for an
                    // empty history and another for history turned off.
                    if (settingManager.keepHistory()) {
                        binding.rightDrawerWrap.emptyVisitedWrap.text.setText("방문기록이 없습니다.");
                    } else {
                        binding.rightDrawerWrap.emptyVisitedWrap.text.setText("방문기록 유지가\n꺼져있습니다.");
                    }
                }

                // refresh web
                if (needWebRefresh) {
                    binding.webview.postDelayed(
                        SettingSaveReloadRunnable(this@NamuWikiViewerActivity), 500
                    )
                }

                if (bottomToolbar != null) {
                    changeBottomToolbarShown(bottomToolbar)
                }

                // initHomeAd first redraws the ad area from the new choice. A choice of ads on
                // also loads a banner right away.
                if (homeAdOff != null) {
                    initHomeAd()
                    if (!homeAdOff) {
                        requestAd()
                    }
                }

                if (orientation != null) {
                    setOrientation(orientation)
                }
            }
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (mFootnoteDialog != null) mFootnoteDialog!!.dismiss()

        if (isStarted()) {
            if (intent.data != null) {
                if ("https" == intent.data!!.scheme) {
                    val url: String? = Util.getWikiUriToJSCommend(intent.data)
                    if (url != null) go(url)
                } else {
                    goWord(intent.data!!.host)
                }
            }
        } else {
            newIntent = intent
        }
    }

    /**
     * settingManager is needed first, because the night mode is set on the delegate before
     * super.onCreate and the first layout is inflated under it. Later steps depend on order:
     * headerController must exist before changeMode, and mVisitedAdaptor before loadDrawList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val context: Context = this
        settingManager = SettingManager(context)
        SimpleCall.loadFontInfo(context)

        delegate.localNightMode =
            if (settingManager.isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO

        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // If setContentView fails, the cause chain is walked to its root. On API 28 and up, a root
        // message containing the fixed marker text raises the stored WebView directory suffix by
        // one, shows a restart toast, exits the process 1800 ms later, removes the task, logs an
        // analytics event and returns, skipping the rest of onCreate. Any other failure is
        // rethrown.
        try {
            installSplashScreen()
            setContentView(binding.root)
        } catch (e: RuntimeException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                var leaf: Throwable = e
                while (leaf.cause != null) {
                    leaf = leaf.cause!!
                }
                val causeMessage = leaf.message
                // indexOf(...) > 0 requires the marker to appear after the first character of the
                // message.
                if (!TextUtils.isEmpty(causeMessage) && causeMessage!!.indexOf("//crbug.com/558377") > 0) {
                    val suffixCurrent: Int = SettingManager.getWebViewDirSuffix(context)
                    SettingManager.setWebViewDirSuffix(context, suffixCurrent + 1)
                    Toast.makeText(
                        applicationContext,
                        "CRBUG $suffixCurrent- 2초 후 앱을 다시 시작해주세요.",
                        Toast.LENGTH_SHORT
                    ).show()

                    Handler().postDelayed({
                        exitProcess(
                            0
                        )
                    }, 1800)

                    finishAndRemoveTask()

                    val analyticsParam = Bundle()
                    analyticsParam.putInt("suffix", suffixCurrent)
                    FirebaseAnalytics.getInstance(applicationContext)
                        .logEvent("crbug", analyticsParam)
                    return
                }
            }

            throw e
        }

        // The !! requires SettingManager to always return an orientation string. Unknown values
        // fall back to portrait in setOrientation.
        setOrientation(settingManager.orientation!!)
        setFullscreen(settingManager.fullscreen())

        binding.rightDrawerWrap.settings.setOnClickListener(OnClickListener {
            binding.drawer.closeDrawers()
            settingManager.showSettingDialog(binding.webview, mOnSettingSaveListener)
        })

        historyManager.setKeepHistory(settingManager.keepHistory())

        initializeWebView(binding.webview)
        initializeProgressBar(binding.progress)
        initFunction()

        // The pull indicator comes to rest 56 dp down. A pull stops the spinner at once and
        // reloads through goReload.
        binding.layoutPull.setProgressViewOffset(false, 0, Util.dp2px(context, 56f))
        binding.layoutPull.setOnRefreshListener {
            binding.layoutPull.isRefreshing = false
            goReload()
        }

        binding.layoutPull.setPadding(
            0,
            if (settingManager.fixHeader()) Util.dp2px(context, 56f) else 0,
            0,
            0
        )

        this.imageViewerController = ImageViewerController(context, binding.layoutImage)
        this.headerController = HeaderController(
            context, binding.layoutHeaderWrap.header,
            settingManager.fixHeader()
        )
        this.headerController.setOnSearchListener(OnClickListener { onClickSearch() })
        // Pull-to-refresh is turned on only when the page is scrolled to the very top (t == 0), so
        // pulling down mid-page scrolls the page. Every scroll is also passed to the header.
        binding.webview.onScrollChangedCallback = (
            object : ObservableWebView.OnScrollChangedCallback {
                override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                    headerController.onScrollChanged(t, oldt)
                    if (t == 0) {
                        binding.layoutPull.isEnabled = true
                    } else if (binding.layoutPull.isEnabled) {
                        binding.layoutPull.isEnabled = false
                    }
                }
            }
        )
        setTitle("나무위키")

        // A tapped visited entry is opened through WikiItemSearchRunnable 300 ms later, while the
        // drawer closes.
        this.mVisitedAdaptor = WikiHistoryManager.WikiHistoryAdaptor(this.historyManager)
        binding.rightDrawerWrap.visited
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(av: AdapterView<*>, v: View, position: Int, id: Long) {
                    val wikiItem: WikiItem = mVisitedAdaptor.getItem(position)
                    av.postDelayed(WikiItemSearchRunnable(wikiItem, this@NamuWikiViewerActivity), 300L)
                    binding.drawer.closeDrawers()
                }
            })
        binding.rightDrawerWrap.visited.setEmptyView(binding.rightDrawerWrap.emptyVisitedWrap.emptyVisited)
        if (settingManager.keepHistory()) {
            binding.rightDrawerWrap.emptyVisitedWrap.text.setText("방문기록이 없습니다.");
        } else {
            binding.rightDrawerWrap.emptyVisitedWrap.text.setText("방문기록 유지가\n꺼져있습니다.");
        }
        binding.rightDrawerWrap.visited.setAdapter(mVisitedAdaptor)

        // goTop() and goBottom() are functions of the injected outer script.
        binding.rightDrawerWrap.goTop.setOnClickListener(OnClickListener {
            if (binding.webview != null) {
                Util.runJS(binding.webview, "goTop();")
                binding.drawer.closeDrawers()
            }
        })

        binding.rightDrawerWrap.goBottom.setOnClickListener(OnClickListener {
            Util.runJS(binding.webview, "goBottom();")
            binding.drawer.closeDrawers()
        })

        // Footnote entries scroll to their footnote by id. Other entries scroll to their heading
        // by href, which TocItem has already stripped of a leading '#'.
        mTocAdaptor = TocAdapter(this)
        binding.rightDrawerWrap.tocList
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(av: AdapterView<*>?, v: View, position: Int, id: Long) {
                    val tocItem: TocItem? = mTocAdaptor.getItem(position)
                    val script: String

                    if (tocItem is FootnoteItem) {
                        script = String.format("goFootnote('%s', false);", tocItem.id)
                    } else {
                        script = String.format("goHeading('%s');", tocItem!!.href)
                    }

                    Util.runJS(binding.webview, script)
                    binding.drawer.closeDrawers()
                }
            })
        binding.rightDrawerWrap.tocList.setAdapter(mTocAdaptor)

        // Only used to report drawer opening and closing to Firebase Analytics as screen changes.
        binding.drawer.setDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                FirebaseAnalytics.getInstance(this@NamuWikiViewerActivity)
                    .setCurrentScreen(this@NamuWikiViewerActivity, "SlideMenu", null)
                FirebaseAnalytics.getInstance(this@NamuWikiViewerActivity)
                    .logEvent("SlideOpened", null)
            }

            override fun onDrawerClosed(drawerView: View) {
                binding.rightDrawerWrap.visited.smoothScrollToPosition(0)
                FirebaseAnalytics.getInstance(this@NamuWikiViewerActivity)
                    .setCurrentScreen(this@NamuWikiViewerActivity, "Main", null)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // changeMode uses headerController and the bottom bar, so it has to run after both are set
        // up.
        changeMode(settingManager.isDarkMode)
        loadDrawList()

        // On API 21 and up, a new document opens in its own task. Older versions hide the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.rightDrawerWrap.newDocument
                .setOnClickListener(OnClickListener {
                    val editIntent = Intent(this, NewDocumentActivity::class.java)
                    editIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    startActivity(editIntent)
                    binding.drawer.closeDrawers()
                })
        } else {
            binding.rightDrawerWrap.newDocument.visibility = View.GONE
        }

        binding.rightDrawerWrap.indexTitle
            .setOnClickListener(IndexTabClickListener(binding.rightDrawerWrap));
        binding.rightDrawerWrap.visitedTitle
            .setOnClickListener(VisitedTabClickListener(binding.rightDrawerWrap));

        // Kept for onResume, which picks the first URL from the saved state and the launch intent.
        this.savedInstanceState = savedInstanceState
        this.createdIntent = intent
        // Must run here, because onStart calls notifyDataSetChanged on the adapter created by this
        // call.
        initPendingRecycler()
        initBottomBar()
    }

    /**
     * Saves only namu.wiki pages: the URL, the vertical scroll offset, and the resource files held
     * by outerJSInterface. onResume later turns the scroll into a "#scroll-N" suffix.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val url: String? = binding.webview.url
        if (!TextUtils.isEmpty(url)) {
            if (url!!.indexOf("https://namu.wiki/") == 0) {
                outState.putString("BUNDLE_URL", url)
                outState.putInt("BUNDLE_SCROLL", binding.webview.scrollY)

                outerJSInterface.saveResFileBundle(outState)
            }
        }
    }

    /**
     * Measures a bundle by writing it into a Parcel and marshalling it. The parcel is recycled
     * before the byte count is returned.
     */
    private fun getBundleSizeInBytes(bundle: Bundle): Int {
        val parcel = Parcel.obtain()

        parcel.writeValue(bundle)
        val bytes = parcel.marshall()

        parcel.recycle()

        return bytes.size
    }

    private fun isStarted(): Boolean {
        return isWebviewStarted
    }

    /**
     * This URL is never fetched from the network. The inner WebViewClient answers it with
     * assets/html/inner.html.
     */
    private fun startWiki() {
        innerWebView.loadUrl("https://namu.wiki/viewer_inner/")
    }

    /**
     * Returns when no Realm instance is available. With history off, the adapter gets null and the
     * change listener is removed, so later Realm writes do not refill the list.
     */
    private fun loadDrawList() {
        val realm: Realm = historyManager.getRealmInstance(this) ?: return
        val results = if (settingManager.keepHistory())
            realm.where(WikiItem::class.java).findAll()
                .sort("date", Sort.DESCENDING)
                .sort("favorite", Sort.DESCENDING) else null

        mVisitedAdaptor.setData(results)
        mVisitedAdaptor.notifyDataSetChanged()

        if (settingManager.keepHistory()) {
            realm.addChangeListener(historyChangedListener)
        } else {
            realm.removeChangeListener(historyChangedListener)
        }
    }


    /**
     * Maps the stored orientation string to an ActivityInfo constant, with portrait for any
     * unknown value.
     */
    fun setOrientation(orientation: String) {
        requestedOrientation = when (orientation) {
            SettingManager.ORIENTATION_MODE_VERTICAL -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            SettingManager.ORIENTATION_MODE_HORIZONTAL -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            SettingManager.ORIENTATION_MODE_UNSPECIFIED -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * On API 19 and up, only system UI visibility flags are used, immersive sticky when
     * fullscreen. Older versions also toggle the window's FLAG_FULLSCREEN. Passing false writes 0,
     * clearing every system UI flag.
     */
    private fun updateFullscreen(fullscreen: Boolean) {
        val flags: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags =
                (if (fullscreen) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN else 0)
        } else {
            if (fullscreen) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                window.clearFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN))
                flags = 0
            }
        }

        window.decorView.systemUiVisibility = flags
    }

    /**
     * While true, onResume leaves system UI flags alone.
     */
    var mIsInFullscreenVideo: Boolean = false

    /**
     * A null argument applies the saved fullscreen setting.
     */
    fun setFullscreen(fullscreen: Boolean? = null) {
        if (fullscreen == null) {
            updateFullscreen(settingManager.fullscreen())
        } else {
            updateFullscreen(fullscreen)
        }
    }

    /**
     * The WebView background, window background and status bar are all set to the mode's color,
     * and the light status bar uses a fixed constant. currentDarkMode is updated last, so the save
     * listener and onConfigurationChanged compare against the mode actually applied.
     */
    private fun changeMode(darkMode: Boolean) {
        if (darkMode) {
            binding.webview.setBackgroundColor(Color.BLACK)
            this.setTheme(R.style.Theme_Main)
            window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.BLACK
            }
        } else {
            binding.webview.setBackgroundColor(Color.WHITE)
            this.setTheme(R.style.Theme_Main_Light)
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = -0xffb1ba
            }
        }
        headerController.changeDarkMode(darkMode)
        changeBottomDarkMode(darkMode)
        currentDarkMode = darkMode
    }


    /**
     * These two overrides keep actionModeSet in step with the action modes the framework opens and
     * closes.
     */
    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        actionModeSet.add(mode)
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        super.onSupportActionModeFinished(mode)
        actionModeSet.remove(mode)
        // After an action mode closes, the saved fullscreen setting is applied again.
        setFullscreen(settingManager.fullscreen())
    }

    /**
     * The title is stored as a Crashlytics key, shown in the header with the revision, and kept
     * for the search fragment.
     */
    private fun setTitle(title: String, rev: Int) {
        FirebaseCrashlytics.getInstance().setCustomKey("wk_title", title)
        headerController.set(title, rev)
        this.title = title
    }

    private fun initFunction() {
        binding.rightDrawerWrap.buttonXref.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonEdit.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonHistory.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonDiscuss.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonFontdown.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonFontup.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonFont.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.share.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.buttonSearch.setOnClickListener(mOnFunctionClickListener)
        binding.rightDrawerWrap.about.setOnClickListener(mOnFunctionClickListener)
    }

    /**
     * Pauses both WebViews. IllegalStateException is ignored, and a NullPointerException is only
     * logged. onStart resumes them.
     */
    override fun onStop() {
        super.onStop()

        try {
            binding.webview.onPause()
            innerWebView.onPause()
        } catch (e1: IllegalStateException) {
        } catch (e2: NullPointerException) {
            FirebaseCrashlytics.getInstance().log("NPE in onStop.")
        }
    }

    /**
     * Removes the history listener before the activity is destroyed.
     */
    override fun onDestroy() {
        historyManager.getRealmInstance(this).removeChangeListener(historyChangedListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        if (!mIsInFullscreenVideo) {
            setFullscreen(settingManager.fullscreen() && !settingManager.isSettingShown())
        }

        if (!isStarted()) {
            if (newIntent != null) {
                if (newIntent!!.data != null && "https" == newIntent!!.data!!.scheme) {
                    innerJSInterface.initialUrl = newIntent!!.data.toString()
                }
            } else if (createdIntent != null && savedInstanceState == null) {
                if (createdIntent!!.data != null && "https" == createdIntent!!.data!!.scheme) {
                    innerJSInterface.initialUrl = createdIntent!!.data.toString()
                } else if (createdIntent!!.action == Intent.ACTION_PROCESS_TEXT && createdIntent!!.hasExtra(
                        Intent.EXTRA_PROCESS_TEXT
                    )
                ) {
                    val processText: CharSequence? = createdIntent!!.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
                    if (!TextUtils.isEmpty(processText)) {
                        // Encoded selected text has its single quotes replaced with %27.
                        innerJSInterface.initialUrl = "https://namu.wiki/go/" +
                                Util.urlEncode(processText.toString()).replace("'", "%27")
                    }
                }
            } else if (savedInstanceState != null) {
                val url: String? = savedInstanceState!!.getString("BUNDLE_URL")
                val scroll = savedInstanceState!!.getInt("BUNDLE_SCROLL", 0)
                if (url != null && url.startsWith("https://namu.wiki")) {
                    innerJSInterface.initialUrl = url + (if (scroll > 0) "#scroll-$scroll" else "")
                }
            }

            savedInstanceState?.let { outerJSInterface.restoreResFileBundle(it) { startWiki() } } ?: startWiki()
        }

        savedInstanceState = null
        newIntent = null
        createdIntent = null

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Main", null)
    }

    /**
     * Resumes both WebViews, updates the recents entry, reloads the pending list and redraws its
     * strip, then refreshes the ad area.
     */
    override fun onStart() {
        super.onStart()
        binding.webview.onResume()
        innerWebView.onResume()
        setTaskDescription()
        PendingListManager.instance.load()
        adapter.notifyDataSetChanged()
        initHomeAd()
    }

    /**
     * Sets a fixed namu.wiki cookie before anything loads, then configures both WebViews. The
     * inner one gets JavaScript, UTF-8 and the inner interface. The outer one gets its clients,
     * settings and the outer interface.
     */
    private fun initializeWebView(webView: ObservableWebView) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie("https://namu.wiki", "april=true")

        binding.webview.overScrollMode = View.OVER_SCROLL_NEVER

        val outerSettings = webView.settings
        // The inner WebView is created here and kept in innerWebView. Only its JavaScript and
        // encoding settings are changed.
        val innerWebViewSettings = WebView(this).apply { innerWebView = this }.settings
        innerWebViewSettings.javaScriptEnabled = true
        innerWebView.settings.defaultTextEncodingName = "UTF-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            innerWebView.settings.allowUniversalAccessFromFileURLs = false
        }

        innerJSInterface = InnerJSInterface(this)

        innerWebView.addJavascriptInterface(innerJSInterface, InnerJSInterface.NAME)
        // Both overloads return inner.html for the start URL. The request overload accepts any URL
        // with that prefix, while the String overload needs an exact match.
        innerWebView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                val requestUrl = request.url.toString()
                if (requestUrl.startsWith("https://namu.wiki/viewer_inner/")) {
                    try {
                        val inputStream = assets.open("html/inner.html")
                        inputStream.reset()
                        return WebResourceResponse("text/html", "utf-8", inputStream)
                    } catch (e: IOException) {
                        return null
                    }
                }

                return null
            }

            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                if ("https://namu.wiki/viewer_inner/" == url) {
                    try {
                        return WebResourceResponse("text/html", "utf-8", assets.open("html/inner.html"))
                    } catch (e: IOException) {
                        return null
                    }
                }

                return null
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the https outer page also load http resources, under the platform's
            // compatibility rules.
            outerSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        outerSettings.javaScriptEnabled = true
        outerSettings.setBuiltInZoomControls(false)
        outerSettings.domStorageEnabled = true
        outerSettings.databaseEnabled = true
        outerSettings.allowFileAccess = true
        outerSettings.allowContentAccess = true
        outerSettings.allowFileAccessFromFileURLs = false
        outerSettings.allowUniversalAccessFromFileURLs = false

        outerSettings.defaultTextEncodingName = "UTF-8"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media in the outer page may start without a user gesture.
            outerSettings.mediaPlaybackRequiresUserGesture = false
        }

        webView.setLongClickable(true)
        webView.setOnGestureListener(mOnGestureListener)
        webView.setWebViewClient(mOuterWebClient)
        webView.setWebChromeClient(mOuterChromeClient)

        val webSettings = webView.settings
        // The stored font size is used as the text zoom percentage. fontUp and fontDown change it
        // later.
        webSettings.setTextZoom(settingManager.fontSize)

        // The flags set on the outer interface are read by the injected page scripts.
        // onWebResourceChanged gets a ReloadWebViewAction for this WebView.
        outerJSInterface = OuterJSInterface(this)

        outerJSInterface.fixHeader = settingManager.fixHeader()
        outerJSInterface.dropTextShadowInDarkTable = settingManager.darkTableAssist()
        outerJSInterface.clearBG = settingManager.isDarkMode && SettingManager.clearTableBGRemote()
        outerJSInterface.onWebResourceChanged = ReloadWebViewAction(webView)

        webView.addJavascriptInterface(outerJSInterface, OuterJSInterface.NAME)

        registerForContextMenu(webView)
        webView.setOnCreateContextMenuListener(WebViewContextMenuListener(webView, this))
    }

    /**
     * Keeps the header visible and adds the autocomplete fragment into layout_search on the back
     * stack. onWord, onSearch and close pop it later. It takes the current title, the inner
     * WebView's user agent and the interfaces' hashes, and bash must be non-null. A commit after
     * state saving throws IllegalStateException, which is ignored here.
     */
    private fun onClickSearch() {
        headerController.forceShow();
        try {
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.layout_search,
                    AutoCompleteListFragment.newInstance(
                        title, innerWebView.getSettings().getUserAgentString(),
                        null, innerJSInterface.bash.get()!!,
                        outerJSInterface.configHash,
                        outerJSInterface.sessionHash
                    )
                )
                .addToBackStack(null)
                .commit()
        } catch (ignored: IllegalStateException) {
        }
    }

    /**
     * Short presses on up and down jump to the previous or next heading, and long presses jump to
     * the top or bottom. A long press on search opens find-in-page. The bar's visibility and dark
     * styling come from settings.
     */
    private fun initBottomBar() {
        binding.bottomToolbar.bottomExpandedMenu.setOnClickListener(
            OnClickListener { v -> onClickMore(null) })

        binding.bottomToolbar.bottomActionRandom.setOnClickListener(
            OnClickListener { v -> onClickRandom(null) })

        binding.bottomToolbar.bottomActionSearch.setOnClickListener(
            OnClickListener { v -> onClickSearch() })

        binding.bottomToolbar.bottomActionForward.setOnClickListener(
            OnClickListener { v -> onClickForward(null) })

        binding.bottomToolbar.bottomActionSearch.setOnClickListener(
            OnClickListener { v -> onClickSearch() })

        binding.bottomToolbar.bottomActionSearch.setOnLongClickListener(
            OnLongClickListener { v ->
                try {
                    binding.webview.clearMatches()
                    showFindDialog()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                true
            })

        binding.bottomToolbar.bottomActionUp.setOnClickListener(
            OnClickListener {
                Util.runJS(
                    binding.webview,
                    "goPrevHeading();"
                )
            })

        binding.bottomToolbar.bottomActionDown.setOnClickListener(
            OnClickListener {
                Util.runJS(
                    binding.webview,
                    "goNextHeading();"
                )
            })

        binding.bottomToolbar.bottomActionUp.setOnLongClickListener(
            OnLongClickListener {
                Util.runJS(
                    binding.webview,
                    "goTop();"
                )
                true
            })

        binding.bottomToolbar.bottomActionDown.setOnLongClickListener(
            OnLongClickListener {
                Util.runJS(
                    binding.webview,
                    "goBottom();"
                )
                true
            })

        changeBottomToolbarShown(settingManager.showBottomToolbar())
        changeBottomDarkMode(settingManager.isDarkMode)
    }

    /**
     * A null isHomeAdOff() means the user has not chosen. The first call shows the prompt and
     * stamps initAdMills, and later calls with no choice go to requestAd, which waits out 5000 ms.
     * A choice of off hides the whole area, and a choice of on shows the ad frame without the
     * prompt. Both reset the stamp.
     */
    private fun initHomeAd() {

        val homeAdOff: Boolean? = settingManager.isHomeAdOff()
        if (homeAdOff == null && initAdMills == 0.toLong()) {
            binding.homeAdFrame.setVisibility(View.GONE)
            binding.homeAdLayout.setVisibility(View.VISIBLE)
            binding.homeAdConfirm.setVisibility(View.VISIBLE)
            // The turn-off listener is attached only once, even though this method runs on every
            // onStart.
            if (!binding.homeAdTurnoff.hasOnClickListeners()) {
                binding.homeAdTurnoff
                    .setOnClickListener(OnClickListener { v ->
                        settingManager.setHomeAdOff(true)
                        initHomeAd()
                    })
            }

            initAdMills = SystemClock.elapsedRealtime()
        } else if (homeAdOff == null) {
            requestAd()
        } else if (homeAdOff) {
            binding.homeAdFrame.setVisibility(View.GONE)
            binding.homeAdLayout.setVisibility(View.GONE)
            binding.homeAdConfirm.setVisibility(View.GONE)
            initAdMills = 0
        } else if (false == homeAdOff) {
            binding.homeAdFrame.setVisibility(View.VISIBLE)
            binding.homeAdLayout.setVisibility(View.VISIBLE)
            binding.homeAdConfirm.setVisibility(View.GONE)
            initAdMills = 0
        }
    }


    /**
     * GONE takes the bar out of the layout, and the header is told whether a bottom bar is
     * present.
     */
    private fun changeBottomToolbarShown(showBottomToolbar: Boolean) {
        binding.bottomToolbar.root.visibility = if (showBottomToolbar) View.VISIBLE else View.GONE
        headerController.withBottomBar(showBottomToolbar)
    }

    private fun changeBottomDarkMode(isDarkMode: Boolean) {
        // Dark mode dims every bottom-bar icon to alpha 200 out of 255.
        binding.bottomToolbar.bottomExpandedMenu.imageAlpha = (if (isDarkMode) 200 else 255)
        binding.bottomToolbar.bottomActionRandom.imageAlpha = (if (isDarkMode) 200 else 255)
        binding.bottomToolbar.bottomActionSearch.imageAlpha = (if (isDarkMode) 200 else 255)
        binding.bottomToolbar.bottomActionForward.imageAlpha = (if (isDarkMode) 200 else 255)
        binding.bottomToolbar.bottomActionUp.imageAlpha = (if (isDarkMode) 200 else 255)
        binding.bottomToolbar.bottomActionDown.imageAlpha = (if (isDarkMode) 200 else 255)

        if (isDarkMode) {
            binding.bottomToolbar.root.setBackgroundColor(Color.BLACK)
        } else {
            binding.bottomToolbar.root.setBackgroundColor(-0xff7d8b)
        }
    }


    /**
     * A horizontal strip backed by PendingListManager's single instance. Click listeners are
     * attached once per view holder, and onBindViewHolder stores the bound PendingListItem in each
     * clickable view's tag, which is how the listeners know which item was tapped. open_in_new is
     * hidden below API 21.
     */
    private fun initPendingRecycler() {
        binding.pendingRecycler.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false
        )
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(this@NamuWikiViewerActivity)
                    .inflate(R.layout.layout_pending_item, parent, false)
                view.findViewById<View>(R.id.title)
                    .setOnClickListener(PendingGoWordClickListener(this@NamuWikiViewerActivity))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.findViewById<View>(R.id.open_in_new)
                        .setOnClickListener(PendingOpenDocumentClickListener(this@NamuWikiViewerActivity))
                } else {
                    view.findViewById<View>(R.id.open_in_new).visibility = View.GONE
                }
                view.findViewById<View>(R.id.btn_delete)
                    .setOnClickListener(PendingRemoveClickListener(this@NamuWikiViewerActivity))
                return PendingItemViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val pendingItem = PendingListManager.instance.getItem(position)
                val titleView =
                    holder.itemView.findViewById<View>(R.id.title) as TextView
                titleView.text = pendingItem!!.title
                titleView.tag = pendingItem
                holder.itemView.findViewById<View>(R.id.btn_delete).tag = pendingItem
                holder.itemView.findViewById<View>(R.id.open_in_new).tag = pendingItem
            }

            override fun getItemCount(): Int {
                return PendingListManager.instance.getItemCount()
            }
        }
        binding.pendingRecycler.adapter = adapter

        val view = (View.inflate(
            this, R.layout.layout_pending_item,
            null
        ) as ViewGroup).findViewById<View>(R.id.title)
        val tv0 = view as TextView
    }

    /**
     * A URL already in the list is moved to the end, e.g. with 4 items, position 1 moves to 3. A
     * visible holder is re-tagged and animated, otherwise the whole list is redrawn. A new URL is
     * appended, and a null from addItem stops the method before the vibration. The strip scrolls
     * to the last item 310 ms later.
     */
    private fun addToPendingList(url: String, directGo: Boolean) {
        val oldItem: PendingListItem? = PendingListManager.instance.getItem(url)
        if (oldItem != null) {
            val pos: Int = PendingListManager.instance.getItemPosition(oldItem)
            val count = PendingListManager.instance.getItemCount()
            val newItem = PendingListManager.instance.moveItemToEnd(oldItem)
            val holder: RecyclerView.ViewHolder? =
                binding.pendingRecycler.findViewHolderForAdapterPosition(pos)
            if (holder != null) {
                holder.itemView.setTag(newItem)
                holder.itemView.findViewById<View>(R.id.btn_delete).setTag(newItem)
                holder.itemView.findViewById<View>(R.id.title).setTag(newItem)
                holder.itemView.findViewById<View>(R.id.open_in_new).setTag(newItem)
                adapter.notifyItemMoved(pos, count - 1)
            } else {
                adapter.notifyDataSetChanged()
            }
        } else {
            if (PendingListManager.instance.addItem(url) == null) return
            val count = PendingListManager.instance.getItemCount()
            adapter.notifyItemInserted(count - 1)
        }

        (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(10)

        binding.pendingRecycler.postDelayed(object : Runnable {
            public override fun run() {
                binding.pendingRecycler.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }, 310L)
    }

    /**
     * Progress runs 0 to 100. go() shows the bar at 10, onProgressChanged updates it, and
     * onReceivedError hides it.
     */
    private fun initializeProgressBar(progressBar: ProgressBar) {
        progressBar.max = 100
        progressBar.visibility = View.GONE
    }

    /**
     * Opens the word, then pops the search fragment. Returns false only if the pop throws.
     */
    override fun onWord(word: String): Boolean {
        goWord(word)
        try {
            supportFragmentManager.popBackStack()
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Same as onWord, but runs a search.
     */
    override fun onSearch(search: String): Boolean {
        goSearch(search)
        try {
            supportFragmentManager.popBackStack()
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    override fun close() {
        supportFragmentManager.popBackStack()
    }

    fun onClickRandom(item: MenuItem?) {
        goRandom()
    }

    fun onClickForward(item: MenuItem?) {
        goForward()
    }

    fun onClickRefresh(item: MenuItem?) {
        goReload()
    }

    fun onClickMore(item: MenuItem?) {
        binding.drawer.openDrawer(Gravity.RIGHT)
    }

    fun isWikiPage(uri: String): Boolean {
        return uri.startsWith("https://namu.wiki/w/")
    }

    private fun hideMenu() {
    }

    private fun showMenu() {
    }

    private fun menuShown(): Boolean {
        return false
    }

    /**
     * Runs the script in the hidden inner page, keeps the header visible, and shows the progress
     * bar at 10%.
     */
    private fun go(script: String) {
        Util.runJS(innerWebView, script)
        headerController.forceShow()
        binding.progress.setVisibility(View.VISIBLE)
        binding.progress.setProgress(10)
    }

    @JvmOverloads
    fun goDefault(cookie: String? = null) {
        go(if (TextUtils.isEmpty(cookie)) "loadDefault('https://namu.wiki');" else "loadDefault('https://namu.wiki', '$cookie');")
    }

    fun goSearchOldSchool(url: String?) {
        val uri = Uri.parse(url)
        val keyword = uri.lastPathSegment
        val query = uri.encodedQuery
        if (keyword == null || keyword.isBlank()) return

        go(
            "loadSearch('https://namu.wiki', '"
                    + Util.urlEncode(keyword).replace("'", "%27") + "'"
                    + (if (!TextUtils.isEmpty(query)) ",'${Util.jsEscape(query!!)}'" else "")
                    + ");"
        )
    }


    /**
     * Once the outer page has a URL on API 21 and up, the search goes through the page's
     * goViewerSearch. Otherwise a search URL is built for the inner loader. goRandom and goWord
     * follow the same split.
     */
    fun goSearch(word: String) {
        if (!TextUtils.isEmpty(binding.webview.url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Util.runJS(binding.webview, "goViewerSearch('" + Uri.encode(word).replace("'", "%27") + "')")
        } else {
            goSearchOldSchool("https://namu.wiki/search/" + Uri.encode(word).replace("'", "%27"))
        }
    }

    private fun goRandomOld() {
        go("loadRandom('https://namu.wiki');")
    }

    fun goRandom() {
        if (!TextUtils.isEmpty(binding.webview.url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Util.runJS(binding.webview, "goViewerRandom()")
        } else {
            goRandomOld()
        }
    }

    /**
     * Splits an xref or backlink URL into its last path segment and raw query, then calls the word
     * form below. An empty segment loads nothing.
     */
    fun goXrefOld(url: String?) {
        val uri = Uri.parse(url)
        val keyword: String? = uri.lastPathSegment
        val query: String? = uri.encodedQuery
        if (TextUtils.isEmpty(keyword)) return
        goXrefOld(keyword, query)
    }

    /**
     * Asks the outer page for the backlinks of the page it is showing.
     */
    fun goXref() {
        Util.runJS(binding.webview, "goViewerBacklink()")
    }

    /**
     * Builds loadXref with the encoded word and an optional escaped query, like goSearchOldSchool
     * does.
     */
    fun goXrefOld(word: String?, query: String?) {
        if (word == null || word.isBlank()) return
        go(
            "loadXref('"
                    + "https://namu.wiki','" + Util.urlEncode(word).replace("'", "%27") + "'"
                    + (if (!TextUtils.isEmpty(query)) ",'${Util.jsEscape(query!!)}'" else "")
                    + ");"
        )
    }

    fun goWord(word: String?) {
        if (!TextUtils.isEmpty(binding.webview.url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Util.runJS(
                binding.webview,
                "goViewerWord('" + Uri.encode(word).replace("'", "%27") + "')"
            )
        } else {
            goWordOldSchool(word, false, null, null)
        }
    }

    /**
     * Like goWord(word), but also sends a JS-escaped fragment when one is present.
     */
    fun goWord(word: String?, fragment: String?) {
        if (!TextUtils.isEmpty(binding.webview.url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (TextUtils.isEmpty(fragment))
                Util.runJS(
                    binding.webview,
                    "goViewerWord('" + Uri.encode(word).replace("'", "%27") + "')"
                )
            else
                Util.runJS(
                    binding.webview,
                    "goViewerWord('" + Uri.encode(word).replace("'", "%27") + "', '" + Util.jsEscape(fragment!!) + "')"
                )
        } else {
            goWordOldSchool(word, false, null, fragment)
        }
    }


    fun goFootnoteAnchor(id: String) {
        Util.runJS(binding.webview, "goFootnoteAnchor('$id')")
    }

    private fun goWordOldSchool(word: String?, forceDirect: Boolean, query: String?, fragment: String?) {
        val escapedQuery = if (TextUtils.isEmpty(query)) "" else Util.jsEscape("?$query")
        var escapedFragment = ""
        if (!TextUtils.isEmpty(fragment)) escapedFragment = Util.jsEscape(fragment!!)
        if (word == null || word.isBlank()) return

        go(
            "loadWord('https://namu.wiki','${
            Util.urlEncode(word).replace(
                "'",
                "%27"
            )
            }$escapedQuery', $forceDirect,'$escapedFragment');"
        )
    }

    /**
     * Reloads the outer page when it has a URL. Otherwise it restarts the inner page.
     */
    fun goReload() {
        if (!TextUtils.isEmpty(binding.webview.url)) {
            binding.webview.reload()
        } else {
            startWiki()
        }
    }

    /**
     * Steps the history manager back and opens that entry's keyword. It returns true whenever a
     * step back was possible, even if the entry came back null.
     */
    private fun goBack(): Boolean {
        if (historyManager.canGoBack()) {
            val item = historyManager.goBack()
            item?.let { goWord(item.keyword) }
            return true
        }
        return false
    }

    /**
     * Moves the outer WebView one step forward, using the same forward test as
     * doUpdateVisitedHistory.
     */
    private fun goForward(): Boolean {
        val canForward =
            binding.webview.copyBackForwardList().currentIndex < binding.webview.copyBackForwardList()
                .size - 1
        if (canForward) {
            binding.webview.goBackOrForward(1)
        }
        return false
    }

    /**
     * Back is handled by the first match, in order: the search fragment stack, the image viewer,
     * the right drawer, open action modes, then WebView history. If nothing matches, the framework
     * gets the press. When the list index is above 0 but canGoBack() is false, the WebView version
     * is logged and JS history.back() is used instead.
     */
    public override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }

        if (imageViewerController.isShown) {
            imageViewerController.dismiss()
            return
        }

        if (binding.drawer.isDrawerOpen(Gravity.RIGHT)) {
            binding.drawer.closeDrawers()
            return
        }

        if (!actionModeSet.isEmpty()) {
            super.onBackPressed()
            return
        }

        if (binding.webview.copyBackForwardList().currentIndex > 0) {
            if (!binding.webview.canGoBack()) {
                try {
                    val webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(this)
                    val webViewVersionName = if (webViewPackageInfo != null) webViewPackageInfo.versionName else ""

                    val analyticsParam = Bundle()
                    analyticsParam.putBoolean("native_go_back", false)
                    analyticsParam.putString("webview_version", webViewVersionName)
                    FirebaseAnalytics.getInstance(this)
                        .logEvent("webview_event", analyticsParam)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                Util.runJS(binding.webview, "history.back()")
            } else {
                binding.webview.goBackOrForward(-1)
            }

            return
        }

        super.onBackPressed()
    }


    /**
     * Shows the current zoom, e.g. "120%".
     */
    private fun afterFontUpDown() {
        Toast.makeText(this, "" + binding.webview.settings.textZoom + "%", Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves the chosen font and line height. resFileMap is replaced with an empty map so no old
     * resource text is served from memory, then the outer page reloads.
     */
    fun fontSetting() {
        FontManager.showFontDialog(
            this, settingManager.fullscreen()
        ) { fontUrl: String?, lineHeightFactor: Float? ->
            SimpleCall.fontUrl = fontUrl
            SimpleCall.fontLineHeightFactor = lineHeightFactor
            SimpleCall.saveFontInfo(this)
            outerJSInterface.resFileMap = HashMap<String, String>()
            binding.webview.reload()
        }
    }

    fun share() {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sendIntent.setType("text/plain")
        sendIntent.putExtra(Intent.EXTRA_TEXT, binding.webview.url)
        startActivity(Intent.createChooser(sendIntent, "공유"))
    }

    /**
     * Runs only when settingManager accepts another step. The new zoom is applied, every stored
     * history scroll position is cleared, and a toast shows the size.
     */
    fun fontUp() {
        if (settingManager.fontUp()) {
            val settings = binding.webview.settings
            settings.textZoom = settingManager.fontSize
            historyManager.clearAllLastScroll()
            afterFontUpDown()
        }
    }

    fun fontDown() {
        if (settingManager.fontDown()) {
            val settings = binding.webview.settings
            settings.setTextZoom(settingManager.fontSize)
            historyManager.clearAllLastScroll()
            afterFontUpDown()
        }
    }


    /**
     * The action mode starts first, then the callback gets the WebView, opens the keyboard,
     * empties the text and runs findAll.
     */
    fun showFindDialog() {
        val findCallback = FindActionModeCallback(this)
        binding.webview.startActionMode(findCallback)
        findCallback.setWebView(binding.webview)
        findCallback.showSoftInput()
        findCallback.setText("")
        findCallback.findAll()
    }


    fun showImage(
        src: String,
        videoSrc: String,
        alt: String?,
        width: Float,
        height: Float
    ) {
        val userAgent = binding.webview.settings.userAgentString
        val srcFinal =
            if (!TextUtils.isEmpty(src) && src.startsWith("//")) "https:$src" else src
        val videoSrcFinal =
            if (!TextUtils.isEmpty(videoSrc) && videoSrc.startsWith("//")) "https:$videoSrc" else videoSrc

        if (!isFinishing) {
            imageViewerController.show(
                srcFinal, videoSrcFinal, alt,
                Util.dp2px(this, width), Util.dp2px(this, height), userAgent
            )
        }
    }

    /**
     * Set once a footnote dialog is shown and cleared when it is dismissed. onNewIntent dismisses
     * it.
     */
    var mFootnoteDialog: AlertDialog? = null

    /**
     * The first Html.fromHtml pass only collects image URLs into the list, and its result is
     * thrown away. With images, the dialog waits for FootnoteImageLoadTask. Without them it opens
     * at once with a null image map.
     */
    fun showFootnote(html: String, rawHtml: String, href: String, showKaTeX: Boolean) {
        val images = ArrayList<String>()

        Html.fromHtml(html, FootnoteImageUrlCollector(images), null)

        if (!images.isEmpty()) {
            val task: FootnoteImageLoadTask = FootnoteImageLoadTask(html, rawHtml, href, showKaTeX)
            task.execute(*images.toTypedArray<String?>())
            return
        }

        showFootnote(html, rawHtml, href, showKaTeX, null)
    }

    /**
     * For each URL on a background thread, a HEAD request checks the content type. Raster images
     * load through Glide's blocking get(), and SVGs are downloaded and drawn at line height. Each
     * URL maps to a (bitmap, isSVG) pair, and the bitmap is null if loading failed.
     */
    private inner class FootnoteImageLoadTask(
        private val html: String,
        private val rawHtml: String,
        private val href: String,
        private val showKaTeX: Boolean
    ) : AsyncTask<String?, Void?, Void?>() {
        private val map: MutableMap<String, Pair<Bitmap?, Boolean>> =
            HashMap<String, Pair<Bitmap?, Boolean>>()

        /**
         * Line height in dp is (textZoom - 100) / 25 + 16, e.g. zoom 150 gives 18 dp and zoom 100
         * gives 16 dp. It is converted to pixels when the task is built.
         */
        private val textHeight: Float = Util.dp2px(
            this@NamuWikiViewerActivity,
            (binding.webview.settings.textZoom - 100) / 25f + 16f
        ).toFloat()

        protected override fun doInBackground(vararg urls: String?): Void? {
            for (url in urls) {
                var bitmap: Bitmap? = null
                var isSVG: Boolean = false

                try {
                    // The SVG path is taken only when the content-type header equals
                    // "image/svg+xml". IO errors leave it false.
                    isSVG =
                        "image/svg+xml" == SimpleCall.simpleCall.simpleCallHeadOnly(url!!)
                            .execute().headers()["content-type"]
                } catch (ignored: IOException) {
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                try {
                    if (!isSVG) {
                        bitmap = Glide.with(this@NamuWikiViewerActivity).asBitmap().load(url).submit().get()
                    } else {
                        val body: String? =
                            url?.let {
                                SimpleCall.simpleCall.simpleCallString(
                                    it
                                ).execute().body()!!.string()
                            }
                        val svgImage: SVG = SVG.getFromString(body!!)
                        // With no viewBox, one is made from the document size so the image can
                        // scale. Width and height are then set to 100% to fill the canvas.
                        if (svgImage.getDocumentViewBox() == null) {
                            svgImage.setDocumentViewBox(
                                0f, 0f,
                                svgImage.getDocumentWidth(), svgImage.getDocumentHeight()
                            )
                        }

                        svgImage.setDocumentWidth("100%")
                        svgImage.setDocumentHeight("100%")

                        // The bitmap is textHeight tall and textHeight × aspect ratio wide, e.g.
                        // 48 px × 2.5 gives 120 × 48.
                        bitmap = Bitmap.createBitmap(
                            (textHeight * svgImage.getDocumentAspectRatio()).toInt(),
                            textHeight.toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        svgImage.renderToCanvas(Canvas(bitmap))
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                map.put(url!!, Pair(bitmap, isSVG))
            }
            return null
        }

        /**
         * Runs on the main thread, so the dialog is built there with the loaded map.
         */
        override fun onPostExecute(aVoid: Void?) {
            showFootnote(html, rawHtml, href, showKaTeX, map)
        }
    }

    /**
     * Converts the footnote markup and parses it with FootnoteImageGetter and a tag handler that
     * sends the custom tags to FootnoteUtil: sss for strikes, wvi for images, wvw for wiki words,
     * wvf for words with fragments, wfn for internal footnotes. The parsed text goes into a
     * dialog, which is skipped while the activity is finishing.
     */
    fun showFootnote(html: String, rawHtml: String, href: String, showKaTeX: Boolean = false, map: MutableMap<String, Pair<Bitmap?, Boolean>>?) {
        if (isFinishing) return

        val fixedHtml: String = FootnoteUtil.convertFootnoteToHtml(html)
        // Only the first 20 characters (or fewer) of the converted HTML are stored as the
        // Crashlytics key.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "fn_title",
            TextUtils.substring(fixedHtml, 0, Math.min(20, fixedHtml.length))
        )

        var spans: Spanned = Html.fromHtml(
            fixedHtml, FootnoteImageGetter(map, this),
            object : Html.TagHandler {
                override fun handleTag(
                    opening: Boolean, tag: String, editor: Editable,
                    xmlReader: XMLReader
                ) {
                    if (tag.equals("sss", true)) {
                        FootnoteUtil.processStrike(opening, editor, settingManager.strikeMode)
                    } else if (tag.equals("wvi", true)) {
                        FootnoteUtil.processImage(
                            opening, editor,
                            UrlClickListener(this@NamuWikiViewerActivity),
                            UrlLongClickListener(this@NamuWikiViewerActivity)
                        )
                    } else if (tag.equals("wvw", true)) {
                        FootnoteUtil.processWikiWord(
                            opening, editor,
                            WordClickListener(this@NamuWikiViewerActivity),
                            WordLongClickListener(this@NamuWikiViewerActivity),
                            settingManager.isDarkMode
                        )
                    } else if (tag.equals("wvf", true)) {
                        FootnoteUtil.processWikiWord(
                            opening, editor,
                            WordFragmentClickListener(this@NamuWikiViewerActivity),
                            WordFragmentLongClickListener(this@NamuWikiViewerActivity),
                            settingManager.isDarkMode, true
                        )
                    } else if (tag.equals("wfn", true)) {
                        FootnoteUtil.processInternalFootnote(
                            opening, editor,
                            FootnoteAnchorClickListener(this@NamuWikiViewerActivity),
                            settingManager.isDarkMode
                        )
                    }
                }
            }
        )
        val builder = AlertDialog.Builder(this)
        builder.setMessage(spans)
        builder.setNegativeButton("닫기", null)
        builder.setPositiveButton("각주 보기") { di, which ->
            Util.runJS(binding.webview, "goFootnote('${href.substring(1)}', false)")
        }
        if (showKaTeX) {
            builder.setNeutralButton("수식 보기") { di, which ->
                FootnoteUtil.showKaTeXOnlyDialog(
                    this, rawHtml, binding.webview.settings.textZoom,
                    settingManager
                )
            }
        }

        val dialog = builder.create()
        // The window is shown unfocusable so the immersive flags can be copied onto it without the
        // dialog taking focus, and it is made focusable again afterwards.
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.show()

        if (settingManager.fullscreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.window!!.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        try {
            val footnoteTextView =
                dialog.findViewById<View?>(android.R.id.message) as TextView
            footnoteTextView.movementMethod = (FootnoteUtil.LongClickableLinkMovementMethod(
                this,
                href
            ))
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnDismissListener(DialogInterface.OnDismissListener { dialog1 -> mFootnoteDialog = null })

            // textSize is in pixels. Above 100% zoom, the size becomes px2dp(textSize) + (zoom -
            // 100) / 25, e.g. zoom 150 adds 2.
            val textSize = footnoteTextView.textSize
            footnoteTextView.setLineSpacing(0f, 1.25f)
            val fontSize = binding.webview.settings.textZoom
            if (fontSize > 100) {
                footnoteTextView.textSize =
                    Util.px2dp(this, textSize) + (fontSize - 100) / 25f
            }

            mFootnoteDialog = dialog
        } catch (e: Throwable) {
            try {
                dialog.dismiss()
            } catch (ignored1: Throwable) {
            }
        }
    }

    /**
     * Keeps failUrl for the Referer, hides the progress bar, and shows "code : description" when a
     * description exists. errorHtml must be non-null. It is loaded with failUrl as the base URL,
     * so relative links resolve against the page that failed.
     */
    fun onReceivedError(
        errorCode: Int,
        description: String,
        errorHtml: String?,
        failUrl: String?
    ) {
        mLastFailedUrl = failUrl
        binding.progress.setProgress(0)
        binding.progress.visibility = View.GONE

        if (!TextUtils.isEmpty(description)) {
            Toast.makeText(this, "" + errorCode + " : " + description, Toast.LENGTH_SHORT).show()
        }

        binding.webview.loadDataWithBaseURL(failUrl, errorHtml!!, "text/html", "utf-8", null)
    }

    fun onProgressChanged(newProgress: Int) {
        binding.progress.setProgress(newProgress)
    }

    /**
     * A TOC entry with no href and depth 0. TOC clicks use its id to jump to the footnote.
     */
    class FootnoteItem(val id: String, title: String) : TocItem(null, title, 0) {

    }

    /**
     * A leading '#' is stripped from href. toString indents two spaces per depth level, e.g. depth
     * 2 "Intro" gives "    Intro".
     */
    open class TocItem(href: String?, val title: String, val depth: Int) {
        val href: String?

        init {
            var myHref: String? = href;
            if (myHref != null && myHref.startsWith("#")) myHref = myHref.substring(1)

            this.href = myHref
        }

        override fun toString(): String {
            val sb = StringBuilder()
            for (i in 0..<depth) sb.append("  ")
            return sb.toString() + title
        }
    }

    /**
     * A non-empty list fills the adapter, shows the TOC tab and selects it. An empty list shows
     * the visited list and hides the index tab.
     */
    fun onToc(toc: List<TocItem>) {
        mTocAdaptor.clear()

        if (!toc.isEmpty()) {
            for (tocItem in toc) {
                mTocAdaptor.add(tocItem)
            }
            binding.rightDrawerWrap.visitedLayout.visibility = View.GONE
            binding.rightDrawerWrap.toc.visibility = View.VISIBLE
            binding.rightDrawerWrap.indexTitle.visibility = View.VISIBLE
            binding.rightDrawerWrap.visitedTitle.setSelected(false)
            binding.rightDrawerWrap.indexTitle.setSelected(true)
        } else {
            binding.rightDrawerWrap.visitedLayout.visibility = View.VISIBLE
            binding.rightDrawerWrap.toc.visibility = View.GONE
            binding.rightDrawerWrap.indexTitle.visibility = View.GONE
            binding.rightDrawerWrap.visitedTitle.setSelected(true)
        }

        mTocAdaptor.notifyDataSetChanged()
    }

    /**
     * Blank titles are ignored. The title is trimmed, except for the comparison with one fixed
     * title, which skips both the history entry and the category flag. The header is updated and
     * an ad is requested for every title that is not blank.
     */
    fun onWikiTitle(title: String?) {
        if (title == null || title.isBlank()) return

        val wordFinal = title.trim()

        if ("비정상적인 트래픽 감지" != title) {
            mIsCategoryPage = wordFinal.startsWith("분류:")
            historyManager.addHistory(this, wordFinal, -1)
        }
        setTitle(wordFinal, -1)

        requestAd()
    }

    /**
     * Builds a unique URL, stores the HTML and resource files for shouldInterceptRequest to serve,
     * clears any pending onLoad script, and loads that URL in the outer WebView.
     */
    fun onWikiBody(
        url: String?, html: String?,
        resFileMap: Map<String, String>?, onLoadParam: String?
    ) {
        // A timestamp makes the URL unique; its body is served from shouldInterceptRequest
        var urlFinal: String? = if (url != null) url else ""
        urlFinal =
            if (urlFinal!!.indexOf("#") > 0) (if (urlFinal.indexOf("?") > 0) urlFinal.replace(
                "#",
                "&mills=" + SystemClock.uptimeMillis() + "#"
            ) else urlFinal.replace("#", "?mills=" + SystemClock.uptimeMillis() + "#")) else ((if (TextUtils.isEmpty(
                    urlFinal
                )
            ) "https://namu.wiki/w/%EB%82%98%EB%AC%B4%EC%9C%84%ED%82%A4:%EB%8C%80%EB%AC%B8" else urlFinal) + (if (urlFinal.indexOf(
                "?"
            ) > 0) "&" else "?") +
                    "mills=" + SystemClock.uptimeMillis())

        outerJSInterface.resFileMap = resFileMap
        outerJSInterface.wikiHtml = Pair(urlFinal, if (html != null) html else "")
        outerJSInterface.onLoad = null

        binding.webview.loadUrl(urlFinal)
    }


    /**
     * Only the "system" dark-mode setting follows the device. When the night bits differ from the
     * mode in use, the default night mode is set and the activity is recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (settingManager.darkMode == "system") {
            val nightModeFlags = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkModeNow = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
            if (isDarkModeNow != currentDarkMode) {
                AppCompatDelegate.setDefaultNightMode(if (isDarkModeNow) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
                recreate()
            }
        }
    }

    /**
     * Below API 21 this does nothing. Otherwise the recents title is the app name plus the word
     * taken from the outer URL, on a fixed color.
     */
    private fun setTaskDescription() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        var title = "나무위키"
        if (binding.webview.url != null) title += " - " + binding.webview.url?.let {
            Util.getWikiUrlToWord(it)
        }
        val taskDesc = ActivityManager.TaskDescription(title, null, -0xff7d8b)
        setTaskDescription(taskDesc)
    }

    public fun showSnackBarForPendingItem(view: View?, word: String?) {
        Snackbar.make(view!!, word!!, Snackbar.LENGTH_LONG)
            .setAction(
                "나중에 보기",
                View.OnClickListener { v -> addToPendingList("https://namu.wiki/w/${Util.urlEncode(word)}", false) }).show()
    }

    /**
     * Continues if the user has chosen, or if the prompt appeared at least 5000 ms ago. E.g. with
     * a stamp of 10000, a call at 14000 does nothing and one at 15000 loads. A missing choice is
     * then saved as ads on. The AdView is created once and found again by its id. Each call sends
     * a new ad request.
     */
    private fun requestAd() {
        if (settingManager.isHomeAdOff() != null || initAdMills != 0.toLong() && SystemClock.elapsedRealtime() >= (initAdMills + 5000)) {
            if (settingManager.isHomeAdOff() != null && settingManager.isHomeAdOff() == true) {
                return
            }

            if (settingManager.isHomeAdOff() == null) {
                settingManager.setHomeAdOff(false)
            }

            binding.homeAdLayout.setVisibility(View.VISIBLE)
            binding.homeAdFrame.setVisibility(View.VISIBLE)
            binding.homeAdConfirm.setVisibility(View.GONE)

            var adView = binding.homeAdFrame.findViewById<AdView?>(R.id.home_ad)
            if (adView == null) {
                val context: Context = this
                adView = AdView(context).apply { id = R.id.home_ad }
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                binding.homeAdFrame.addView(adView)
                val adViewFinal: AdView = adView

                val adSize = getAdSize()
                val params = binding.homeAdFrame.getLayoutParams() as ConstraintLayout.LayoutParams
                // Caps the frame height at the adaptive banner's pixel height plus 1.
                params.matchConstraintMaxHeight = adSize.getHeightInPixels(context) + 1
                binding.homeAdFrame.setLayoutParams(params)
                adView.setAdSize(adSize)

                binding.homeAdFrame.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int,
                        right: Int, bottom: Int, oLeft: Int, oTop: Int, oRight: Int, oBottom: Int
                    ) {
                        val width = resources.displayMetrics.widthPixels.toFloat()
                        val adFrameHeight = (bottom - top).toFloat()
                        val heightRatio = adFrameHeight / resources.displayMetrics.heightPixels

                        val responseInfo = adViewFinal.responseInfo
                        val responseId =
                            if (responseInfo != null) responseInfo.responseId else "no response id"

                        // A frame taller than 21% of the screen is reported to Crashlytics with
                        // the response id and sizes. Nothing is hidden.
                        if (heightRatio > 0.21f) {
                            FirebaseCrashlytics.getInstance().recordException(
                                IllegalStateException(
                                    "ad too big - " + responseId + ", " + heightRatio + " || [ " + adSize.getWidthInPixels(
                                        this@NamuWikiViewerActivity
                                    ) + " / " +
                                            adSize.getHeightInPixels(this@NamuWikiViewerActivity) + " ] || width - " + width
                                )
                            )
                        }
                    }
                })
            }

            adView.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Width in dp is widthPixels / density, e.g. 1080 px at density 2.625 gives 411, for an
     * adaptive banner in the current orientation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The isInitialized guard skips this when focus changes before settingManager is assigned.
        // Fullscreen is applied again only when enabled and the settings view is not showing.
        if (hasFocus && this::settingManager.isInitialized && settingManager.fullscreen() && !settingManager.isSettingShown()) {
            setFullscreen(true)
        }
    }

    /**
     * On API 21 and up, a long press on back removes the whole task.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishAndRemoveTask()
                return true
            }
        }

        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Applies the preferences view's changes through the same listener the settings dialog uses,
     * unless the activity is finishing.
     */
    override fun onPreferenceViewClosed() {
        if (!isFinishing) {
            settingManager.applyChange(binding.webview, mOnSettingSaveListener)
        }
    }

    /**
     * Turns outer-page gestures into header movement. onDown resets state, onScroll sends movement
     * deltas, onFling reports downward flings, and onUp ends a scroll.
     */
    inner class ViewOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        private var isOnScroll = false
        private var mLastScrollY = -1f

        private var touchOnEmptyOneAgo: Boolean = false

        override fun onScroll(
            e1: MotionEvent, e2: MotionEvent, distanceX: Float,
            distanceY: Float
        ): Boolean {
            isOnScroll = true
            // The first scroll after onDown uses -distanceY. Later ones use the finger's y
            // movement since the last event, e.g. 500 to 520 gives +20.
            headerController.onScroll(if (mLastScrollY == -1f) -distanceY else e2.y - mLastScrollY)
            mLastScrollY = e2.y
            return true
        }

        override fun onFling(
            e1: MotionEvent, e2: MotionEvent, velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Only a positive vertical velocity reaches the header.
            if (velocityY > 0) {
                headerController.onFling()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (binding.webview != null) {
                val hitTestResult = binding.webview.hitTestResult
                val type = binding.webview.hitTestResult.type
            }

            return super.onDoubleTap(e)
        }

        /**
         * Clears the scroll state for the new touch and records whether it landed on content with
         * an unknown hit-test type.
         */
        override fun onDown(e: MotionEvent): Boolean {
            mLastScrollY = -1f
            isOnScroll = false
            touchOnEmptyOneAgo = false
            if (binding.webview != null) {
                val hitTestResult = binding.webview.hitTestResult
                touchOnEmptyOneAgo = (hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE)
            }
            return super.onDown(e)
        }

        /**
         * The header hears about the touch ending only when a scroll happened since the last
         * onDown.
         */
        fun onUp() {
            if (isOnScroll) {
                headerController.onScrollUp()
            }
        }
    }
}
