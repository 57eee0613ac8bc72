/*
 * Shows a search box above a list. Each non-empty input is handed to the host activity's web view
 * bridge, and the bridge's callback fills the shared WikiAdaptor with autocomplete results. An
 * empty box instead shows a base list chosen by the persisted companion value baseInfoType:
 * ranking fetched over HTTP, recent changes from the bridge, saved search history, or an empty
 * list. A submitted word goes to the host's OnSearchInteractionListener, and only when the host
 * returns true is the word saved to history and the listener dropped. The host must be a
 * NamuWikiViewerActivity; the soft-input mode changed in onCreate is restored in onDestroyView,
 * and the bridge callbacks are cleared in onDetach.
 */
package com.obtabex.namuwiki.activities.autocomplete

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.obtabex.namuwiki.R
import com.obtabex.namuwiki.Util
import com.obtabex.namuwiki.activities.NamuWikiViewerActivity
import com.obtabex.namuwiki.activities.SimpleCall
import com.obtabex.namuwiki.application.NamuWikiApplication
import com.obtabex.namuwiki.databinding.AutocompleteListBinding
import com.obtabex.namuwiki.ui.SettingManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Search input fragment showing auto-complete results and a base list
 * (ranking, recent changes, search history or nothing).
 * Activities containing this fragment MUST implement the [OnSearchInteractionListener]
 * interface.
 */
class AutoCompleteListFragment : Fragment() {
    private var lastInputString: String? = null
    private var editText: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var progress: ProgressBar? = null
    private var fillFromHint: View? = null
    private var title: String? = null
    private var categories: List<String>? = null
    private var titleRecents: View? = null
    /**
     * Read once on first use, so the fragment must be attached (requireContext throws otherwise),
     * and a setting changed later is not seen by this instance.
     */
    private val isAdOff: Boolean by lazy {
        SettingManager.isAdOff(requireContext())
    }

    /**
     * Read once on first use in onCreate; every later history check in this instance reuses that
     * value.
     */
    private val isSearchHistoryOn: Boolean by lazy {
        SettingManager.isSearchHistoryOn(requireContext())
    }

    private lateinit var adapter: WikiAdaptor
    private var listener: OnSearchInteractionListener? = null
    private var _binding: AutocompleteListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * The activity's soft-input mode from before this fragment overrode it; it is null when there
     * is no activity or window, and then nothing is restored.
     */
    private var originalMode: Int? = null
    private var userAgent: String? = null
    /**
     * These defaults are kept only when the arguments bundle lacks the matching key (see the elvis
     * operators in onCreate).
     */
    private var bash = "YOUR_BASH"
    private var configHash = "YOUR_CONFIG_HASH"
    private var sessionHash = "YOUR_SESSION_HASH"
    /**
     * Every Disposable in this queue is disposed in onDestroyView; entries are not removed
     * afterwards.
     */
    private var callQueue = ConcurrentLinkedQueue<Pair<Long, Disposable>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Capture the mode first, then set ADJUST_NOTHING so the opening keyboard neither resizes
        // nor pans the window under the list.
        originalMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        arguments?.let {
            title = it.getString(ARG_TITLE)
            categories = it.getStringArray(ARG_CATEGORIES)?.toList()
            userAgent = it.getString(ARG_USER_AGENT)
            bash = it.getString(ARG_BASH) ?: bash
            configHash = it.getString(ARG_CONFIG_HASH) ?: configHash
            sessionHash = it.getString(ARG_SESSION_HASH) ?: sessionHash
        }

        // A stored SEARCH_HISTORY choice is turned into RANKING while history is off; the
        // companion setter also persists that change.
        if (baseInfoType == BaseInfo.SEARCH_HISTORY) {
            if (!isSearchHistoryOn)
                baseInfoType = BaseInfo.RANKING
        }
        // Stored history is wiped each time the fragment is created with the setting off, so
        // turning it back on starts from an empty list.
        if (!isSearchHistoryOn) clearSearchHistory()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        _binding = AutocompleteListBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (context as NamuWikiViewerActivity?)?.let {
            // Clears any word left on the bridge from earlier input before a new query can be set.
            it.outerJSInterface.autoCompleteWord = null
        }

        val listenerWord: (String) -> Unit = { word: String ->
            done(word)
        }
        // Puts the tapped word in the box with the cursor at the end; the TextWatcher then fires
        // and requests autocomplete for that word.
        val listenerFill: (String) -> Unit = { word: String ->
            editText?.let { it ->
                it.setText(word)
                it.setSelection(word.length)
            }
        }

        adapter = WikiAdaptor(
                categories, listenerWord, listenerFill, isAdOff,
                SettingManager.isShortScreen(requireContext())
        )


        // Set the adapter
        val padding = resources.getDimensionPixelSize(R.dimen.autocomplete_padding)
        titleRecents = view.findViewById(R.id.recents_title)
        recyclerView = view.findViewById<RecyclerView>(R.id.autocomplete_list).apply {
            // Non-banner rows get horizontal padding and banners run full width; rows are spaced
            // by padding/6, with full padding above the first row and below the last. For example,
            // padding 48px gives 8px gaps and 48px at both ends.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (parent.getChildViewHolder(view) !is BannerHolder) {
                        outRect.left = padding
                        outRect.right = padding
                    }
                    outRect.top = padding / 6
                    outRect.bottom = padding / 6
                    if (parent.getChildPosition(view) == 0)
                        outRect.top = padding
                    // Compares against the fragment's adapter, since the RecyclerView's own
                    // adapter property is shadowed inside apply.
                    if (parent.getChildPosition(view) == this@AutoCompleteListFragment.adapter.itemCount - 1)
                        outRect.bottom = padding
                }
            })
            layoutManager = LinearLayoutManager(view.context)
            this.adapter = this@AutoCompleteListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var lastState = RecyclerView.SCROLL_STATE_IDLE
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Hides the keyboard only on a change from idle to dragging or settling, so
                    // once per gesture rather than on every state change.
                    if (lastState == RecyclerView.SCROLL_STATE_IDLE &&
                            newState != RecyclerView.SCROLL_STATE_IDLE) {
                        hideKeyboard()
                    }
                    lastState = newState
                }
            })
        }

        // The fill-hint button exists only when a non-blank title was passed; tapping it copies
        // the title into the box.
        if (!title.isNullOrBlank()) {
            fillFromHint = view.findViewById<View>(R.id.fill_hint).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    editText?.let { it ->
                        it.setText(title)
                        it.setSelection(title!!.length)
                    }
                }
            }
        }

        progress = view.findViewById(R.id.progress_loading)
        editText = view.findViewById<EditText>(R.id.edit_autocomplete)
        editText!!.apply {
            hint = title
            // NO_SUGGESTIONS keeps the keyboard from offering its own word suggestions over the
            // autocomplete list.
            inputType = (EditorInfo.TYPE_CLASS_TEXT

                    or EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS)

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // When the box is emptied, the base list comes back and the fill-hint
                    // reappears; with any text the hint is hidden.
                    if (s?.length == null || s.isEmpty()) {
                        showBaseInfo()
                        fillFromHint?.visibility = View.VISIBLE
                    } else {
                        fillFromHint?.visibility = View.GONE
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int,
                        count: Int, after: Int) {
                }

                override fun onTextChanged(
                        s: CharSequence, start: Int, before: Int, count: Int) {
                    // Runs on every keystroke, so each non-empty change sends a new request, and
                    // results arrive later through the bridge callback.
                    lastInputString = s.toString()
                    if (!TextUtils.isEmpty(s))
                        requestAutoComplete(s.toString())

                }
            })

            // The keyboard action submits a non-empty word and closes the search through the
            // listener when the box is empty; returning true consumes the action.
            setOnEditorActionListener { v, actionId, event ->
                val word = v.text.toString()
                if (!TextUtils.isEmpty(word)) {
                    done(word)
                } else {
                    finish()
                }
                true
            }
            // Focus plus SHOW_IMPLICIT opens the keyboard as soon as the view appears.
            requestFocus()
            (requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }

        // Send goes through done (listener onWord) and search through search (listener onSearch);
        // an empty box does nothing for both buttons.
        view.findViewById<ImageButton>(R.id.button_send).setOnClickListener {
            editText!!.text.toString().run {
                if (length <= 0) return@run
                done(this)
            }
        }

        view.findViewById<ImageButton>(R.id.button_search).setOnClickListener {
            editText!!.text.toString().run {
                if (length <= 0) return@run
                search(this)
            }
        }


        // A tap on the already-selected tab is ignored. Otherwise only the tapped sibling is
        // selected, the choice is persisted through the companion setter, and the list is
        // reloaded.
        binding.ranking.setOnClickListener { v ->
            if (v.isSelected) return@setOnClickListener
            (v.parent as ViewGroup).children.forEach { it.isSelected = it == v }
            baseInfoType = BaseInfo.RANKING

            showBaseInfo()
        }

        binding.changes.setOnClickListener { v ->
            if (v.isSelected) return@setOnClickListener
            (v.parent as ViewGroup).children.forEach { it.isSelected = it == v }
            baseInfoType = BaseInfo.RECENT_CHANGE

            showBaseInfo()
        }

        // The history tab is hidden while history is off, which onCreate pairs with forcing the
        // type away from SEARCH_HISTORY.
        binding.searchHistory.visibility = if (isSearchHistoryOn) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.searchHistory.setOnClickListener { v ->
            if (v.isSelected) return@setOnClickListener
            (v.parent as ViewGroup).children.forEach { it.isSelected = it == v }
            baseInfoType = BaseInfo.SEARCH_HISTORY

            showBaseInfo()
        }

        binding.nothing.setOnClickListener { v ->
            if (v.isSelected) return@setOnClickListener
            (v.parent as ViewGroup).children.forEach { it.isSelected = it == v }
            baseInfoType = BaseInfo.NOTHING

            showBaseInfo()
        }

        // Initial tab selection mirrors the persisted type, so exactly one of the four tabs starts
        // selected.
        binding.ranking.isSelected = baseInfoType == BaseInfo.RANKING
        binding.changes.isSelected = baseInfoType == BaseInfo.RECENT_CHANGE
        binding.searchHistory.isSelected = baseInfoType == BaseInfo.SEARCH_HISTORY
        binding.nothing.isSelected = baseInfoType == BaseInfo.NOTHING

        showBaseInfo()


        // Remember a short screen when the list gets less than 460dp high in portrait
        recyclerView!!.addOnLayoutChangeListener { v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom ->
            context?.let {
                // Converts the list height to dp; for example, 1200px at density 3 is 400dp, which
                // is below 460, so in portrait the short-screen flag is saved. Nothing here ever
                // clears it, and the adapter reads it when the next instance is created.
                if (Util.px2dp(it, bottom.toFloat() - top) < 460) {
                    if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)
                        SettingManager.setShortScreen(requireContext(), true)
                }
            }
        }
    }

    override fun onDetach() {
        // On Lollipop and later, stops the page's autocomplete and drops both bridge callbacks so
        // they no longer reach this fragment's views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (context as NamuWikiViewerActivity?)?.let {
                it.binding.webview.evaluateJavascript("stopAutocomplete()",null)
                it.outerJSInterface.autoCompleteCallback = null
                it.outerJSInterface.recentChangeCallback = null
            }
        }

        recyclerView?.adapter = null

        // Reports the screen as "Main" again, undoing the "Search" name set in onAttach.
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(
                requireActivity(), "Main", null)

        super.onDetach()
        // Cleared after super, so done, search and finish become no-ops from here on.
        listener = null
    }

    override fun onDestroyView() {
        // Disposes pending calls and restores the saved soft-input mode before the binding is
        // released.
        callQueue.forEach { it.second.dispose() }

        originalMode?.let { activity?.window?.setSoftInputMode(it) }

        hideKeyboard()
        _binding = null
        super.onDestroyView()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener, otherwise attaching throws at once.
        if (context is OnSearchInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        FirebaseAnalytics.getInstance(context).setCurrentScreen(
                requireActivity(), "Search", null)
    }

    private fun showBaseInfo() {
        when (baseInfoType) {
            // NOTHING reuses the ranking display with an empty array. SEARCH_HISTORY with the
            // setting off shows two fixed rows instead of stored entries: an empty one and a
            // notice.
            BaseInfo.NOTHING -> displayRanking(arrayOf())
            BaseInfo.RECENT_CHANGE -> requestRecentChanged(::displayRecentChange)
            BaseInfo.RANKING -> requestRanking(::displayRanking)
            BaseInfo.SEARCH_HISTORY -> displaySearchHistory(
                    if (isSearchHistoryOn) loadSearchHistory()
                    else arrayOf(
                            SearchHistory(""),
                            SearchHistory("검색 기록 유지가 꺼져있습니다.")
                    ))
        }
    }


    /**
     * A null result is ignored and the current list stays. Each display method follows the same
     * order: set the data, adjust the banner, then notify the adapter.
     */
    private fun displayAutoComplete(result: List<String>?) {
        if (result == null) return
        titleRecents!!.visibility = View.GONE
        adapter.setList(*result.toTypedArray())
        adapter.adjustBanner()
        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike the other base lists, this one arrives as a nullable result; null keeps the current
     * list.
     */
    private fun displayRecentChange(result: Array<RecentChange>?) {
        if (result == null) return

        titleRecents!!.visibility = View.VISIBLE
        adapter.setRecent(result)
        adapter.adjustBanner()
        adapter.notifyDataSetChanged()
    }

    private fun displayRanking(result: Array<Ranking>) {

        titleRecents!!.visibility = View.VISIBLE
        adapter.setRanking(result)
        adapter.adjustBanner()
        adapter.notifyDataSetChanged()
    }

    private fun displaySearchHistory(result: Array<SearchHistory>) {
        titleRecents!!.visibility = View.VISIBLE
        adapter.setSearchHistory(result)
        adapter.adjustBanner()
        adapter.notifyDataSetChanged()
    }

    /**
     * History is saved and the listener dropped only when the host accepts the word. A second
     * submit then finds a null listener, so null == true is false and nothing happens.
     */
    private fun done(word: String) {
        if (listener?.onWord(word) == true) {
            if (isSearchHistoryOn) insertSearchHistory(word)
            blockScreen()
            hideKeyboard()
        }
    }

    private fun search(word: String) {
        if (listener?.onSearch(word) == true) {
            if (isSearchHistoryOn) insertSearchHistory(word)
            blockScreen()
            hideKeyboard()
        }
    }

    /**
     * Every Throwable is caught, for example a null editText before onViewCreated or a missing
     * context, so callers such as onDestroyView never fail here.
     */
    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText!!.windowToken, 0)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Dropping the listener blocks any further submit or close from this fragment after one
     * accepted word.
     */
    private fun blockScreen() {
        listener = null
    }

    private fun finish() {
        listener?.close()
    }

    private fun requestAutoComplete(word: String) {
        (context as? NamuWikiViewerActivity)?.run {
            // The callback is installed only while none is set, so later keystrokes reuse it;
            // onDetach clears it.
            if (this != null && this.outerJSInterface != null && this.outerJSInterface.autoCompleteCallback == null)
                this.outerJSInterface.autoCompleteCallback = { result ->
                    displayAutoComplete(result)
                }
        }

        (context as NamuWikiViewerActivity?)?.let {
            // 검색 요청 등록
            it.outerJSInterface.autoCompleteWord = word
            // The word is set on the bridge before autocomplete() runs in the web view.
            it.binding.webview.evaluateJavascript("autocomplete()", null)
        }
    }

    /**
     * Replaces the bridge callback on each request. Every JSON entry becomes a RecentChange from
     * its document, status and date fields; getString and getLong throw if a field is missing.
     */
    private fun requestRecentChanged(callback: (Array<RecentChange>) -> Unit) {
        (requireActivity() as NamuWikiViewerActivity).let { activity ->
            activity.outerJSInterface.recentChangeCallback = { jsonData ->
                val result = jsonData.map {
                    val recentChange = RecentChange()
                    recentChange.document = it.getString("document")
                    recentChange.status = it.getString("status")
                    recentChange.date = it.getLong("date")
                    recentChange
                }

                callback(result.toTypedArray())
            }
        }
        (requireActivity() as NamuWikiViewerActivity).binding.webview.evaluateJavascript("recentChanged();", null)
    }

    private fun requestRanking(callback: (Array<Ranking>) -> Unit) {
        // Runs on the main dispatcher in the fragment's lifecycleScope, so it is cancelled when
        // the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            val url = "https://search.namu.wiki/api/ranking"
            // Any failure of the call or the parse yields an empty array, so the list is cleared
            // instead of crashing; each string element becomes one Ranking.
            val json = try {
                JSONArray(SimpleCall.rankingCall.simpleCallSuspend(url).string())

            } catch (e: Exception) {
                JSONArray()
            }
            callback(Array(json.length()) {
                Ranking(json.getString(it))
            })
        }
    }

    /**
     * Prepends the word, keeps the first copy of each keyword, and caps the list at 20, so a
     * repeated word moves to the front. For example, ["b","a"] plus "a" gives ["a","b"]. The list
     * is stored as a JSON array of strings with a synchronous commit.
     */
    private fun insertSearchHistory(word: String) {
        val history = SearchHistory(word)
        loadSearchHistory().let {
            val newHistory = it.toMutableList().let {
                it.add(0, history)
                it.distinctBy(SearchHistory::keyword).take(20).toTypedArray()
            }
            val historyJson = JSONArray(newHistory.map(SearchHistory::keyword))
            with(requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE).edit()) {
                putString("search_history", historyJson.toString())
                commit()
            }
        }
    }

    /**
     * A missing key gives an empty array; otherwise each stored string becomes one SearchHistory
     * in saved order, newest first.
     */
    private fun loadSearchHistory(): Array<SearchHistory> {
        with(requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)) {
            (getString("search_history", null) ?: return arrayOf()).let { json ->
                val jsonArray = JSONArray(json)
                return Array(jsonArray.length()) { SearchHistory(jsonArray.getString(it)) }
            }
        }
    }

    private fun clearSearchHistory() {
        with(requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)) {
            edit().run {
                remove("search_history")
                commit()
            }
        }
    }


    /** This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.

     */
    interface OnSearchInteractionListener {
        /**
         * onWord and onSearch return true when the host accepts the word, and only then does the
         * fragment save history and block itself.
         */
        fun close()
        fun onWord(word: String): Boolean
        fun onSearch(word: String): Boolean
    }

    enum class BaseInfo {
        RANKING, RECENT_CHANGE, SEARCH_HISTORY, NOTHING
    }

    companion object {
        /**
         * Shared by all instances and read from preferences on first use of the companion through
         * the application context; a missing or unknown value maps to RANKING.
         */
        var baseInfoType: BaseInfo = NamuWikiApplication.context.run {
                when (getSharedPreferences(packageName, Context.MODE_PRIVATE)
                        .getString("base_info", "")) {
                    "ranking" -> BaseInfo.RANKING
                    "recent_change" -> BaseInfo.RECENT_CHANGE
                    "search_history" -> BaseInfo.SEARCH_HISTORY
                    "nothing" -> BaseInfo.NOTHING
                    else -> BaseInfo.RANKING
                }
            }
            set(value) {
                // Writes the preference synchronously before updating the field, so the stored and
                // in-memory values agree even across restarts.
                NamuWikiApplication.context.run {
                    with(getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()) {
                        putString("base_info", when (value) {
                            BaseInfo.RANKING -> "ranking"
                            BaseInfo.RECENT_CHANGE -> "recent_change"
                            BaseInfo.SEARCH_HISTORY -> "search_history"
                            BaseInfo.NOTHING -> "nothing"
                        })
                        commit()
                    }
                }
                field = value
            }


        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CATEGORIES = "ARG_CATEGORIES"
        private const val ARG_USER_AGENT = "ARG_USER_AGENT"
        private const val ARG_BASH = "ARG_BASH"
        private const val ARG_CONFIG_HASH = "ARG_CONFIG_HASH"
        private const val ARG_SESSION_HASH = "ARG_SESSION_HASH"

        @JvmStatic
        fun newInstance(title: String?, userAgent: String?,
                categories: Array<String>?, bash: String,
                configHash: String, sessionHash: String): AutoCompleteListFragment {
            return AutoCompleteListFragment().apply {
                arguments = Bundle().apply {
                    // A title in the form "abc" followed by the suffix in the regex is stored as
                    // just abc; any other title, including null, is stored unchanged.
                    val regex = Regex("^\"(.+)\" 검색 결과$")
                    if (!title.isNullOrBlank() && title.matches(regex)) {
                        putString(ARG_TITLE, regex.find(title)!!.groupValues[1])
                    } else putString(ARG_TITLE, title)
                    putString(ARG_USER_AGENT, userAgent)
                    putStringArray(ARG_CATEGORIES, categories)
                    putString(ARG_BASH, bash)
                    putString(ARG_CONFIG_HASH, configHash)
                    putString(ARG_SESSION_HASH, sessionHash)
                }
            }
        }
    }
}
